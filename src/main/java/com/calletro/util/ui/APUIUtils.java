package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.util.OSUtil;

/**
 * APUIUtils provides methods that actually handle drawing ui objects in screen
 *
 */

public class APUIUtils {

	/**
	 * Get factor of change in width against specific screen size.
	 * @param activity activity to use to check display.
	 * @param normal normal value.
	 * @return the factor.
	 */
	public static float calculateWidthSizeFactor(Activity activity, int normal){
		// Ratio of the display to the reference size, e.g. 1080 / 720 = 1.5. A normal of 0 yields
		// Infinity or NaN instead of throwing.
		float widthSizeFactor = (float)OSUtil.getActivityDisplayWidth(activity)/(float)normal;
		return widthSizeFactor;
	}
	
	/**
	 * Get factor of change in width against specific screen size.
	 * @param context context to use to check display.
	 * @param normal normal value.
	 * @return the factor.
	 */
	public static float calculateWidthSizeFactorByScreen(Context context, int normal){
		float widthSizeFactor = (float)OSUtil.getScreenWidth(context)/(float)normal;
		return widthSizeFactor;
	}
	
	/**
	 * Get factor of change in height against specific screen size.
	 * @param activity activity to use to check display.
	 * @param normal normal height.
	 * @return the factor.
	 */
	public static float calculateHeightSizeFactor(Activity activity, int normal){
		float heightSizeFactor = (float)OSUtil.getActivityDisplayHeight(activity)/(float)normal;
		return heightSizeFactor;
	}
	
	/**
	 * Get factor of change in height against specific screen size.
	 * @param activity activity to use to check display.
	 * @param normal normal height.
	 * @return the factor.
	 */
	public static float calculateHeightSizeFactorByScreen(Activity activity, int normal){
		float heightSizeFactor = (float)OSUtil.getScreenHeight(activity)/(float)normal;
		return heightSizeFactor;
	}
	
	/**
	 * Scale view size on specific factor.
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static void adjustViewSize(View v, float sizeFactor){
		// Uses the measured size, so the view must already be laid out. Before layout the width is
		// 0 and the result is 0.
		int width = v.getWidth();
		int height = v.getHeight();
		// The cast truncates, e.g. 101 * 1.5 = 151.5 becomes 151.
		v.getLayoutParams().width = (int)((float)width * sizeFactor);
		v.getLayoutParams().height = (int)((float)height * sizeFactor);
	}

	/**
	 * Scale view search size on specific factor. (layout)
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static void adjustViewLayoutSize(View v, float sizeFactor){
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		// Scales the declared values. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are scaled too, e.g.
		// -1 * 2.0 gives -2.
		int width = layoutParams.width; 
		int height = layoutParams.height;
		v.getLayoutParams().width = (int)((float)width * sizeFactor);
		v.getLayoutParams().height = (int)((float)height * sizeFactor);
	}

	/**
	 * Scale view size on specific factor.
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static void adjustHeightSize(View v, float sizeFactor){
		int height = v.getHeight();
		v.getLayoutParams().height = (int)((float)height * sizeFactor);
	}

	/**
	 * Scale view size on specific factor on layout
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static void adjustLayoutHeightSize(View v, float sizeFactor){
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		int height = layoutParams.height;
		v.getLayoutParams().height = (int)((float)height * sizeFactor);
	}
	
	/**
	 * Scale view size on specific factor.
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static float adjustWidthSize(View v, float sizeFactor){
		int width = v.getWidth();
		// Returns the truncated int assigned to the layout params, widened to float.
		return v.getLayoutParams().width = (int)((float)width * sizeFactor);
	}

	/**
	 * Scale view size on specific factor on layout
	 * @param v view.
	 * @param sizeFactor factor.
	 */
	public static void adjustLayoutWidthSize(View v, float sizeFactor){
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		int width = layoutParams.width;
		v.getLayoutParams().width = (int)((float)width * sizeFactor);
	}
	
	/**
	 * Take current Activity screen shot.
	 * @param activity
	 * @return
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.findViewById(android.R.id.content).getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		// Crop off the status bar using the visible display frame's top offset
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the status bar offset that gets cropped away.
		int statusBarHeightAgument = frame.top;
		int width = OSUtil.getScreenWidth(activity);
		int height = OSUtil.getScreenHeight(activity);
		// Takes the rows below the offset, e.g. screen height 1920 with top 63 gives 1857 rows
		// starting at y=63.
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeightAgument, width, height
				- statusBarHeightAgument);
		// The drawing cache is destroyed only after the crop has been taken from it.
		view.destroyDrawingCache();
		return b;
	}


	
}
