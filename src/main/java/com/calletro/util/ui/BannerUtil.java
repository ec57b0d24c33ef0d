/*
 * Sets a WebView to the fixed 320 by 50 banner size, scaled by screen density when the screen is
 * wide enough.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calletro.util.OSUtil;

public class BannerUtil {
	
	public static final int MOBLIN_HEIGHT = 50;
	public static final int MOBLIN_WIDTH = 320;
	
	public static void setMoblinBannerLayoutParams(WebView webView, Context context, boolean portrait) {
		float screenDensity = OSUtil.getScreenDensity(context);
		// In portrait the screen width is used as the available width, and otherwise the screen
		// height.
		int screenWidth = portrait ? OSUtil.getScreenWidth(context) : OSUtil.getScreenHeight(context);
		LinearLayout.LayoutParams params;
		// With density 2 the banner needs 640 pixels, giving 640 by 100 params; on a narrower
		// screen it falls back to 320 by 50 raw pixels with an initial scale of 100.
		if(screenWidth >= (screenDensity * (MOBLIN_WIDTH)))
			params = new LinearLayout.LayoutParams((int)(screenDensity * (MOBLIN_WIDTH)), (int)(screenDensity * (MOBLIN_HEIGHT)));
		else {
			params = new LinearLayout.LayoutParams(MOBLIN_WIDTH, MOBLIN_HEIGHT);
			webView.setInitialScale(100);
		}
		webView.setLayoutParams(params);
	}
}
