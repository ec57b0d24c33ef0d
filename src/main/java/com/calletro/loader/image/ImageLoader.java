package com.calletro.loader.image;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the image of each holder on a background thread and stores it on the holder. The listener
 * gets onTaskStart, then either onTaskComplete with the same holders in the same order, or
 * handleException with the first failure. Loaded drawables are kept in a static memory cache
 * until clearCache; an APImageListener hears onRequestSent for each holder that misses it.
 */
public class ImageLoader
{
	private static final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(60);

	private AsyncTaskListener<ImageHolder[]> listener;
	private ImageHolder[] holders;
	private LoadTask task;

	public ImageLoader(AsyncTaskListener<ImageHolder[]> listener, ImageHolder... holders)
	{
		this.listener = listener;
		this.holders = holders;
	}

	public ImageLoader(ImageHolder holder, APImageListener listener)
	{
		this(listener, holder);
	}

	public void loadImages()
	{
		load(null, 0, 0);
	}

	public void loadImages(BitmapFactory.Options opts)
	{
		load(opts, 0, 0);
	}

	public void loadScaledImages(int width, int height)
	{
		load(null, width, height);
	}

	/**
	 * After cancel the listener hears nothing more from this loader.
	 */
	public void cancel()
	{
		if (task != null)
			task.cancel(false);
	}

	public static void clearCache()
	{
		cache.evictAll();
	}

	private void load(BitmapFactory.Options opts, int width, int height)
	{
		task = new LoadTask(opts, width, height);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadTask extends AsyncTask<Void, ImageHolder, Exception>
	{
		private BitmapFactory.Options opts;
		private int width;
		private int height;

		LoadTask(BitmapFactory.Options opts, int width, int height)
		{
			this.opts = opts;
			this.width = width;
			this.height = height;
		}

		@Override
		protected void onPreExecute()
		{
			listener.onTaskStart();
		}

		@Override
		protected Exception doInBackground(Void... params)
		{
			try
			{
				for (ImageHolder holder : holders)
				{
					// Sizes and sample size are part of the key, so a scaled copy never stands in
					// for the full image.
					String key = holder.url + "|" + width + "x" + height + "|" + (opts == null ? 0 : opts.inSampleSize);
					Drawable drawable = cache.get(key);
					// MemoryUtil may have recycled a cached bitmap; it is loaded again then.
					if (drawable == null || (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().isRecycled()))
					{
						publishProgress(holder);
						if (width != 0 || height != 0)
							drawable = ServerUtil.loadScaledImage(holder.url, width, height);
						else if (opts != null)
							drawable = ServerUtil.loadImage(holder.url, opts);
						else
							drawable = ServerUtil.loadImage(holder.url);
						if (drawable != null)
							cache.put(key, drawable);
					}
					holder.drawable = drawable;
				}
			}
			catch (Exception e)
			{
				return e;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(ImageHolder... values)
		{
			if (listener instanceof APImageListener)
				((APImageListener) listener).onRequestSent(values[0]);
		}

		@Override
		protected void onPostExecute(Exception e)
		{
			if (e != null)
				listener.handleException(e);
			else
				listener.onTaskComplete(holders);
		}
	}

	public static interface APImageListener extends AsyncTaskListener<ImageHolder[]>
	{
		/**
		 * Called on the UI thread when the image of this holder is fetched from the network (not
		 * found in the memory cache).
		 */
		public void onRequestSent(ImageHolder imageHolder);
	}

	/**
	 * An image to load, with its id, title and string extensions. It is saved with Gson, so the
	 * loaded drawable is transient.
	 */
	public static class ImageHolder
	{
		String title;
		String imageId;
		String url;
		Map<String, String> extensions = new HashMap<String, String>();
		transient Drawable drawable;

		/**
		 * The url also serves as the image id.
		 */
		public ImageHolder(String url)
		{
			this("", url, url);
		}

		public ImageHolder(String title, String imageId, String url)
		{
			this.title = title;
			this.imageId = imageId;
			this.url = url;
		}

		public String getTitle()
		{
			return title;
		}

		public String getImageId()
		{
			return imageId;
		}

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

		public Drawable getDrawable()
		{
			return drawable;
		}

		public void setDrawable(Drawable drawable)
		{
			this.drawable = drawable;
		}

		public String getExtension(String key)
		{
			return extensions.get(key);
		}

		public void setExtension(String key, String value)
		{
			extensions.put(key, value);
		}
	}
}
