package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

/**
 * A timeline's look as sent by timeline_customizations.json: the action icons.
 */
public class APFeedCustomization extends APModel {
    protected APFeedIcons icons;
}
