/*
 * ImageView that loads its own image through an ImageLoader and keeps at most one load running.
 * Each setImageUrl call cancels the previous loader and wraps the caller's listener so the view
 * forgets the loader once it finishes or fails. A load still running when the view leaves the
 * window is cancelled.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class APNetworkImageView extends ImageView
{

	private ImageLoader _imageLoader;
	public APNetworkImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public APNetworkImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public APNetworkImageView(Context context)
	{
		super(context);
	}

	public void setImageUrl(ImageLoader.ImageHolder imageHolder, ImageLoader.APImageListener imageListener, int maxWidth, int maxHeight) {
		loadImage(imageHolder, imageListener, maxWidth, maxHeight);
	}

	public void setImageUrl(ImageLoader.ImageHolder imageHolder, ImageLoader.APImageListener imageListener) {
		// Zero sizes make loadImage take the unscaled path.
		loadImage(imageHolder, imageListener, 0, 0);
	}

	private void loadImage(ImageLoader.ImageHolder imageHolder, final ImageLoader.APImageListener imageListener, int imageWidth, int imageHeight) {

		if(_imageLoader != null) {
			_imageLoader.cancel();
		}

		// Clearing _imageLoader in these callbacks keeps a finished loader from being cancelled
		// later; onTaskStart is not forwarded to the caller.
		ImageLoader.APImageListener imageLoaderListenerWraper = new ImageLoader.APImageListener() {

			@Override
			public void onTaskStart() { }

			@Override
			public void onTaskComplete(ImageLoader.ImageHolder[] imageHolder) {
				_imageLoader = null;
				imageListener.onTaskComplete(imageHolder);
			}

			@Override
			public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
				imageListener.onRequestSent(imageHolder);
			}

			@Override
			public void handleException(Exception e) {
				_imageLoader = null;
				imageListener.handleException(e);
			}
		};

		_imageLoader = new ImageLoader(imageHolder, imageLoaderListenerWraper);

		if (shouldLoadScaledImages(imageWidth, imageHeight)) {
			_imageLoader.loadScaledImages(imageWidth, imageHeight);
		} else {
			_imageLoader.loadImages();
		}
	}

	private boolean shouldLoadScaledImages(int imageWidth, int imageHeight) {

		// Scaling needs both sizes, so 300 by 0 loads the full image.
		if(imageWidth == 0 || imageHeight == 0) {
			return false;
		} else {
			return true;
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		if(_imageLoader != null) {
			_imageLoader.cancel();
			// The bitmap is cleared only when a load was still in progress at detach.
			setImageBitmap(null);
			_imageLoader = null;
		}

		super.onDetachedFromWindow();
	}

}
