/*
 * Lets a dynamic configuration supply its own list of Open Graph actions in place of the five
 * built-in ones.
 */
package com.calletro.util.facebook.model.opengraph;

import com.calletro.util.facebook.model.opengraph.actions.OpenGraphAction;

import java.util.List;

public interface OpenGraphConfigurationI {
   public List<OpenGraphAction> getOpenGraphActions();
}
