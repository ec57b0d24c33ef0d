package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

/**
 * A promotion button of an entry or episode: its name and target URL.
 */
public class PromotionLink extends APModel {
    protected String url;
}
