/*
 * Frees image memory by recycling the bitmaps behind views, drawables and loader holders. The
 * collection helpers skip a null collection and send each element through releaseDrawable. That
 * method detaches the drawable's callback and recycles its bitmap unless it is already recycled.
 */
package com.calletro.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryUtil
{
	public static void releaseImageViewMap(Map<String, ImageView> imageMap)
	{
		if (imageMap != null)
		{
			for (ImageView image : imageMap.values())
			{
				releaseImageView(image);
			}
		}
	}
	
	public static void releaseImageViewList(List<ImageView> imageList)
	{
		if (imageList != null)
		{
			for (ImageView image : imageList)
			{
				releaseImageView(image);
			}
		}
	}
	
	public static void releaseImageView(ImageView imageView)
	{
		if (imageView != null)
		{
			releaseDrawable(imageView.getDrawable());
		}
	}
	
    public static void releaseDrawable(Drawable drawable)
    {
    	if (drawable != null)
    	{
	        try
	        {
	        	drawable.setCallback(null);
	        	// The cast assumes a BitmapDrawable. Any other drawable throws ClassCastException,
	        	// which the empty catch swallows after its callback has already been cleared.
	        	if (!((BitmapDrawable) drawable).getBitmap().isRecycled())
		        {
	        		((BitmapDrawable) drawable).getBitmap().recycle();
		        }
	        	
	            drawable = null;
	        }
	        catch (Exception e) {}
    	}
    } 
    
	public static void releaseDrawableMap(HashMap<String, Drawable> imageId2Image)
	{
		if (imageId2Image != null)
		{
			for (Drawable drawable : imageId2Image.values())
			{
				releaseDrawable(drawable);
				// Requests a garbage collection after each drawable, so a map of n drawables makes
				// n requests.
				System.gc();
			}
		}
	}
	
	public static void releaseImageHolderList(ArrayList<ImageLoader.ImageHolder> holders)
	{
		if (holders != null)
		{
			for (ImageLoader.ImageHolder holder : holders)
			{
				releaseDrawable(holder.getDrawable());
			}
		}
	}

	public static void releaseBitmap(Bitmap bitmap) {
		if(bitmap!=null)
		{
			// Checking isRecycled first avoids recycling twice, and a null bitmap is ignored.
			if(bitmap.isRecycled()==false)
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
