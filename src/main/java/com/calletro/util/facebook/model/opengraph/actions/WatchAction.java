/*
 * Watch action: the constructor loads its URL and feedback message from the string resources
 * watch_action_url and watch_action_message, and the class exposes the parameter key expires_in as
 * a constant.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class WatchAction extends OpenGraphAction {

   static public final String EXPIRES_IN = "expires_in";

   public WatchAction() {
      action_url =
            CustomApplication.getAppContext().getString(OSUtil.
                  getStringResourceIdentifier("watch_action_url"));
      this.feedbackMessage =
            CustomApplication.getAppContext().getString(OSUtil.
                  getStringResourceIdentifier("watch_action_message"));
   }
}
