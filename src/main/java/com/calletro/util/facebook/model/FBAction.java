/*
 * Bundles a Facebook request (authorization, feed post or Open Graph action) with its dialog
 * listener and permissions, and runs it in execute. The constructor used fixes actionType: the
 * feed constructor sets Post, the Open Graph one sets OpenGraph, and the other two keep the
 * default Authorization. In execute, Post hands the feed to FacebookUtil.postFeed together with an
 * auth listener built from the app id, the context and this action. OpenGraph calls
 * FacebookUtil.doPostAction with the action, the object and the listener. Authorization only
 * reports completion to the dialog listener with a null argument.
 */
package com.calletro.util.facebook.model;

import android.content.Context;

import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.facebook.model.opengraph.actions.OpenGraphAction;
import com.calletro.util.facebook.model.opengraph.objects.OpenGraphObject;
import com.calletro.util.facebook.permissions.APFBPermissions;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * The ProGuard keep annotations keep the class and its public member names from being renamed or
 * removed.
 */
@Keep
@KeepPublicClassMemberNames
public class FBAction {
   public enum FBActionType {
      Authorization, Post, OpenGraph
   };

   Context context;

   /**
    * Stays Authorization unless the feed or Open Graph constructor overwrites it.
    */
   FBActionType actionType = FBActionType.Authorization;

   public DialogListeners.APFacebookDialogListener dialogListener;

   public APFBPermissions permissions;

   public FBPreLoginData preLoginData;

   FacebookUtil.FBFeed feed;

   OpenGraphAction ogAction;

   OpenGraphObject ogObject;

   public FBAction(Context context, DialogListeners.APFacebookDialogListener dialogListener,
         APFBPermissions permissions) {
      this.context = context;
      this.dialogListener = dialogListener;
      this.permissions = permissions;
   }

   public FBAction(Context context, FBPreLoginData preLoginData,
         DialogListeners.APFacebookDialogListener dialogListener, APFBPermissions permissions) {
      this.context = context;
      this.dialogListener = dialogListener;
      this.permissions = permissions;
      this.preLoginData = preLoginData;
   }

   public FBAction(Context context, FacebookUtil.FBFeed feed,
         DialogListeners.APFacebookDialogListener dialogListener, APFBPermissions permissions) {
      this(context, dialogListener, permissions);
      this.feed = feed;

      actionType = FBActionType.Post;
   }

   /**
    * No Context is taken here, so context stays null; the OpenGraph branch of execute does not use
    * it.
    */
   public FBAction(OpenGraphAction openGraphAction, OpenGraphObject object,
         DialogListeners.APFacebookDialogListener dialogListener, APFBPermissions permissions) {
      this.ogAction = openGraphAction;
      this.ogObject = object;
      this.dialogListener = dialogListener;
      this.permissions = permissions;

      actionType = FBActionType.OpenGraph;
   }

   public FBActionType getActionType() {
      return actionType;
   }

   public void execute() {
      switch (actionType) {
         case Post:
            FacebookUtil.postFeed(context, feed,
                  new DialogListeners.APFBDialogAuthListener(AppData.getFacebookAppId(), context,
                        this));
            break;
         case OpenGraph:
            FacebookUtil.doPostAction(ogAction, ogObject, dialogListener);

            break;
         default:
            // Authorization needs no request of its own here, so the listener is told at once that
            // it is complete, with a null result.
            dialogListener.onComplete(null);
            break;
      }
   }
}
