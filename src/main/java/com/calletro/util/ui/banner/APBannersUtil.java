/*
 * Sorts the current screen into one of the APAdSize classes by orientation and by width in
 * density-independent pixels. getCorrectDeviceSize needs an Activity context, because it casts the
 * context to read the window's display and orientation.
 */
package com.calletro.util.ui.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

import java.lang.reflect.Method;

public class APBannersUtil 
{
	
	static public enum APAdSize {SMARTPHONE_PORTRAIT, SMARTPHONE_LANDSCAPE, SMARTPHONE_WIDE_PORTRAIT, SMARTPHONE_WIDE_LANDSCAPE, TABLTE_MINI_PORTRAIT, TABLTE_MINI_LANDSCAPE, TABLTE_PORTRAIT, TABLTE_LANDSCAPE};	 
		
	public static APAdSize getCorrectDeviceSize(Context context)
	{
		APAdSize retAdSize = null;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels over density give dp; for example, 1080 px at density 3.0 is 360 dp, which in
		// portrait gives SMARTPHONE_WIDE_PORTRAIT.
		float dpWidth  = getWidth((Activity)context) / metrics.density;
		
		if (OSUtil.isOrientationPortrait((Activity)context)) 
		{
			if (dpWidth>=720)
				retAdSize = APAdSize.TABLTE_PORTRAIT;
			
			// Later tests overwrite earlier guesses when the width fits their range, and the null
			// test fills any gap, so the result is never null. For example, 300 dp first gets
			// TABLTE_MINI_PORTRAIT, then SMARTPHONE_PORTRAIT.
			if ((dpWidth>=600 && dpWidth<720) || retAdSize==null)
				retAdSize = APAdSize.TABLTE_MINI_PORTRAIT;
			
			if ((dpWidth>320 && dpWidth<600) || retAdSize==null)
				retAdSize = APAdSize.SMARTPHONE_WIDE_PORTRAIT;
			
			if (dpWidth<=320 || retAdSize==null)
				retAdSize = APAdSize.SMARTPHONE_PORTRAIT;
		}
		else
		{
			// In landscape, exactly 960 dp ends as SMARTPHONE_LANDSCAPE, and no width gives
			// SMARTPHONE_WIDE_LANDSCAPE.
			if (dpWidth>=1280)
				retAdSize = APAdSize.TABLTE_LANDSCAPE;
			if ((dpWidth>=960 && dpWidth<1280) || retAdSize==null)
				retAdSize = APAdSize.TABLTE_MINI_LANDSCAPE;
			if (dpWidth<=960 || retAdSize==null)
				retAdSize = APAdSize.SMARTPHONE_LANDSCAPE;
		}
		
		if (retAdSize!=null)
			APLogger.debug("APBannersUtil", "CorrectDiviceSiz= "+retAdSize.toString());
		
		return retAdSize;		
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static int getWidth(Activity context)
	{
		Point size = new Point();
		Display display = context.getWindowManager().getDefaultDisplay();
		
		try 
		{
			// Reflection looks up getSize. If that fails, the deprecated getWidth supplies the
			// pixel width and the error is logged.
			Method newGetSize = Display.class.getMethod("getSize", Point.class);
			newGetSize.invoke(display, size);
		} 
		catch (Exception e)
		{
			size.x = display.getWidth();
			APLogger.error("APBannersUtil", e.getMessage());
		}
		
		return size.x;
	}

}
