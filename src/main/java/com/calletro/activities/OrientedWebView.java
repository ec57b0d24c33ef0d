/*
 * Shows a web page in a WebView inside an activity whose orientation, zoom and auto-close delay
 * come from intent extras written by the static launch methods. Links tapped in the page go
 * through isKnownScheme: matches are handed to handleSpecialUrl (internal scheme handler, phone
 * dialer or external browser), and anything else loads in the same WebView. When a page finishes
 * loading, the progress bar is hidden, the URL is logged to analytics and, if an exposure time was
 * given, a one-shot timer is started that closes the activity. Messages from the page's JavaScript
 * bridge arrive on a Handler that opens Facebook or Twitter share dialogs or takes and releases
 * screen wake locks. onDestroy calls the logEndEvent hook, cancels the timer and releases any wake
 * locks.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.graphics.Color;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.epg.JSInterface;
import com.facebook.FacebookException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrientedWebView extends APBaseActivity {
	/**
	 * Extra holding the name of an Orientation constant; when present it takes precedence over the
	 * boolean ORIENTATION_PROTRAIT extra.
	 */
	protected static final String ORIENTATION_EXTRA = "orientation extra";

	/**
	 * Values travel through the intent as their toString() names and are matched back by string
	 * comparison in onCreate.
	 */
	public enum Orientation {
		PORTRAIT, LANDSCAPE, BOTH
	}

	public static final String URL = "url";
	/**
	 * Boolean extra read only when ORIENTATION_EXTRA is absent; a missing value means portrait.
	 */
	public static final String ORIENTATION_PROTRAIT = "orientation";
	protected static final String IS_ZOOM_ENABLED = "is_zoom_enabled";
	protected static final String EXPOSURE_TIME = "exposure_time";
	/**
	 * Seconds the page stays open after its first load before the activity closes itself; 0 or
	 * less disables the timer.
	 */
	int mExposureTime = 0;
	private static final String TAG = OrientedWebView.class.getSimpleName();

	protected String url;
	boolean isPortrait;
	protected WebView webView;
	private JSInterface jsInterface;
	private Handler JSHandler;
	/**
	 * Held only between a SCREEN_ON and a SCREEN_OFF message from the page; null when not held.
	 */
	private WakeLock mWakeLock = null;
	private WakeLock mDimLock = null;
	/**
	 * Set on the first scheduling so later page loads never schedule a second timer.
	 */
	private Timer mViewTimer = null;
	/**
	 * Kept in fields so onPrepareOptionsMenu can update their enabled state on every menu display.
	 */
	MenuItem back;
	MenuItem forward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("oriented_webview"));

		mExposureTime = getIntent().getIntExtra(EXPOSURE_TIME, 0);
		
		String orientation = getIntent().getStringExtra(ORIENTATION_EXTRA);
		// For example "LANDSCAPE" gives SCREEN_ORIENTATION_LANDSCAPE and "BOTH" lets the sensor
		// decide; a string matching no constant leaves the requested orientation unchanged.
		if (orientation != null) {
			if (Orientation.PORTRAIT.toString().equals(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Orientation.LANDSCAPE.toString().equals(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (Orientation.BOTH.toString().equals(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		} else {
			isPortrait = getIntent().getBooleanExtra(ORIENTATION_PROTRAIT, true);
			setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		url = getIntent().getStringExtra(URL);
		webView = (WebView) findViewById(OSUtil.getResourceId("web_view"));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		boolean enableZoom = getIntent().getBooleanExtra(IS_ZOOM_ENABLED, false);
		System.out.println("enableZoom" + enableZoom);

		// Zoom is only ever switched on here; when the extra is false the WebView's default zoom
		// setting is left as it is.
		if (enableZoom) {
			webView.getSettings().setSupportZoom(enableZoom);
			webView.getSettings().setLoadWithOverviewMode(true);
		}

		webView.getSettings().setDomStorageEnabled(true);
		if (OSUtil.getAPIVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			// looked up by reflection since the method is missing on older SDKs
			try {
				Method setMediaPlaybackRequiresUserGesture = WebSettings.class
						.getMethod("setMediaPlaybackRequiresUserGesture", boolean.class);
				// Passing false lets media in the page start without a tap; any failure to find or
				// invoke the method is swallowed and the default stays.
				setMediaPlaybackRequiresUserGesture.invoke(webView.getSettings(), false);
			} catch (Exception e) {
			}
		}

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebViewClient() {

			// Returns true on both paths, so the WebView never navigates by itself; ordinary links
			// are loaded explicitly and stay in this view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isKnownScheme(url)) {
					handleSpecialUrl(view.getContext(), url);
				} else {
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished fires for every page, including later navigations, so logging
				// repeats per page while setTimerIfNeeded starts the timer only once.
				findViewById(OSUtil.getResourceId("progressbar")).setVisibility(View.GONE);
				logEvent(url);
				setTimerIfNeeded();
			}

		});
		// The handler must exist before JSInterface.getInstance, which takes it as an argument;
		// the URL is loaded only once the client and bridge are set up.
		JSHandler = initJSHandler();
		jsInterface = JSInterface.getInstance(this, webView, JSHandler, AppData.getProperty("facebookAppId"));
		webView.loadUrl(url);
	}

	/**
	 * Example: an exposure extra of 15 schedules closeActivity after 15 * 1000 = 15000 ms; the
	 * TimerTask runs on the Timer's own thread, not the UI thread.
	 */
	private void setTimerIfNeeded() {
		if ( ( mExposureTime > 0 ) && mViewTimer == null ) {
			mViewTimer = new Timer();
			mViewTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					 closeActivity();
					
				}
			}, mExposureTime * 1000);
		}
				
	}

	/**
	 * Hook for subclasses to change how the auto-close ends the screen; by default it just
	 * finishes.
	 */
	protected void closeActivity() {
		finish();
		
	}

	@Override
	public void onDestroy() {
		// logEndEvent runs first so subclass analytics close before teardown; cancelling the timer
		// keeps closeActivity from firing after the activity is gone.
		logEndEvent();
		if (mViewTimer != null) {
			mViewTimer.cancel();
			mViewTimer = null;
		}
		super.onDestroy();
		 
		releaseWakeLocks();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		back = menu.add(0, MENU_BACK, 0, "Back");
		back.setIcon(OSUtil.getDrawableResourceIdentifier("ic_menu_back"));
		MenuItem refresh = menu.add(0, MENU_REFRESH, 0, "Refresh");
		refresh.setIcon(OSUtil.getDrawableResourceIdentifier("ic_menu_refresh"));

		forward = menu.add(0, MENU_FORWARD, 0, "Forward");
		// Only forward gets an initial enabled state here; back is set in onPrepareOptionsMenu,
		// which runs before the menu is shown.
		forward.setEnabled(webView.canGoForward());
		forward.setIcon(OSUtil.getDrawableResourceIdentifier("ic_menu_forward"));
		return true;
	}

	protected static final int MENU_BACK = 1;
	protected static final int MENU_REFRESH = 2;
	protected static final int MENU_FORWARD = 3;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display, so both items track the WebView's current history.
		back.setEnabled(webView.canGoBack());
		forward.setEnabled(webView.canGoForward());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_BACK:
			webView.goBack();
			return true;

		case MENU_REFRESH:
			webView.reload();
			return true;

		case MENU_FORWARD:
			webView.goForward();
			return true;

		}

		// Any other item id is reported as not handled.
		return false;
	}

	/**
	 * msg.obj is cast to JSIntefaceMessage before the switch, for every message type; share
	 * dialogs are posted with runOnUiThread, while wake-lock messages are handled directly on the
	 * handler's thread.
	 */
	private Handler initJSHandler() {

		Handler JSHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				final JSInterface.JSIntefaceMessage jsMessage = (JSInterface.JSIntefaceMessage) msg.obj;

				switch (msg.what) {
				case JSInterface.OPEN_FACEBOOK: // facebook status update
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = getAnalyticsParams();
							// The name concatenates constants: FACEBOOK + DIALOG + OPENED gives
							// "Facebook Dialog Opened"; the params map is always empty.
							AnalyticsAgentUtil.logEvent(FACEBOOK + DIALOG + OPENED, params);

							// Name, description, caption, picture and link come straight from the
							// JavaScript message; the last field is left null.
							FacebookUtil.FBFeed fbFeed = new FacebookUtil.FBFeed(jsMessage.name,
									jsMessage.description, jsMessage.caption, jsMessage.picture, jsMessage.link, null);
							FacebookUtil.postFeed(AppData.getProperty("facebookAppId"), OrientedWebView.this, fbFeed,
									new com.calletro.util.facebook.DialogListeners.APFacebookDialogListener() {
										@Override
										public void onComplete(Bundle values) {
											Log.d(TAG, "Facebook feed onComplete " + values);
											Map<String, String> params = getAnalyticsParams();
											AnalyticsAgentUtil.logEvent(FACEBOOK + SHARE + POSTED, params);

										}

										@Override
										public void onCancel() {
										}

										@Override
										public void onError(FacebookException error) {
											Log.d(TAG, "Facebook feed onFacebookError " + error.getMessage());

										}

									});

						}
					});
					break;
				case JSInterface.TWEET: // twitter status update
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Analytics records opened, sent and failed; a cancel logs nothing.
							AnalyticsAgentUtil.logEvent("Overlay Twitter Opened");
							TwitterUtil.tweet(OrientedWebView.this, jsMessage.originalTweet, new TwitterUtil.TweetListener() {

								@Override
								public void onSuccess() {
									AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");

								}

								@Override
								public void onError() {
									AnalyticsAgentUtil.logEvent("Overlay Twitter Failed");
								}

								@Override
								public void onCancel() {
								}

							});
						}
					});
					break;
				case JSInterface.SCREEN_ON: // acquire wake locks
					acquireWakeLocks();
					break;
				case JSInterface.SCREEN_OFF: // release wake locks
					releaseWakeLocks();
					break;
				}
			}

		};
		return JSHandler;
	}

	/**
	 * Pieces combined into Facebook analytics event names, each leading space separating words.
	 */
	protected static final String POSTED = " Posted";
	protected static final String SHARE = " Share";
	protected static final String DIALOG = " Dialog";
	protected static final String FACEBOOK = "Facebook";
	protected static final String OPENED = " Opened";

	private void acquireWakeLocks() {
		// Releasing first means repeated SCREEN_ON messages replace the locks instead of leaving
		// earlier ones held.
		releaseWakeLocks();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The bright lock also turns the screen on when acquired and keeps it on briefly after
		// release; a dim lock is held alongside it.
		mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Player");
		mDimLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NexPlayer");

		mWakeLock.acquire();
		mDimLock.acquire();
	}

	private void releaseWakeLocks() {
		// Each lock is released only if held and then nulled, so a second call, e.g. from
		// onDestroy after SCREEN_OFF, does nothing.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

		if (mDimLock != null) {
			mDimLock.release();
			mDimLock = null;
		}
	}

	private Map<String, String> getAnalyticsParams() {
		// Returns a new empty map on each call.
		HashMap<String, String> result = new HashMap<String, String>(0);
		return result;
	}

	@Deprecated
	public static void launchOrientedWebView(Context context, String url, boolean isPortrait) {
		// true maps to PORTRAIT and false to LANDSCAPE, with zoom off and no exposure timer.
		launchOrientedWebView(context, url, isPortrait ? Orientation.PORTRAIT.toString() : Orientation.LANDSCAPE
				.toString(), false, 0);
	}
	
	public static void launchOrientedWebView(Context context, String url, Orientation orientation,
			boolean isZoomEnabled) {
		launchOrientedWebView(context, url, orientation.toString(), isZoomEnabled, 0 );
	}

	public static void launchOrientedWebView(Context context, String url, Orientation orientation,
			boolean isZoomEnabled, int exposureTime ) {
		launchOrientedWebView(context, url, orientation.toString(), isZoomEnabled, exposureTime );
	}

	public static void launchOrientedWebView(Context context, String url, String orientation, boolean isZoomEnabled) {
		launchOrientedWebView(context, url, orientation, isZoomEnabled, 0 );
	}

	public static void launchOrientedWebView(Context context, String url, String orientation, boolean isZoomEnabled,
			int exposureTime ) {

		// Every overload ends here; a known-scheme URL is handled without starting the activity,
		// otherwise all four extras are written.
		if (OrientedWebView.isKnownScheme(url)) {
			OrientedWebView.handleSpecialUrl(context, url);
		} else {
			Intent intent = new Intent(context, OrientedWebView.class);
			intent.putExtra(URL, url);
			intent.putExtra(ORIENTATION_EXTRA, orientation);
			intent.putExtra(IS_ZOOM_ENABLED, isZoomEnabled);
			intent.putExtra(EXPOSURE_TIME, exposureTime);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Static so handleSpecialUrl, which has no instance, can log the same "Opened Web Page" event
	 * with the URL.
	 */
	protected static void logEvent(String url) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("URL", url);
		AnalyticsAgentUtil.logEvent("Opened Web Page", params);
	}

	/**
	 * Empty hook called from onDestroy; subclasses override it to close timed analytics.
	 */
	protected void logEndEvent() {
	}

	/**
	 * 
	 * @param url
	 * @return - true if should be opened in browser instead of in this activity.
	 * @deprecated use isKnownScheme instead
	 */
	@Deprecated
	protected static boolean shouldOpenInBrowser(String url) {
		// Covers only the first two cases that isKnownScheme checks.
		boolean result = false;
		if (StringUtil.isEmpty(url) == false
				&& (url.startsWith("http://mobile.twitter.com") || url.startsWith("https://mobile.twitter.com"))) {
			result = true;
		} else if (com.calletro.util.UrlSchemeUtil.isUrlScheme(url)) {
			result = true;
		}

		return result;
	}

	public static boolean isKnownScheme(String url) {
		boolean result = false;
		if (StringUtil.isEmpty(url) == false
				&& (url.startsWith("http://mobile.twitter.com") || url.startsWith("https://mobile.twitter.com"))) {
			result = true;
		} else if (com.calletro.util.UrlSchemeUtil.isUrlScheme(url)) {
			result = true;
		} else if (url.startsWith("tel://")) {
			result = true;
		} else if (url.startsWith("market://") || url.startsWith("http://market.android.com")) {// android market schemes
			result = true;
		} else if (url.startsWith("external:")) {
			result = true;
		} else if (APModel.isPublicPage(url)) {
			result = true;
		}

		return result;
	}

	public static void handleSpecialUrl(Context context, String url) {
		// Twitter, market and public-page URLs fall through to the last branch and open in the
		// external browser.
		logEvent(url);

		if (com.calletro.util.UrlSchemeUtil.isUrlScheme(url)) {
			handleInternalUrlScheme(context, url);
		} else if (url.startsWith("tel://")) {
			OSUtil.launchPhoneDialer(context, url);
		} else if (url.startsWith("external:")) {
			// Strips the 9-character "external:" prefix and opens the remainder in the browser.
			String temp = url.substring("external:".length());
			OSUtil.launchBrowswer(context, temp);
		} else {
			OSUtil.launchBrowswer(context, url);
		}
	}

	public static void handleInternalUrlScheme(Context context, String url) {
		// Delegates entirely to UrlSchemeUtil, which isKnownScheme and handleSpecialUrl also use
		// to detect these URLs.
		com.calletro.util.UrlSchemeUtil.handleInternalUrlScheme(context, url);
	}

}
