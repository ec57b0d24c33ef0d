/*
 * Base type for Open Graph actions: it holds the action URL, an id, a feedback message and
 * optional extra parameters, and derives resource names from the subclass name. getTag strips
 * "Action" from the simple class name, so LaughAction gives "Laugh", and the drawable helpers turn
 * that into fb_laugh_off and fb_laugh_on. getOpenGraphActions returns the list from the dynamic
 * configuration when there is one, and five built-in reactions otherwise.
 */
package com.calletro.util.facebook.model.opengraph.actions;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.facebook.model.opengraph.OpenGraphConfigurationI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenGraphAction {

   protected String actionId;
   protected String action_url;
   protected String feedbackMessage;

   /**
    * Null until set; getExtraParams returns null rather than an empty map.
    */
   Map<String, String> extraParams = null;

   public OpenGraphAction() {

   }

   public OpenGraphAction(String action_url) {
      this.action_url = action_url;
   }

   public String getAction_url() {
      return action_url;
   }

   public void setAction_url(String action_url) {
      this.action_url = action_url;
   }

   public String getActionId() {
      return actionId;
   }

   public void setActionId(String actionId) {
      this.actionId = actionId;
   }

   public String getFeedbackMessage() {
      return feedbackMessage;
   }

   public void setFeedbackMessage(String feedbackMessage) {
      this.feedbackMessage = feedbackMessage;
   }

   public String getTag() {
      // replace removes every occurrence of "Action", and a plain OpenGraphAction yields the tag
      // "OpenGraph".
      return this.getClass().getSimpleName().replace("Action", "");
   }

   public String getDropDownDrawableResource() {
      return new StringBuilder("fb_").append(getTag().toLowerCase()).append("_off").toString();
   }

   public String getSelectedDrawableResource() {
      return new StringBuilder("fb_").append(getTag().toLowerCase()).append("_on").toString();
   }

   public static List<OpenGraphAction> getOpenGraphActions() {
      List<OpenGraphAction> actionsList = null;
      OpenGraphConfigurationI openGraphAction =
            APDynamicConfiguration.getOpenGraphConfiguration();

      // With no configuration, five default actions are built fresh on each call, so their
      // resources are read every time; WatchAction is not among them.
      if (openGraphAction == null) {
         actionsList = new ArrayList<OpenGraphAction>(5);

         actionsList.add(new LaughAction());
         actionsList.add(new SurprisedAction());
         actionsList.add(new CryAction());
         actionsList.add(new LoveAction());
         actionsList.add(new ExcitedAction());
      }
      else {
         // The configured list is passed back exactly as the configuration returns it.
         actionsList = openGraphAction.getOpenGraphActions();
      }

      return actionsList;
   }

   public Map<String, String> getExtraParams() {
      return extraParams;
   }

   public void setExtraParams(Map<String, String> extraParams) {
      this.extraParams = extraParams;
   }

}
