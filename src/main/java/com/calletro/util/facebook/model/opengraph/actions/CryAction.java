/*
 * Cry reaction: the constructor reads its action URL and feedback message from the string
 * resources cry_action_url and cry_action_message through the application context, which must
 * already exist.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class CryAction extends OpenGraphAction {
   public CryAction() {
      action_url =
            CustomApplication.getAppContext().getString(OSUtil.
                  getStringResourceIdentifier("cry_action_url"));
      this.feedbackMessage =
            CustomApplication.getAppContext().getString(OSUtil.
                  getStringResourceIdentifier("cry_action_message"));
   }
}
