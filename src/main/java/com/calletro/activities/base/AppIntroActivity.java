/*
 * Runs the launch screen: an optional intro video plays while application data loads, then a
 * preloader view takes over, then an optional interstitial ad, then any launch URL scheme, and
 * finally the subclass's onIntroFinished. Loading starts in onCreate, or in onDataRecieved after
 * the debug dialog. runPreloader is a gate shared by several callbacks: it proceeds only once
 * introVideoHasRun is true and account is set, in whichever order those arrive. The interstitial
 * and URL-scheme steps resume through onActivityResult or broker events.
 */
package com.calletro.activities.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.IntroLoader;
import com.calletro.model.APAccount;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AppData;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.ads.interstitial.APInterstitialActivity;
import com.calletro.util.ui.ApplicationPreloader;
import com.calletro.util.ui.PreloaderListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AppIntroActivity extends Activity implements PreloaderListener, APDebugUtil.DebugDialogListener, IAPBrokerListener {
	
	/**
	 * Debug-dialog path: the chosen server properties are stored before loading starts, matching
	 * the non-debug branch in onCreate.
	 */
	@Override
	public void onDataRecieved(HashMap<String, Integer> map) {
		
		APDebugUtil.setServerProperties(map);
		introLoader.load();
	}
	
	protected View splashContainer;
	protected ApplicationPreloader preloaderView;
	protected IntroLoader introLoader;
	
	public VideoView intro;
	/**
	 * Starts true so that, without an intro video, the preloader waits only for the account;
	 * onCreate clears it when a video is shown.
	 */
	protected boolean introVideoHasRun = true;
	protected boolean preloaderFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		UrlSchemeUtil.UrlScheme urlScheme = UrlSchemeUtil.parseData(UrlSchemeUtil.getUrlSchemeData(getIntent()));
		// A launch that only brings the app forward and carries no item id ends here without
		// building the screen; a launch with an item id goes on.
		if (urlScheme.itemId == null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		setContentView(OSUtil.getLayoutResourceIdentifier("intro"));

		preloaderView = (ApplicationPreloader)findViewById(OSUtil.getResourceId("preloader_view"));
		preloaderView.setListener(this);

		splashContainer = findViewById(OSUtil.getResourceId("splash_container"));

		introLoader = new IntroLoader(this);


		if (hasIntro()) {

			int introResourceId = OSUtil.getRawResourceIdentifier("intro");

			Uri introUri = Uri.parse("android.resource://"+getPackageName()+"/"+introResourceId);

			// While false, runPreloader does nothing until onIntroVideoFinished or onStop sets it
			// back.
			introVideoHasRun = false;
			splashContainer.setVisibility(View.GONE);

			preloaderView.showIntro(introUri);

			System.out.println("Showing intro");
		}
		
		// Either branch sets server properties before introLoader.load(), so loading always sees
		// them.
		if (APDebugUtil.shouldShowDialog()) APDebugUtil.showDebugDialog(this, this);
		else {
			APDebugUtil.setServerProperties(null);
			introLoader.load();
		}
	}

	/**
	 * Guards the loading animation so it is started on the first focus gain only.
	 */
	boolean animationHasRun = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if (hasFocus && !animationHasRun) {
			animationHasRun = true;
			
			View loadingAnimation = splashContainer.findViewById(OSUtil.getResourceId("loading_animation"));
			// The animation view is optional in the layout; when present, its drawable must be an
			// AnimationDrawable for the cast.
			if (loadingAnimation != null) {
				ImageView loaderAnimation = (ImageView)loadingAnimation;
				AnimationDrawable progressAnimation = (AnimationDrawable) loaderAnimation.getDrawable();
				progressAnimation.start();
			}
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// onStop has set introVideoHasRun, so returning after leaving mid-video skips the rest of
		// it and shows the preloader if the account is already loaded.
		if (hasIntro() && !preloaderFinished) {
			runPreloader();
		}
	}
	
	private boolean hasIntro() {
		
		// Any identifier of zero or less counts as no intro resource.
		if (OSUtil.getRawResourceIdentifier("intro") > 0) return true;
		else return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppData.persistAppData(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		introVideoHasRun = true;
		
		AnalyticsAgentUtil.stopActivityTrackingSessions(this);
		// Undoes the registration made in checkURLSchemePolicy.
		APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, this);
	}
	
	protected APAccount account;
	
	public void onApplicationDataLoaded() {
		account = AppData.getAPAccount();
		runPreloader();
	}
	 
	/**
	 * Synchronized gate reached from onApplicationDataLoaded, onIntroVideoFinished and onRestart;
	 * only the last of the two conditions to be met lets it run. Example: data loads while the
	 * video plays, so account is set but introVideoHasRun is false and nothing happens; when the
	 * video ends the preloader loads.
	 */
	protected synchronized void runPreloader() {

		if (introVideoHasRun && account != null) {

			preloaderView.clearIntroView();
			preloaderView.setAPAccount(account);
			preloaderView.loadView();
			
			splashContainer.setVisibility(View.GONE);
		}
		
		
	}
	
	public void onApplicationDataLoadFailed(Exception e) {
		
		GeneralExceptionHandler.handleException(this, e);
	}
	@Override
	public void handlePreloaderException(Exception e) {
	}
	@Override
	public void onPreloaderStart() {
		
		
	}
	@Override
	public void onPreloaderFinish() {
		preloaderFinished = true;
		
		AppData.persistAppData(this);
		
		String ad;
		
		boolean isTablet=false; 
		
		// Counts as a tablet only when both screen checks are true.
		if (OSUtil.isXLargeScreen(this)&&OSUtil.isLargeScreen(this)) {
			isTablet=true;
			
		}
		
		ad = (String)AppData.getAPAccount().getExtension("interstitial_tablet_ad");
		
		// A phone always uses the smartphone ad; a tablet falls back to it when no tablet ad is
		// set.
		if (StringUtil.isEmpty(ad) || !isTablet) {
			ad = (String)AppData.getAPAccount().getExtension("interstitial_smartphone_ad");
		}

		AchievementCenter.initAchievementCenterIfNeeded();

		if (!StringUtil.isEmpty(ad)) {
			
			// If launching throws, the flow goes straight to the URL-scheme step so the intro can
			// still finish; otherwise onActivityResult resumes it with the interstitial request
			// code.
			try {
				APInterstitialActivity.launchInterstitialActivity(this, ad,AppData.getBooleanProperty("isInterstitial"));
			}
			catch(Throwable t) {
				
				checkURLSchemePolicy();
				
			}
			
		} else {
			checkURLSchemePolicy();		
		}
	}

	/**
	 * Lets the URL scheme handle the launch intent; finishes the intro if it is not handled.
	 */
	private void checkURLSchemePolicy() {

		// Registered before the scheme is handled so its finish event reaches
		// onBrokerEventOccurred.
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, this);
		boolean isHandled = UrlSchemeUtil.handleUrlScheme(this, UrlSchemeUtil.getUrlSchemeData(getIntent()), true);

		if (isHandled == false) {
			onIntroFinished();
		}
	}

	@Override
	public void onBrokerEventOccurred(Integer eventType, Object eventParams) {

		if (APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED == eventType) {

			// For a feed item, a one-shot timer waits 200 ms and cancels itself, then shows the
			// no-feed dialog on the UI thread; the intro ends only when that dialog is dismissed.
			if (UrlSchemeUtil.UrlScheme.ItemType.Feed.equals(((UrlSchemeUtil.EventParamsHolder) eventParams).itemType)) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							public void run() {
								Dialog d = UrlSchemeUtil.showNoFeedActiveDialog(AppIntroActivity.this, null);
								// A cancel dismisses the dialog too, so this one listener hands over once.
								d.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										onIntroFinished();
									}
								});
							}
						});
					}
				}, 200);

			} else {
				onIntroFinished();
			}

		}

	}
	
	@Override
	public void onIntroVideoFinished() {
		introVideoHasRun = true;
		runPreloader();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Returning from any screen the URL scheme opened ends the intro; returning from the
		// interstitial moves on to the URL-scheme step.
		if (requestCode == UrlSchemeUtil.PLAYER_REQUEST_CODE ||
				requestCode == UrlSchemeUtil.SUPPORT_MAIL_REQUEST_CODE ||
				requestCode == UrlSchemeUtil.FEED_REQUEST_CODE ||
				requestCode == UrlSchemeUtil.CATEGORY_REQUEST_CODE ||
				requestCode == UrlSchemeUtil.CROSSMATES_REQUEST_CODE ||
				requestCode == UrlSchemeUtil.CONFETTI_REQUEST_CODE) {
			onIntroFinished();
		}
		if (requestCode == APInterstitialActivity.INTERSTITIAL_REQUEST_CODE) {
			checkURLSchemePolicy();
		}
		
		
	}
	
	/**
	 * Subclasses decide what follows the intro; it is reached through the broker event, the dialog
	 * dismissal, onActivityResult or an unhandled scheme.
	 */
	protected abstract void onIntroFinished();
	
}
