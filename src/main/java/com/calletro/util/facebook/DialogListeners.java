/*
 * Listener types for Facebook dialogs. APFBDialogAuthListener wraps the dialogListener of an
 * FBAction and forwards cancel, error and normal completion to it. When a completion bundle
 * mentions an OAuthException, it clears the stored token and runs the same action again through
 * FacebookUtil instead of forwarding the result.
 */
package com.calletro.util.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calletro.util.FacebookUtil;
import com.calletro.util.facebook.model.FBAction;
import com.calletro.util.facebook.model.FBToken;
import com.facebook.FacebookException;

public class DialogListeners {

	/**
	 * A listener interface to follow bundle communication as java facebook interface
	 */
	public static interface APFBDialogListener {
	    public void onComplete(Bundle values);

	    public void onError(FacebookException e);

	    public void onCancel();
	}
	
	 public abstract static class APFacebookDialogListener implements APFBDialogListener{
		/**
		 * Defaults to true for every listener.
		 */
		boolean shouldPostAnalyticLog = true;

		public boolean isShouldPostAnalyticLog() {
			return shouldPostAnalyticLog;
		}

		public void setShouldPostAnalyticLog(boolean shouldPostAnalyticLog) {
			this.shouldPostAnalyticLog = shouldPostAnalyticLog;
		}
	 }
	 
	 public abstract static class APFBAuthorizationListener extends APFacebookDialogListener{	
			
			public abstract void onComplete(FBToken token); 

	}
	
	public static class APFBDialogAuthListener extends  APFacebookDialogListener{
		APFacebookDialogListener listener;
		 String appId;
		 Context context;
		 private FBAction action;
		 
		/**
		 * Reads action.dialogListener straight away, so the action must not be null.
		 */
		public APFBDialogAuthListener(String appId, Context context,	FBAction action) {
			this.listener = action.dialogListener;
			this.appId = appId;
			this.context = context;
			setAction(action);
		}

		@Override
		public boolean isShouldPostAnalyticLog() {
			return shouldPostAnalyticLog;
		}

		@Override
		public void setShouldPostAnalyticLog(boolean shouldPostAnalyticLog) {
			this.shouldPostAnalyticLog = shouldPostAnalyticLog;
		}
		
		@Override
		public void onCancel() {
			listener.onCancel();
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d("FacebookUtil", "Dialog response " +values);
			// The whole bundle is checked as text, so an "OAuthException" appearing anywhere in
			// its string form takes this branch.
			if(values != null && values.toString().contains("OAuthException")){
				FacebookUtil.clearFBToken(context);
				FacebookUtil.handleFBAction(appId, context, true, getAction());
			}else{
				listener.onComplete(values);
			}
		}

		public FBAction getAction() {
			return action;
		}

		public void setAction(FBAction action) {
			this.action = action;
		}

		@Override
		public void onError(FacebookException e) {
			listener.onError(e);	
		}
	 }

}
