/*
 * Supplies a Gallery with one ImageView per ImageHolder, building each view once per image id and
 * filling it asynchronously. The first getView for an id builds a view that shows the animated
 * image_loading drawable. It caches that view in imageId2Image and starts an ImageLoader with this
 * adapter as listener. onTaskComplete later finds the same view by the id in the result, stops the
 * animation and shows the loaded drawable. A cyclic adapter copies the holders into a
 * CyclicArrayList and reports a very large count so the gallery can keep scrolling.
 */
package com.calletro.loader.image;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.MemoryUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.datastructure.CyclicArrayList;

import java.util.ArrayList;
import java.util.HashMap;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicProtectedClassMemberNames;

@Keep
@KeepPublicProtectedClassMemberNames
public class LazyImageAdapter extends BaseAdapter implements AsyncTaskListener<ImageLoader.ImageHolder[]>
{
	protected  ArrayList<ImageLoader.ImageHolder> mImageHolders;
	protected Activity mContext;
	/**
	 * Cache of every view built so far, one per image id. onTaskComplete depends on it to route
	 * results, and getView never reuses convertView, so views stay here until releaseMemory.
	 */
	protected HashMap<String,ImageView> imageId2Image=new HashMap<String,ImageView>();
	protected boolean cyclic=false;
	int mGalleryItemBackground;
	protected Gallery.LayoutParams containerLayoutParams;
	protected ScaleType scaleType=ScaleType.FIT_XY;
	
	public LazyImageAdapter(Activity context,ArrayList<ImageLoader.ImageHolder> imageHolders)
	{				
		mContext=context;
		mImageHolders=imageHolders;
		containerLayoutParams = new Gallery.LayoutParams(431,198);
	}
	
	/**
	 * With isCyclic the holders are copied into a new CyclicArrayList, so later changes to the
	 * caller's list are not seen; otherwise the caller's list is shared.
	 */
	public LazyImageAdapter(Activity context,ArrayList<ImageLoader.ImageHolder> imageHolders,boolean isCyclic)
	{				
		mContext=context;
		if (isCyclic)
		{
			cyclic=true;
			mImageHolders=new CyclicArrayList<ImageLoader.ImageHolder>();
			for (int i=0;i<imageHolders.size();i++)
				mImageHolders.add(imageHolders.get(i));
		}
		else
		{
			mImageHolders=imageHolders;
		}
		containerLayoutParams = new Gallery.LayoutParams(431,198);
	}
	
	public void setLayoutParams(Gallery.LayoutParams containerLayoutParams)
	{
		this.containerLayoutParams=containerLayoutParams;
	}
	
	@Override
	public int getCount() 
	{
		// A cyclic list of one item keeps its real count of 1. With two or more items, 1000000
		// positions are reported, and getItem and getView pass those raw positions straight to the
		// list.
		if (cyclic && mImageHolders.size()>1 )
			return 1000000;
		else
			return mImageHolders.size();
	}
	

	@Override
	public ImageLoader.ImageHolder getItem(int position) 
	{
		return mImageHolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageLoader.ImageHolder imageHolder = mImageHolders.get(position);
		String imageId = imageHolder.getImageId();
		ImageView image;
		// A cached view only gets scaleType reapplied; its loading animation or loaded image stays
		// as it was.
		if (imageId2Image.containsKey(imageId))
		{
			image=imageId2Image.get(imageId);
			image.setScaleType(scaleType);
		}
		else
		{
			image=new ImageView(mContext);
			image.setLayoutParams(containerLayoutParams);
			image.setTag(imageId);
			image.setScaleType(ScaleType.CENTER);
			image.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
			// The cast requires the image_loading resource to be an AnimationDrawable.
			AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
			animation.start();
			image.setScaleType(ScaleType.CENTER);
			toggleLoadingAnimation(image, true);
			imageId2Image.put(imageId, image);
			// Loading starts only when the view is first created, so each id is fetched once while
			// it stays cached.
			loadImage(imageHolder);
		}
		
		return image;
	}
	
	protected void loadImage(ImageLoader.ImageHolder imageHolder)
	{
		ImageLoader imageLoader=new ImageLoader(this,imageHolder);
		imageLoader.loadImages();
	}
	protected void loadImage(ImageLoader.ImageHolder imageHolder, AsyncTaskListener<ImageHolder[]> task)
	{
		ImageLoader imageLoader=new ImageLoader(task,imageHolder);
		imageLoader.loadImages();
	}
	
	protected void toggleLoadingAnimation(final ImageView image, final boolean start){
		// The drawable is captured now, before the Runnable runs, so callers must call this while
		// the view still shows the loading animation.
		final AnimationDrawable loading = (AnimationDrawable) image.getDrawable();
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (start){
					loading.start();
				}else {
					loading.stop();
				}
				
			}
		});
	}

	@Override
	public void handleException(Exception e) 
	{
	}

	@Override
	public void onTaskComplete(ImageHolder[] result) {
		// Only the first holder of the result is read; loadImage creates each ImageLoader with a
		// single holder.
		String imageId = result[0].imageId;
		Drawable image = result[0].drawable;
		
		ImageView view = imageId2Image.get(imageId);
		// Must come before setImageDrawable, because toggleLoadingAnimation reads the current
		// drawable, which is still the loading animation at this point.
		toggleLoadingAnimation(view,false);
		view.setScaleType(ScaleType.FIT_XY);
		view.setBackgroundResource(OSUtil.getColorResourceIdentifier("transparent"));
		view.setImageDrawable(image);
	}

	@Override
	public void onTaskStart() 
	{
	}
	
	public void releaseMemory(){
		MemoryUtil.releaseImageViewMap(imageId2Image);
	}
}
