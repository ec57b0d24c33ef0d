/*
 * Shows one full-screen preload item (a web page, an image or a video) described by an account, or
 * an intro video, and reports its progress to a PreloaderListener. The expected order is
 * setListener, then setAPAccount or the single setters, then loadView, which picks a show method
 * by preloadType. Each show path calls onPreloaderStart once its content is ready. It ends in
 * closePreloader, reached from the close button, the shared Timer after exposureTime seconds, a
 * load error or the end of the video. The listener must be set first, because every path calls it
 * without a null check.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APPreloadURLType;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationPreloader extends LinearLayout implements AsyncTaskListener<ImageLoader.ImageHolder[]> {
	ClosePreloaderTask closePreloader;
	PreloaderListener listener;
	ImageView imageView;
	VideoView videoView;
	WebView webView;
	View closeButton;
	/**
	 * One Timer is shared by the web and image paths, and a java.util.Timer that has been
	 * cancelled throws IllegalStateException on any later schedule call.
	 */
	Timer timer = new Timer();
	String preloadUrl;
	/**
	 * Held in seconds and multiplied by 1000 when scheduled, so 6 becomes a 6000 ms delay.
	 */
	int exposureTime;
	APPreloadURLType preloadType;	
	String preloadFallback;
	View loadingIndicator;
	/**
	 * Filled by setAPAccount and sent with every "Application Preload Viewed" event.
	 */
	HashMap<String,String> analyticsData = new HashMap<String,String>();
	
	public ApplicationPreloader(Context activity, AttributeSet attrs) {
		super(activity, attrs);
		LayoutInflater.from(activity).inflate(OSUtil.getLayoutResourceIdentifier("app_preloader"), this, true);
		// Hebrew and Arabic locales use the left close button; any other locale, or a null locale
		// string, uses the right one.
		boolean isCloseButtonToLeft = false;
		String appLocaleString = CustomApplication.getApplicationLocaleString();
		if(appLocaleString != null && (appLocaleString.equals("he") || appLocaleString.equals("ar")))
			isCloseButtonToLeft = true;
		closeButton = findViewById(isCloseButtonToLeft ? OSUtil.getResourceId("btn_close_left") : OSUtil.getResourceId("btn_close_right"));
		closeButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancels the pending auto-close task so it cannot fire again after this manual
				// close.
				if( timer != null )
					timer.cancel();
				closePreloader();
			}
		});

		loadingIndicator = (ProgressBar) findViewById(OSUtil.getResourceId("preloading_indicator"));
	}
	
	public void setAPAccount(APAccount account) {
		preloadUrl = account.getPreload_url();
		// An empty URL turns the type into None, which loadView handles as an immediate close;
		// exposure time, type and fallback keep their earlier values.
		if( StringUtil.isEmpty(preloadUrl) ) {
			preloadType = APPreloadURLType.None;
		} else {		
			exposureTime = parseExposureTimeString(account.getPreload_url_exposure_time());
			preloadType = account.getPreload_url_type();
			analyticsData.put("preloadType", preloadType.toString());
			analyticsData.put("preloadUrl", preloadUrl);
			preloadFallback = account.getWeb_preload_fallback();	
		}
	}

	/**
	 * Completion and playback errors both end in onIntroVideoFinished, and returning true from
	 * onError marks the error as handled.
	 */
	public void showIntro(Uri introUri) {
		videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));
		setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				listener.onIntroVideoFinished();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				listener.onIntroVideoFinished();
				return true;
			}
		});
		videoView.setVideoURI(introUri);
		videoView.start();
	}

	public void clearIntroView() {
		setVisibility(View.GONE);
		if( videoView != null )
			videoView.setVisibility(View.GONE);
	}
	
	/**
	 * The None branch calls onPreloaderStart and then closePreloader, which calls
	 * onPreloaderFinish, so the listener still gets a start and finish pair; a null preloadType
	 * matches no branch and nothing happens.
	 */
	public void loadView() {
		if( APPreloadURLType.Web.equals(preloadType) ) {
			showWeb();
		} else if( APPreloadURLType.Image.equals(preloadType) ) {
			showImage();
		} else if( APPreloadURLType.Video.equals(preloadType) ) {
			showVideo();
		} else if( APPreloadURLType.None.equals(preloadType) ) {
			listener.onPreloaderStart();
			setVisibility(View.GONE);
			closePreloader();
		}		
	}

	public void showWeb() {
		FrameLayout mWebContainer = (FrameLayout)findViewById(OSUtil.getResourceId("preloader_web"));
		// The WebView is built with the application context and fills the preloader_web container.
		webView = new WebView(CustomApplication.getAppContext());

		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebContainer.addView(webView);
		setVisibility(View.VISIBLE);
		mWebContainer.setVisibility(View.VISIBLE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled( true );
		
		// An initial scale of 50 with the wide viewport shows the page at half size when the app
		// property is set.
		if (AppData.getBooleanProperty("zoomOutPreloaderWebview")) {
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
			webView.setInitialScale(50);
		}
		webView.setWebViewClient(new WebViewClient() {
			// These flags belong to this one client, so they hold state only for this WebView.
			boolean pageLoaded = false;
			boolean loadFailed = false;
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can still arrive after onReceivedError, and this guard keeps a
				// failed page from being logged or arming the timer.
				if( loadFailed )
					return;
				AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
				listener.onPreloaderStart();
				timer.schedule(new ClosePreloaderTask(), exposureTime*1000);
				closeButton.setVisibility(View.VISIBLE);
				pageLoaded = true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadFailed = true;
				// On any load error the preloader closes at once, without waiting for the exposure
				// time.
				timer.cancel();
				closePreloader();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Before the first page finishes, redirects load inside the WebView (false is
				// returned); after it, every link opens in an outside browser and the WebView
				// stays on its page.
				if( pageLoaded )
					OSUtil.launchBrowswer(getContext(), url);
				return pageLoaded;
			}
		});
		webView.loadUrl(preloadUrl);
	}

	public void showImage() {
		imageView = (ImageView) findViewById(OSUtil.getResourceId("preloader_image"));
		imageView.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
		// The image_loading drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable loading = (AnimationDrawable) imageView.getDrawable();
		loading.start();
		ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(preloadUrl);
		// This view is the loader's listener, so the result comes back through onTaskComplete, or
		// through handleException on failure.
		ImageLoader imageLoader = new ImageLoader(this, holder);
		imageLoader.loadImages();		
	}
	
	public void showVideo() {
		videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));
		setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		Uri video = Uri.parse(preloadUrl);
		videoView.setVideoURI(video);
		// The indicator stays visible until onPrepared; this path arms no timer and ends only when
		// the video completes.
		loadingIndicator.setVisibility(View.VISIBLE);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingIndicator.setVisibility(View.GONE);
				listener.onPreloaderStart();	
				AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
			}
			
		});
		videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				closePreloader();
			}
		});
		videoView.start();
	}
	
	/**
	 * Only the first non-null view among web, image and video is hidden, and the WebView is also
	 * destroyed; the timer is cancelled and onPreloaderFinish is called in every case.
	 */
	protected void closePreloader() {
		if( webView != null ) {
			webView.setVisibility(View.GONE);
			webView.destroy();
		} else if( imageView != null ) {
			imageView.setVisibility(View.GONE);
		} else if (videoView != null) {
			videoView.setVisibility(View.GONE);
		}
		if( timer != null )
			timer.cancel();
		setVisibility(View.GONE);
		listener.onPreloaderFinish();
	}

	public void setListener(PreloaderListener listener) {
		this.listener = listener;
	}
	
	public void setPreloadUrl(String preloadUrl) {
		this.preloadUrl = preloadUrl;
	}
	
	public void setExposureTime(String exposureTimeStr) {
		exposureTime = parseExposureTimeString(exposureTimeStr);
	}

	public APPreloadURLType getPreloadType() {
		return preloadType;
	}

	public void setPreloadType(APPreloadURLType preloadType) {
		this.preloadType = preloadType;
	}
	
	public void setPreloadFallback(String preloadFallback) {
		this.preloadFallback = preloadFallback;
	}
		
	/**
	 * A null or empty string gives 6 seconds; anything else goes to Integer.parseInt, so "10"
	 * gives 10 and a non-numeric value throws NumberFormatException.
	 */
	private int parseExposureTimeString(String exposureTimeStr) {
		if( exposureTimeStr == null || exposureTimeStr.length() == 0 )
			return 6;
		return Integer.parseInt(exposureTimeStr);
	}
	
	/**
	 * Runs on the Timer thread and posts closePreloader to the UI thread because it changes views;
	 * the view's context must be an Activity.
	 */
	private class ClosePreloaderTask extends TimerTask {
		@Override
		public void run() {
			((Activity)getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closePreloader();
				}
			});
		}
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public void handleException(Exception e) {
		closePreloader();
	}

	@Override
	public void onTaskComplete(ImageLoader.ImageHolder[] holders) {
		imageView.setImageDrawable(holders[0].getDrawable());
		timer.schedule(new ClosePreloaderTask(), exposureTime*1000);
		setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
		listener.onPreloaderStart();
	}
}
