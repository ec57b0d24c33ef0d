/*
 * Excited reaction: the constructor loads its URL and feedback message from the string resources
 * excited_action_url and excited_action_message through the application context.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class ExcitedAction extends OpenGraphAction {
public ExcitedAction(){
   action_url =
         CustomApplication.getAppContext().getString(OSUtil.
               getStringResourceIdentifier("excited_action_url"));
   this.feedbackMessage =
         CustomApplication.getAppContext().getString(OSUtil.
               getStringResourceIdentifier("excited_action_message"));
}
}
