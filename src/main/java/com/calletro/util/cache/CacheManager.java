/*
 * Keeps loaded images in memory under caller-chosen IDs and fetches missing ones with ImageLoader.
 * Each request method checks the map first and, on a hit, calls onResult synchronously. On a miss
 * it starts an ImageLoader and reports onRequestSentToServer when the task starts. It then stores
 * the drawable under the ID and hands it to the listener, or forwards the exception. The three
 * request variants differ only in how they decode the image: full size, scaled to a width and
 * height, or with a sample size.
 */
package com.calletro.util.cache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APBitmapFactoryOptionsUtil;

import java.util.HashMap;

public class CacheManager { 
	
	/**
	 * Keyed by ID, not URL: a hit ignores the URL and size arguments and returns whatever was
	 * stored first for that ID.
	 */
	protected HashMap<String, Drawable> imageId2Image = new HashMap<String, Drawable>();
	
	public Drawable getCachedImage(String imageId) {
		return imageId2Image.get(imageId);
	}
	
	/**
	 * Returns the started loader on a miss and null on a hit; on a hit the listener has already
	 * been called before the method returns.
	 */
	public ImageLoader requestImage(final String imageId, String imageURL, final CachingRequestListener<Drawable> listener) {
		ImageLoader imageLoader = null;
		if (imageId2Image.containsKey(imageId)) {
			listener.onResult(imageId2Image.get(imageId));
		} else {
			ImageHolder holder = new ImageHolder(imageURL);
			imageLoader = new ImageLoader(new AsyncTaskListener<ImageLoader.ImageHolder[]>() {
	
				@Override
				public void onTaskStart() {
					listener.onRequestSentToServer();
				}
	
				@Override
				public void onTaskComplete(ImageHolder[] result) {
						Drawable drawable = result[0].getDrawable();
						// Only the first holder is read because exactly one was passed; the cast
						// requires the loader to produce a BitmapDrawable, or a ClassCastException
						// occurs before the listener is called.
						imageId2Image.put(imageId, (BitmapDrawable)drawable);
						listener.onResult(drawable);
				}
	
				@Override
				public void handleException(Exception e) {
					listener.handleException(e);
				}
			}, holder);
			
			imageLoader.loadImages();
		}
		
		return imageLoader;
	}
	
	/**
	 * Shares the same ID space as the full-size request, so a later call for a different size
	 * still gets the cached image.
	 */
	public void requestScaledImage(final String imageId, String imageURL, int imageWidth, int imageHeight, final CachingRequestListener<Drawable> listener) {
		if (imageId2Image.containsKey(imageId)) {
			listener.onResult(imageId2Image.get(imageId));
		} else {
			ImageHolder holder = new ImageHolder(imageURL);
			ImageLoader imageLoader = new ImageLoader(new AsyncTaskListener<ImageLoader.ImageHolder[]>() {
	
				@Override
				public void onTaskStart() {
					listener.onRequestSentToServer();
				}
	
				@Override
				public void onTaskComplete(ImageHolder[] result) {
					Drawable drawable = result[0].getDrawable();
					imageId2Image.put(imageId, (BitmapDrawable)drawable);
					listener.onResult(drawable);
				}
	
				@Override
				public void handleException(Exception e) {
					listener.handleException(e);
				}
			}, holder);
			
			imageLoader.loadScaledImages(imageWidth, imageHeight);
		}
	}
	
	/**
	 * sampleSize goes into the decode options; with BitmapFactory's inSampleSize, 4 decodes the
	 * image at a quarter of its width and height.
	 */
	public void requestScaledImage(final String imageId, String imageURL, int sampleSize, final CachingRequestListener<Drawable> listener) {
		if (imageId2Image.containsKey(imageId)) {
			listener.onResult(imageId2Image.get(imageId));
		} else {
			ImageHolder holder = new ImageHolder(imageURL);
			ImageLoader imageLoader = new ImageLoader(new AsyncTaskListener<ImageLoader.ImageHolder[]>() {
	
				@Override
				public void onTaskStart() {
					listener.onRequestSentToServer();
				}
	
				@Override
				public void onTaskComplete(ImageHolder[] result) {
					Drawable drawable = result[0].getDrawable();
					imageId2Image.put(imageId, (BitmapDrawable) drawable);
					listener.onResult(drawable);
				}
	
				@Override
				public void handleException(Exception e) {
					listener.handleException(e);
				}
			}, holder);
			
			imageLoader.loadImages(APBitmapFactoryOptionsUtil.getSampleSizeOptions(sampleSize));
		}
	}
	
	/**
	 * Recycling frees each bitmap's pixel memory, so any view still drawing one of these drawables
	 * fails afterwards; drawables that are not bitmaps are just dropped.
	 */
	public void killCache() {
		for (String key : imageId2Image.keySet()) {
			Drawable drawable = imageId2Image.get(key);
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable)imageId2Image.get(key)).getBitmap().recycle();
			} 
		}
		
		imageId2Image.clear();
	}
	
	/**
	 * Drops the references without recycling, so drawables still shown elsewhere stay usable.
	 */
	public void clearCache() {
		imageId2Image.clear();
	}
	
	/**
	 * onRequestSentToServer fires only on a cache miss; onResult fires on both hits and successful
	 * loads.
	 */
	public interface CachingRequestListener<T> {
		
		public void onRequestSentToServer();
		
		public void onResult(T result);
		
		public void handleException (Exception e);
	}
}
