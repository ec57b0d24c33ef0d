package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Generic banner component.
 *
 */
public class APLocalBanner extends ImageSwitcher implements
		AsyncTaskListener<ImageLoader.ImageHolder[]>, ViewSwitcher.ViewFactory {
  
	/**
	 * Implementation of onclick action callback
	 * 
	 */
	public interface OnClickCallback {
		public void onClick (ImageLoader.ImageHolder holder);
	}

	Context mContext;
	int position = 0;
	int refreshRate;
	boolean isLandscape;
	boolean isXLargeScreen;
	Timer timer;
	/**
	 * Static, so this flag is shared by every banner. Once any instance has loaded, later
	 * loadBanners calls in the same orientation reuse the cached drawables instead of loading again.
	 */
	static boolean addsLoaded = false;
	static boolean loadedLandscape = false;
	
	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_LINK = "link";
	public static final String TYPE_KEY = "type";
	public static final String LINK_URL_KEY = "link";
	
	OnClickCallback clickCallback;
	
	/**
	 * Images list to be shown.
	 */
	protected static ArrayList<ImageLoader.ImageHolder> imageHolders;

	/**
	 * Keep a map of Drawables to image ID
	 */
	static HashMap<String, Drawable> imageId2Drawable = new HashMap<String, Drawable>();

	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	boolean runOnLoad = true;
	
	static int instanceNum = 0;

	/**
	 * Custom banner constructor
	 * 
	 * @param context
	 * @param refreshRate
	 *            The rate in which the banner will refresh its self.
	 */
	public APLocalBanner(Context context, int refreshRate, boolean isLandscape) {
		super(context);
		// Each new instance starts one image further along, so banners created in sequence do not
		// all open on the same image.
		position = instanceNum++;
		mContext = context;
		this.refreshRate = refreshRate;
		this.isLandscape = isLandscape;
		this.isXLargeScreen = OSUtil.isXLargeScreen(context);
		// Stays hidden until showBanners runs, which happens after the images are loaded.
		setVisibility(View.GONE);
		setLayoutParams(params);
		setFactory(this);
		
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickCallback != null){
					clickCallback.onClick(getCurrentImageHolder());
				}
				
			}
		});
		
	}

	/**
	 * Model preparation - fill the ImageHolders member that holds all images to
	 * load.
	 * 
	 * @param bannerCategory
	 */
	protected void prepareImageHolders(APCategory bannerCategory) {
		// Replaces the static list that all instances share.
		imageHolders = new ArrayList<ImageLoader.ImageHolder>();
		if (bannerCategory != null) { 
			List<APCategory> children = bannerCategory.getChildren();
			if (children != null) { 
				for (APCategory child : children) {
					// The image key depends on orientation, so the same category yields different
					// URLs in landscape and portrait.
					String url = child.getImage_json(
							isLandscape ? "landscape_banner_iphone"
									: "portrait_banner_iphone");
					ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(child.getName(),
							child.getId(), url);
					String linkUrl = child.getLink_url();
					// A child without link_url is marked as a category. Otherwise it is marked as
					// a link and carries the URL under LINK_URL_KEY.
					if (StringUtil.isEmpty(linkUrl)){
						holder.setExtension(TYPE_KEY, TYPE_CATEGORY);
					} else {
						holder.setExtension(TYPE_KEY, TYPE_LINK);
						holder.setExtension(LINK_URL_KEY, child.getLink_url());
					}
					imageHolders.add(holder);
				}
			}
		}
	}

	/**
	 * Load generic banner from category
	 * 
	 * @param bannerCategory
	 */
	public void loadBanners(APCategory bannerCategory) {
		if (!addsLoaded || loadedLandscape != isLandscape) {
			prepareImageHolders(bannerCategory);
			// An empty list starts no loader, so the banner stays GONE.
			if (imageHolders.size() > 0) {
				ImageLoader.ImageHolder[] imageHolderArray = new ImageLoader.ImageHolder[imageHolders
						.size()];
				imageHolders.toArray(imageHolderArray);
				ImageLoader loader = new ImageLoader(this, imageHolderArray);
				loader.loadImages();
			}
		} else {
			if (runOnLoad)
				showBanners();
		}

	}

	/**
	 * Start (or restart) the banner refresh timer.
	 */
	public void runRefreshTimer() {
		// Stops any running timer first, so a restart never leaves two timers switching images. A
		// cancelled Timer cannot be reused, which is why a new one is created.
		stopRefreshTimer();
		timer = new Timer();
		// A delay of 0 shows the first image at once. refreshRate must be positive, or
		// scheduleAtFixedRate throws IllegalArgumentException.
		timer.scheduleAtFixedRate(new SwitchImageTask(), 0, refreshRate);
	}

	/**
	 * Stop the banner animation.
	 */
	public void stopRefreshTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Show next candidate in the banner.
	 */
	public void showNextBanner() {
		// The modulo wraps past the last image. An empty list makes it throw ArithmeticException.
		String imageId = imageHolders.get(position % imageHolders.size())
				.getImageId();
		// HashMap.get returns null for an id with no stored drawable.
		this.setImageDrawable(imageId2Drawable.get(imageId));
		// After this step, position points one past the image on screen. getCurrentImageHolder
		// relies on that.
		position++;
	}
	
	/**
	 * Get the current image holder.
	 * 
	 * @return
	 */
	public ImageLoader.ImageHolder getCurrentImageHolder(){
		// Steps back to the image on screen. Position 0 means nothing has been shown yet, so the
		// first holder is used.
		int currentPosition = position == 0 ? 0 : position -1;
		return imageHolders
				.get(currentPosition % imageHolders.size());
	}

	/**
	 * Timer task that shows the next banner on the UI thread.
	 * 
	 */
	private class SwitchImageTask extends TimerTask {

		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNextBanner();
				}
			});
		}
	}

	public void handleException(Exception e) {

	}

	/**
	 * Drawables go into the shared static map keyed by image id before the loaded flag is set.
	 * showNextBanner then finds them.
	 */
	public void onTaskComplete(ImageLoader.ImageHolder[] imageHolders) {
		for (ImageLoader.ImageHolder holder : imageHolders) {
			imageId2Drawable.put(holder.getImageId(), holder.getDrawable());
		}
		addsLoaded = true;
		loadedLandscape = isLandscape;
		if (runOnLoad) {
			showBanners();
		}
	}

	public void showBanners() {
		setVisibility(View.VISIBLE);
		runRefreshTimer();
	}

	/**
	 * Hide the banner
	 */
	public void hideBanners() {
		setVisibility(View.GONE);
		stopRefreshTimer();
	}

	public void onTaskStart() {

	}

	/**
	 * Implementation of the interface ViewFactory.
	 * 
	 * @return Banner view generated
	 */
	public View makeView() {
		// ImageSwitcher calls this for each child view it creates. Every child fills the banner
		// and is stretched with FIT_XY.
		ImageView image = new ImageView(mContext);
		image.setLayoutParams(new ImageSwitcher.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		return image;
	}
	

	public void setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}
	
}
