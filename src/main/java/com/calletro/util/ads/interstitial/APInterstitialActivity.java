/*
 * Shows one ad in its own full-screen activity and finishes itself once the ad is done. The static
 * launch methods put the ad unit ID, the ad kind and an auto-close time in seconds into intent
 * extras, then start the activity for a result. onCreate reads these extras and sets the
 * orientation from an app property or the screen size. It then loads either a full-screen
 * interstitial or a 320x480 banner view inside the layout. Both paths hide the progress bar on
 * load and finish on load failure, and every exit goes through closeInterstitialActivity.
 */
package com.calletro.util.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class APInterstitialActivity extends Activity {

    // full size ad
    private PublisherInterstitialAd interstitial;
    // bar ad
    private PublisherAdView bannerStitialView;
    /**
     * Spinner shown while the ad loads; each ad path hides it in its onAdLoaded callback.
     */
    ProgressBar progressBar;
    /**
     * Created only by the banner path, after a load with a positive timeToclose; onDestroy cancels
     * it so a pending close does not fire after the activity is gone.
     */
    private Timer viewTimer;
    /**
     * Seconds before the banner closes itself, -1 until onCreate reads the extra; getInt gives 0
     * when the extra is absent, and 0 or less means no timer.
     */
    int timeToclose = -1;
    public static final String IMTERSTITIAL_SMARTPHONE_AD = "interstitial_smartphone_ad";
    public static final String IMTERSTITIAL_TABLET_AD = "interstitial_tablet_ad";
    /**
     * Extra keys that launchInterstitialActivity writes and onCreate reads back; both sides must
     * use the same constants.
     */
    public static final String IS_INTERSTITIAL = "isInterstitial";
    public static final String INTERSTITIAL_AD_ID = "interstitialAdID";
    public static final String TIME_TO_CLOSE_AD = "timeToCloseAD";
    /**
     * Passed to startActivityForResult so the launching activity can tell this activity's result
     * apart in onActivityResult.
     */
    public static final int INTERSTITIAL_REQUEST_CODE = 388;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        // The layout is looked up by name at runtime and must hold the views
        // interstitial_progressbar, bannerstitial_id and bannerstitial_x_button.
        setContentView(OSUtil.getLayoutResourceIdentifier("interstitial_layout"));
        Bundle extras = getIntent().getExtras();	
        
        // A missing property falls back to screen size; any other value goes through
        // Boolean.parseBoolean, so only "true" in any case gives portrait and anything else gives
        // landscape.
        String show_inPortrait = AppData.getProperty("set_intetitial_orientation_portrait");
        if (show_inPortrait == null) {
        	// default value, based on screen size
        	setDefaultOrientation();
        
        } else {
        	boolean showInPortrait = Boolean.parseBoolean(show_inPortrait);
        	setOrientation(showInPortrait);
        }
        
        // Getting a reference to the ProgressBar
        this.progressBar = (ProgressBar) findViewById(OSUtil.getResourceId("interstitial_progressbar"));	        
        boolean isInterstitial = extras.getBoolean(IS_INTERSTITIAL);
        String adID = extras.getString(INTERSTITIAL_AD_ID);
        timeToclose = extras.getInt(TIME_TO_CLOSE_AD);
        
        // A null or empty ad ID finishes the activity before any ad object or timer exists, so
        // onDestroy finds viewTimer null.
        if (StringUtil.isEmpty(adID)) {
        	closeInterstitialActivity();
        	return;
        }

        if (isInterstitial) {
            launchInterstitialAds(adID);
        } else {
            lunchBannerstitial(adID);
        }
    }

    private void setDefaultOrientation() {
    	// Screens that OSUtil reports as large or extra large get landscape; all others get
    	// portrait.
    	if (OSUtil.isLargeScreen(this) ||  OSUtil.isXLargeScreen(this)) {
    		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }
    
    private void setOrientation(boolean showInPortrait) {
    	if (showInPortrait) {
   		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    }
    
    
    /**
     * The banner path reveals the container and an X button, then loads a fixed-size ad view into
     * the container.
     */
    private void lunchBannerstitial(String adID) {
        ViewGroup bannerContainer = (ViewGroup) findViewById(OSUtil.getResourceId("bannerstitial_id"));
        View xButton = findViewById(OSUtil.getResourceId("bannerstitial_x_button"));
        bannerContainer.setVisibility(View.VISIBLE);
        xButton.setVisibility(View.VISIBLE);
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInterstitialActivity();
            }
        });

        bannerStitialView = new PublisherAdView(this);
        bannerStitialView.setAdUnitId(adID);
        bannerStitialView.setAdSizes(new AdSize(320, 480));

        // The view fills the container and is centred within it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        bannerStitialView.setLayoutParams(lp);
        bannerContainer.addView(bannerStitialView);


        bannerStitialView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The countdown starts only after a successful load, so loading time is not
                // counted; for example, timeToclose 5 schedules finish 5000 ms after onAdLoaded.
                if (timeToclose > 0) {
                    viewTimer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            closeInterstitialActivity();
                        }
                    };

                    viewTimer.schedule(task, timeToclose * 1000);
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load closes the activity so the user is not left with a spinner.
                closeInterstitialActivity();
            }
        });

        bannerStitialView.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Loads an interstitial ad and shows it as soon as it is loaded.
     */
    private void launchInterstitialAds(String ad) {


        interstitial = new PublisherInterstitialAd(this);
        interstitial.setAdUnitId(ad);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // The ad is shown as soon as it arrives, and the spinner behind it is hidden.
                interstitial.show();
                progressBar.setVisibility(View.GONE);

            }

            public void onAdFailedToLoad(int errorCode) {
                closeInterstitialActivity();
            }

            // Dismissing the interstitial also finishes this activity, which returns the user to
            // the launcher.
            public void onAdClosed() {
                closeInterstitialActivity();
            }

        });
        interstitial.loadAd(adRequest);
    }

    /**
     * Single exit used by every close path: missing ID, load failure, X button, timer and
     * interstitial closed.
     */
    private void closeInterstitialActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (viewTimer != null) {
            viewTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * The interval comes from the account extension, and a missing or empty value gives -1,
     * meaning no timer. "10" gives 10 seconds. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException out of this method. Only the banner path uses the interval.
     */
    public static void launchInterstitialActivity(Context context, String adID, boolean isInterstitial) throws Throwable {
        String intervalStr = (String) AppData.getAPAccount().getExtension("interstitial_expiration_interval");
        int interval = -1;
        if (!StringUtil.isEmpty(intervalStr)) interval = Integer.parseInt(intervalStr);
        launchInterstitialActivity(context, adID, isInterstitial, interval);
    }

    /**
     * Delegates with isPortrait set to false.
     */
    public static void launchInterstitialActivity(Context context, String adID, boolean isInterstitial, int timeToClose) throws Throwable {
        launchInterstitialActivity(context, adID, isInterstitial, timeToClose, false);
    }

    /**
     * The context must be an Activity, because it is cast in order to call startActivityForResult.
     */
    public static void launchInterstitialActivity(Context context, String adID, boolean isInterstitial, int timeToClose, boolean isPortrait) throws Throwable {
        Intent intent = new Intent(context, APInterstitialActivity.class);
        Bundle b = new Bundle();
        b.putBoolean(IS_INTERSTITIAL, isInterstitial);
        b.putString(INTERSTITIAL_AD_ID, adID);
        b.putInt(TIME_TO_CLOSE_AD, timeToClose);

        intent.putExtras(b);

        ((Activity) context).startActivityForResult(intent, INTERSTITIAL_REQUEST_CODE);

    }
}
