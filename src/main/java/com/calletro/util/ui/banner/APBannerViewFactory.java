/*
 * Builds the IAPBannerView for a provider type on request of APBannerViewController, through one
 * shared instance. getBannerView reads the provider's settings from AppData and picks a Google,
 * FreeWheel, local, JustAd or custom view. Any view it made gets a full-size, centered layout.
 * getRichMediaView does the same for the rich-media slot, which only the JustAd type supports;
 * every other type yields null.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.content.pm.ActivityInfo;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APBannerViewFactory {

	public String TAG = this.getClass().getSimpleName();
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static APBannerViewFactory instance = new APBannerViewFactory();
	
	private APBannerViewFactory()
	{
		
	}
	
	public static APBannerViewFactory getInstance() {
		return instance;
	}
	
	 public IAPBannerView getBannerView(final Context context, APBannerViewController controller, APAdProviderType type, 
	         APLocalBannerOnClickCallback onClickCallBack, String bannerSectionIdentifier, String pattern) 
	 {
	        
	        IAPBannerView bannerView = null;
	        Log.d(TAG,"bannerType= "+type);
	        // type must not be null: a switch on a null enum throws NullPointerException.
	        switch (type)
	        {
	            case Google:
	            	APAdProvider googleProvider = AppData.getAdProvider(type);
	            	String bannerURL, adUnitId;
	            	
	            	// Non-extra-large screens take the smartphone ad unit id, and extra-large ones
	            	// take the tablet id.
	            	if (!OSUtil.isXLargeScreen(context) && 
	            		!OSUtil.isXLargeScreen(context)) 
	            	{
	            		adUnitId =  googleProvider.getAndroid_smartphone_ad_unit_id();
	            	} else {
	            		adUnitId =  googleProvider.getAndroid_tablet_ad_unit_id();
	            	}
	            	
	            	// A missing id becomes an empty string, so the log and replaceExpression get a
	            	// non-null value.
	            	if (StringUtil.isEmpty(adUnitId)) {
	            		adUnitId = "";
	            	}
	            	
	            	bannerURL = adUnitId;
	            	// With a section identifier, the ad unit id is passed through
	            	// StringUtil.replaceExpression with that identifier and the pattern; without
	            	// one it is used as is.
	            	if (bannerSectionIdentifier!=null)
	            		bannerURL = StringUtil.replaceExpression(adUnitId, bannerSectionIdentifier, pattern);
	            	
	            	Log.d(TAG, "bannerURL= "+bannerURL);
	            	Log.d(TAG, "Google_ad_type= "+googleProvider.getGoogle_ad_type());
	            	
	            	// Only these two exact type strings produce a view. Any other value leaves
	            	// bannerView null, and the controller's displayBanner then shows nothing.
	            	if ("admob".equals(googleProvider.getGoogle_ad_type()))
	            		bannerView = new AdMobBannerView(context, bannerURL, controller);
	            	else if ("double_click_dfp".equals(googleProvider.getGoogle_ad_type()))
	            	{
	            		bannerView = new DoubleClickBannerView(context, bannerURL, controller);
	            	}
	            	
	                break;
	            case Freewheel:
	                APAdProvider freewheelProvider = AppData.getAdProvider(type);
	                bannerView = new APFreeWheelBannerView(context, controller, freewheelProvider);
	                break;
	            case Calletro:
	                // The context is cast to Activity, so this type needs an Activity context.
	                boolean isLandscape = OSUtil.getActivityOrientation((Activity)context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                // This view is loaded right after creation, before the controller calls
	                // startAd.
	                bannerView = new APLocalBannerView(context, isLandscape);
	                ((APLocalBannerView)bannerView).setClickCallback((APLocalBannerView.OnClickCallback)onClickCallBack);
	                ((APLocalBannerView)bannerView).load();
	                break;
	            case JustAd:
	                // Built with the application context rather than the passed one.
	                // Non-extra-large screens use the getBanner_url_iphone value, and extra-large
	                // ones use getBanner_url_ipad.
	                bannerView = new JustAdBannerView(context.getApplicationContext(), controller, APBannerView.BannerViewType.BANNER);
	                APAdProvider jaProvider = AppData.getAdProvider(type);
	                if (!OSUtil.isXLargeScreen(context) && !OSUtil.isXLargeScreen(context)) {
	                    bannerURL = jaProvider.getBanner_url_iphone();
	                } else {
	                    bannerURL = jaProvider.getBanner_url_ipad();
	                }
	                ((JustAdBannerView) bannerView).selectAd(bannerURL, "");
	                break;
	            case Custom:
	                APAdProvider customProvider = AppData.getAdProvider(type);
	                bannerView = APDynamicConfiguration.getCustomBannerView(context, controller, customProvider);
	                break;
	        }

            // FILL_PARENT in both directions lets the banner span the container, and the gravity
            // centers it in a LinearLayout parent.
            if (bannerView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                lp.gravity = Gravity.CENTER;
                bannerView.getBannerView().setLayoutParams(lp);
            }

	        return bannerView;
	    }

    public IAPBannerView getRichMediaView(Context context, APBannerViewController controller, ViewGroup richMediaContainer, APAdProviderType type)
    {

        IAPBannerView richMediaView = null;
        String richMediaURL ;
        // Only JustAd has a rich-media view; any other type returns null, and the controller then
        // skips rich media.
        switch (type)
        {
            case JustAd:
                APAdProvider jaProvider = AppData.getAdProvider(type);
                richMediaView = new JustAdBannerView(context.getApplicationContext(), controller, APBannerView.BannerViewType.RICH_MEDIA);
                if (OSUtil.isXLargeScreen(context)) {
                    richMediaURL = jaProvider.getRich_media_url_ipad();
                } else {
                    richMediaURL = jaProvider.getRich_media_url_iphone();
                }

                ((JustAdBannerView) richMediaView).selectAd(richMediaURL, "");
                break;

        }

        return richMediaView;
    }
	
}
