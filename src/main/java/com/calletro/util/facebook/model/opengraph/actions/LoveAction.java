/*
 * Love reaction: the constructor loads its URL and feedback message from the string resources
 * love_action_url and love_action_message through the application context.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class LoveAction extends OpenGraphAction{
   
   public LoveAction(){
      action_url = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("love_action_url"));
      this.feedbackMessage = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("love_action_message"));       
   }
}
