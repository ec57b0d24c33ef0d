/*
 * Listener that shows a loaded image in one ImageView, but only while the view's tag still equals
 * the image ID it was created for, so a view reused for another image is left alone. On success it
 * also stores the drawable in the holder. On failure it shows a named drawable resource or,
 * failing that, a fallback Drawable.
 */
package com.calletro.loader.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class ImageLoaderListener implements ImageLoader.APImageListener {

    private ImageView mImageView;
    private ImageLoader.ImageHolder mHolder;
    private String mImageViewPlaceHolder;
    private Drawable mImageFallbackDrawable;
    private String mImageId;
    
    public ImageLoaderListener(ImageView imageView, String imageId, ImageLoader.ImageHolder holder, String ImageViewPlaceHolder) {
        this.mImageView = imageView;
        this.mImageId = imageId;
        this.mHolder = holder;
        this.mImageViewPlaceHolder = ImageViewPlaceHolder;
        this.mImageFallbackDrawable = null;
    }

    public ImageLoaderListener(ImageView imageView, String imageId, ImageLoader.ImageHolder holder, Drawable imageFallbackDrawable) {
        this.mImageView = imageView;
        this.mImageId = imageId;
        this.mHolder = holder;
        this.mImageViewPlaceHolder = null;
        this.mImageFallbackDrawable = imageFallbackDrawable;
    }

    public void handleException(Exception e) {
        // The view's tag must be a String image ID set by the caller.
        String imageId = (String)mImageView.getTag();

        // The placeholder resource name wins when it is set; each constructor sets only one of the
        // two fallbacks.
        if (!StringUtil.isEmpty(mImageViewPlaceHolder) && (imageId.equals(mImageId))) {
            mImageView.setImageResource(OSUtil.getDrawableResourceIdentifier(this.mImageViewPlaceHolder));
        } else if (this.mImageFallbackDrawable != null && (imageId.equals(mImageId))){
            mImageView.setImageDrawable(this.mImageFallbackDrawable);
        }
    }

    public void onTaskComplete(ImageLoader.ImageHolder[] result) {
        String imageId = (String)mImageView.getTag();

        if(imageId.equals(mImageId)) {
            // Only the first result is used, and it is also cached in the holder.
            mImageView.setImageDrawable(result[0].getDrawable());
            mHolder.setDrawable(result[0].getDrawable());
        }
    }

    public void onTaskStart() {
    }

    @Override
    public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

    }
}
