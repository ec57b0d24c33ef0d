package com.calletro.util.asynctask;

import android.app.Activity;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.ApplicationLifeycle;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.BillingUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.achievements.loader.APAchievementsLoader;
import com.calletro.util.push.PushUtil;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.ui.banner.APLocalBannerView;

import java.util.List;

import proguard.annotation.KeepPublicProtectedClassMemberNames;

/**
 * Handles the account load. It clears static state at start and stores the loaded account, then
 * sets up analytics, push and Twitter keys. Unless a deprecation or block dialog was shown, it
 * starts the achievements download and hands over to handleApplicationDataLoaded.
 */
@KeepPublicProtectedClassMemberNames
public abstract class APAccountLoaderListener extends APModelLoaderTaskListener{
	
	protected boolean handleDepraction=true;
	
	/**
	 * Uses the application context and never shows the deprecation dialog.
	 */
	public APAccountLoaderListener() {
		super(CustomApplication.getAppContext());
		handleDepraction = false; 
	}
	
	public APAccountLoaderListener(Activity context) {
		this(context,true); 
	}
	
	
	public APAccountLoaderListener(Activity context, boolean handleDepraction) { 
		super(context);
		this.handleDepraction = handleDepraction;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskStart()
	 */
	@Override
	public void onTaskStart(){
		// Runs before the load so that caches from an earlier session are not mixed with the new
		// account.
		initStaticState();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskComplete(com.calletro.model.APModel)
	 */
	@Override
	public void onTaskComplete(APModel result) {
		// Set to false when a lifecycle dialog is shown. Then neither setAccountLoadedSuccessfully
		// nor handleApplicationDataLoaded runs.
		boolean countinue=true;
		
		APAccount account = (APAccount) result;
		AppData.getInstance().setAccount(account);
		AnalyticsAgentUtil.startActivityTrackingSessions(mContext);
		AnalyticsAgentUtil.logEvent("Application Started");
		PushUtil.initPushData(account);
		
		AppData.setProperty("facebookAppId", mContext.getResources().getString(OSUtil.getStringResourceIdentifier("fb_app_id")));
		
		// Keys from the account are used only when either stored property is empty, so existing
		// values are kept.
		if (StringUtil.isEmpty(AppData.getProperty("twitterKey")) || StringUtil.isEmpty(AppData.getProperty("twitterSecret"))) {
			String twitterConsumerKey = account.getTwitter_consumer_key();
			String twitterConsumerSecret = account.getTwitter_consumer_secret();
			
			if (StringUtil.isEmpty(twitterConsumerKey) || StringUtil.isEmpty(twitterConsumerSecret)) {
				// default twitter keys
				twitterConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
				twitterConsumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
			}
			
			AppData.setProperty("twitterKey", twitterConsumerKey);
			AppData.setProperty("twitterSecret", twitterConsumerSecret);
		}
		
		// life cycle special treatment
		ApplicationLifeycle appLifecycle = mContext instanceof Activity ? new ApplicationLifeycle((Activity) mContext,account) : null;
		
		if(handleDepraction && appLifecycle != null && appLifecycle.isDeprecated()){
			appLifecycle.getDeprecationDialog().show();
			countinue = false;
		}
		
		// A deprecated app never gets the blocked dialog. When handleDepraction is false, a
		// deprecated app shows no dialog at all and the load continues.
		if(appLifecycle != null && !appLifecycle.isDeprecated() && appLifecycle.isBlocked()){
			appLifecycle.getApplicationBlockedDialog().show();
			countinue = false;
		}
		
		// Purchase listeners are registered whether or not the load continues.
		if (!account.isFree()) {
			BillingUtil.registerPurchaseListeners();
		}
		
		if(countinue){
			AppData.setAccountLoadedSuccessfully();
			// The loader stores the account's achievement definitions where the achievement centre
			// reads them when it is built; the list it hands back is not needed here.
			new APAchievementsLoader(new AsyncTaskListener<List<Achievement>>() {
				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(List<Achievement> result) {
				}

				@Override
				public void handleException(Exception e) {
				}
			}).doQuery();
			handleApplicationDataLoaded(account);
		}	
	}

	/**
	 * To be executed when the account was loaded and the application may continue
	 * @param account
	 */
	protected abstract void handleApplicationDataLoaded(APAccount account);
			
	/*
	 *  (non-Javadoc)
	 * @see com.calletro.util.asynctask.AsyncTaskListener#handleException(java.lang.Exception)
	 */
	@Override
	public void handleException(Exception e) {
		handleApplicationDataLoadFailed(e);
	}

	
	/**
	 * To be executed when an exception is thrown in the initialization process
	 */
    protected abstract void handleApplicationDataLoadFailed(Exception e);
	
	/**
	 * Initialize static members in static accessors, to initialize before application is fired up
	 */
	protected void initStaticState(){
		AppData.reset();
		APLocalBannerView.clear();
		APMessageBroker.getInstance().clear();
		SuggestionProvider.clearSearchableItems();
		TakeoverManager.clear();
		AchievementCenter.clearInstatnce();
		ImageLoader.clearCache();
	}
}
