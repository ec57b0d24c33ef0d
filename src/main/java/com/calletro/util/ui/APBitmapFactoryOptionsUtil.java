/*
 * Builds BitmapFactory.Options presets for decoding images. Each preset starts from
 * getBaseConfiguration and changes one setting: no density scaling, a fixed sample size,
 * bounds-only decoding, or a sample size computed from two sizes.
 */
package com.calletro.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

/**
 * BitMap factory options utility class.
 *
 */

public class APBitmapFactoryOptionsUtil {

	public static BitmapFactory.Options getBaseConfiguration(){
		BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, so decoded images lose any
		// transparency.
		imageOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return imageOptions;
	}
	
	public static  BitmapFactory.Options getUnscaleImageOptions(){
		BitmapFactory.Options imageOptions = APBitmapFactoryOptionsUtil.getBaseConfiguration();
		OSUtil.getScreenDensity(CustomApplication.getAppContext());
		imageOptions.inScaled = false;
		return imageOptions;
	}

	/**
	 * Get specific option with sample size config 
	 * @param sampleSize 
	 * @return
	 */
	public static  BitmapFactory.Options getSampleSizeOptions(int sampleSize){
		BitmapFactory.Options imageOptions = APBitmapFactoryOptionsUtil.getBaseConfiguration();
		imageOptions.inSampleSize=sampleSize;
		return imageOptions;
	}
	
	public static  BitmapFactory.Options getInJustBounds(){
		BitmapFactory.Options imageOptions = APBitmapFactoryOptionsUtil.getBaseConfiguration();
		// With this set, decoding fills outWidth and outHeight but returns no bitmap.
		imageOptions.inJustDecodeBounds = true;
		return imageOptions;
	}

	public static  BitmapFactory.Options getScalelImageOptions(int imageOutWidth, int imageOutHeight,
			int imageWidth, int imageHeight) {
		BitmapFactory.Options imageOptions = APBitmapFactoryOptionsUtil.getBaseConfiguration();
		// Integer division per axis, and the larger ratio wins: 800/200 = 4 and 600/300 = 2 give
		// 4. A ratio below 1 truncates to 0, and a zero imageWidth or imageHeight throws
		// ArithmeticException.
		int sampleSizeWidth = imageOutWidth / imageWidth;
		int sampleSizeHeight = imageOutHeight/ imageHeight;
		int sampleSize = Math.max(sampleSizeWidth, sampleSizeHeight);
		imageOptions.inSampleSize = sampleSize;
		return imageOptions;
	}
}
