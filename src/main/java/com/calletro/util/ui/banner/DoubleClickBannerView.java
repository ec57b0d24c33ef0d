/*
 * Chooses the ad size for each device category from the dynamic DoubleClick configuration. It logs
 * the chosen size and falls back to AdSize.BANNER when the configuration gives none. Everything
 * else is inherited from AdMobBannerView.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.util.Log;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;
import com.calletro.util.ui.banner.listener.AdMobBannerViewListener;
import com.google.android.gms.ads.AdSize;

public class DoubleClickBannerView extends AdMobBannerView {
	
	public DoubleClickBannerView(Context context, String addId, APBannerViewController apBannerViewController) {
		super(context, addId, apBannerViewController);
		
		// setAdListener keeps a single listener, so this replaces the one the parent constructor
		// attached.
		AdMobBannerViewListener listener = new AdMobBannerViewListener(apBannerViewController);
		setListener(listener);

	}

	public String TAG = this.getClass().getSimpleName();
	
	@Override
	protected AdSize getCorrectAdSize(Context context) {
		    AdSize adSize = null;
			DoubleClickConfiguraionI doubleClickConfiguration = APDynamicConfiguration.getDoubleClickConfiguration();
			// The device category comes from APBannersUtil; the enum constants are used as spelled
			// there.
			switch(APBannersUtil.getCorrectDeviceSize(context)) {
					case SMARTPHONE_PORTRAIT:
						adSize = doubleClickConfiguration.getPortraitAdSize();
						break;
					case SMARTPHONE_LANDSCAPE:
						adSize = doubleClickConfiguration.getLandscapeAdSize();
						break;
					case SMARTPHONE_WIDE_PORTRAIT:
						adSize = doubleClickConfiguration.getPortraitWideAdSize();
						break;	
					case TABLTE_MINI_PORTRAIT:
						adSize = doubleClickConfiguration.getPortraitMiniTabletAdSize();
						break;
					case TABLTE_MINI_LANDSCAPE:
						adSize = doubleClickConfiguration.getLandscapeMiniTabletAdSize();
						break;	
					case TABLTE_PORTRAIT:
						adSize = doubleClickConfiguration.getPortraitTabletAdSize();
						break;
					case TABLTE_LANDSCAPE:
						adSize = doubleClickConfiguration.getLandscapeTabletAdSize();
						break;	
					// Any other category gets the portrait smartphone size.
					default:
						adSize = doubleClickConfiguration.getPortraitAdSize();
						break;
			}
			// Only a real size is logged; a null from the configuration goes straight to the
			// fallback below.
			if(adSize != null) {
				logAdSize(adSize.getWidth(),adSize.getHeight());
			}

		return (adSize == null) ? AdSize.BANNER : adSize;
	}
	
	/**
	 * Produces a debug line such as "Selected Ad Size (320,50)".
	 */
	private void logAdSize(int width, int height) {
		StringBuilder sb = new StringBuilder();
		sb.append("Selected Ad Size (")
		        .append(width)
		        .append(",")
		        .append(height)
		        .append(")");
		       Log.d(TAG, sb.toString());
	}

}
