/*
 * Laugh reaction: the constructor loads its URL and feedback message from the string resources
 * laugh_action_url and laugh_action_message through the application context.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class LaughAction extends OpenGraphAction{
  
    public LaughAction(){
        action_url = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("laugh_action_url"));
        this.feedbackMessage = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("laugh_action_message"));       
    }
    
}
