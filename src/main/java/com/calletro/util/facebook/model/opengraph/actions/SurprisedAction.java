/*
 * Surprised reaction: the constructor loads its URL and feedback message from the string resources
 * surprised_action_url and surprised_action_message through the application context.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class SurprisedAction extends OpenGraphAction{
    
    public SurprisedAction(){
        action_url = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("surprised_action_url"));
        this.feedbackMessage = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("surprised_action_message"));       
    }
}
