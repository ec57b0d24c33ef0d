/*
 * Cycles banner images for the Calletro ad provider inside an ImageSwitcher. load() fetches the
 * banner container through APLocalBannersLoader. loadBannersImages then builds image holders for
 * the current screen size and orientation, hands them to ImageLoader, and keeps the drawables by
 * image id. When a load finishes with runOnLoad set, showBanners makes the view visible and starts
 * a Timer whose task posts showNextBanner to the UI thread every refreshRate milliseconds. Clicks
 * go to a registered OnClickCallback, or else open a web view for link banners. clear() resets the
 * shared state so the next load starts over.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.calletro.activities.OrientedWebView;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.json.APLocalBannersLoader;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APBanner;
import com.calletro.model.APBannersContainer;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.APModelLoaderTaskListener;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Image switcher that cycles through banners configured for the Calletro ad provider. Banner
 * data, image holders and drawables sit in static fields, so every instance shows the same list
 * and only the first load fetches it.
 */
public class APLocalBannerView extends ImageSwitcher implements ViewSwitcher.ViewFactory, IAPBannerView {
	
	/**
	 * TYPE_KEY and LINK_URL_KEY are extension keys set on each ImageHolder; TYPE_CATEGORY and
	 * TYPE_LINK are the two values stored under TYPE_KEY.
	 */
	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_LINK = "link";
	public static final String TYPE_KEY = "type";
	public static final String LINK_URL_KEY = "link";
	
	private class ImageLoaderListener implements AsyncTaskListener<ImageLoader.ImageHolder[]> {

		@Override
		public void onTaskStart() {}

		@Override
		public void onTaskComplete(ImageHolder[] result) {
			// Drawables are keyed by image id so showNextBanner can look them up later without
			// loading again.
			for (ImageHolder holder : result) {
				imageId2Drawable.put(holder.getImageId(),
						holder.getDrawable());
			}
			// This flag is static, so later instances in the same orientation skip image loading
			// and go straight to showBanners.
			addsLoaded = true;
			// Recording the orientation lets loadBannersImages tell when a rotated instance needs
			// its own images.
			loadedLandscape = isLandscape;
			if (runOnLoad) {
				showBanners();
			}
		}

		@Override
		public void handleException(Exception e) {}

	}
	
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	Timer timer;

	OnClickCallback clickCallback;
	Activity mContext;
	/**
	 * When set, a finished load shows the banners right away instead of waiting for showBanners.
	 */
	boolean runOnLoad = true;
	APAdProvider calletroAdProvider;
	
	// Banner data and loaded images are shared by all instances
	static List<APBanner> banners = null;
	static boolean addsLoaded = false;
	static boolean loadedLandscape = false;
	static boolean bannersContainerLoaded = false;
	static ArrayList<ImageHolder> imageHolders;
	static HashMap<String, Drawable> imageId2Drawable = new HashMap<String, Drawable>();
	static int instanceNum = 0;
	
	int position = 0;
	boolean isXLargeScreen;
	/**
	 * Refresh period in milliseconds, derived from the provider's rate; it stays 0 when there is
	 * no Calletro provider.
	 */
	int refreshRate;
	boolean isLandscape;

	public APLocalBannerView(Context context, boolean isLandscape) {
		this(context, isLandscape, OSUtil.isXLargeScreen(context));
	}

	public APLocalBannerView(Context context, boolean isLandscape,
			boolean isXLargeScreen) {

		super(context);

		// Each instance starts at a different banner
		position = instanceNum++;

		mContext = (Activity) context;
		calletroAdProvider = AppData
				.getAdProvider(APAdProviderType.Calletro);
		if (calletroAdProvider != null) {
			// The provider rate is in seconds, so a rate of 30 becomes 30000 ms for the Timer.
			refreshRate = calletroAdProvider.getRefreshRate() * 1000;
		}
		this.isXLargeScreen = isXLargeScreen;
		this.isLandscape = isLandscape;

		// The view stays hidden until showBanners runs after images are ready.
		setVisibility(View.GONE);
		setLayoutParams(params);

		// ImageSwitcher asks the factory for the ImageViews it swaps between, so makeView must be
		// in place before any image is set.
		setFactory(this);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallback != null) {
					clickCallback.onClick(APLocalBannerView.this.getCurrentImageHolder());
				}
				else {
					ImageHolder imageHolder = getCurrentImageHolder();
					// Category banners do nothing here when no callback is registered; only link
					// banners open a page.
					if (imageHolder.getExtension(TYPE_KEY).equals(TYPE_LINK)) {
						OrientedWebView.launchOrientedWebView(
								mContext,
								imageHolder.getExtension(LINK_URL_KEY),
								true);
					}
				}
			}
			
		});


	}
	
	/**
	 * Does nothing without an Calletro provider. Once the container is loaded, later calls
	 * reuse the static banner list.
	 */
	public void load() {
		if (calletroAdProvider != null) {
			if (bannersContainerLoaded) {
				loadBannersImages();
			}
			else {
				// The request is keyed by the accountId property, and the result arrives in
				// LocalBannersLoaderListener.onTaskComplete.
				APLocalBannersLoader loader = new APLocalBannersLoader(new LocalBannersLoaderListener(mContext), AppData.getProperty("accountId"));
				loader.loadBean();
			}
		}
	}
	
	private class LocalBannersLoaderListener extends APModelLoaderTaskListener {

		public LocalBannersLoaderListener(Context context) {
			super(context);
		}

		@Override
		public void onTaskComplete(APModel result) {
			banners = ((APBannersContainer) result).getBanners();
			bannersContainerLoaded = true;
			loadBannersImages();
		}

		/**
		 * Errors are dropped, so bannersContainerLoaded stays false and a later load() requests
		 * the container again.
		 */
		@Override
		public void handleException(Exception e) {}
	
	}
	
	private void loadBannersImages() {
		// Images load once per orientation for all instances. If no holders are built, nothing loads and the view
		// stays hidden.
		if (!addsLoaded || loadedLandscape != isLandscape) {
			prepareImageHolders();
			if (imageHolders.size() > 0) {
				ImageHolder[] imageHolderArr = new ImageHolder[imageHolders
						.size()];
				imageHolders.toArray(imageHolderArr);
				ImageLoader imageLoader = new ImageLoader(
						new ImageLoaderListener(), imageHolderArr);
				imageLoader.loadImages();
			}
		}
		else if (runOnLoad) {
			showBanners();
		}
	}
	
	public void showBanners() {
		setVisibility(View.VISIBLE);
		runRefreshTimer();
	}
	
	public void hideBanners() {
		setVisibility(View.GONE);
		stopRefreshTimer();
	}
	
	public void runRefreshTimer() {
		// Cancelling first keeps repeated showBanners calls from running two timers; a delay of 0
		// shows the first banner at once.
		stopRefreshTimer();
		timer = new Timer();
		timer.scheduleAtFixedRate(new SwitchImageTask(), 0, refreshRate);
	}
	
	public void stopRefreshTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public void showNextBanner() {
		if (imageHolders == null) {
			stopRefreshTimer();
		}
		else {
			// The modulo wraps the counter: with 3 holders and position 4, holder 1 is shown.
			String imageId = imageHolders.get(position % imageHolders.size()).getImageId();
			setImageDrawable(imageId2Drawable.get(imageId));
			position++;
		}
	}
	
	private class SwitchImageTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, and view changes have to be made on the UI
			// thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNextBanner();
				}
			});

		}
	}
	
	private void prepareImageHolders() {
		// The list is rebuilt on each call so the holders match the current orientation and screen
		// size.
		imageHolders = new ArrayList<ImageHolder>();
		if (calletroAdProvider != null && banners != null) {
			for (APBanner banner : banners) {
				String imageURL;
				// One of four image URLs is chosen from the pair of large versus small screen and
				// landscape versus portrait.
				if (isXLargeScreen) {
					if (isLandscape) {
						imageURL = banner.getLarge_landscape_image_url();
					}
					else {
						imageURL = banner.getLarge_portrait_image_url();
					}
				}
				else {
					if (isLandscape) {
						imageURL = banner.getSmall_landscape_image_url();
					}
					else {
						imageURL = banner.getSmall_portrait_image_url();
					}
				}

				String linkUrl = banner.getLink_url();
				
				// Banners without a link point to a category
				boolean categoryBanner = StringUtil.isEmpty(linkUrl);

				// The holder's image id is the category id for category banners and the banner id
				// for link banners.
				ImageHolder ih = new ImageHolder(
						banner.getName(),
						categoryBanner ? banner.getCategory_id() : banner.getId(),
								imageURL);
				
				if (categoryBanner) {
					ih.setExtension(TYPE_KEY, TYPE_CATEGORY);
				}
				else {
					ih.setExtension(TYPE_KEY, TYPE_LINK);
					ih.setExtension(LINK_URL_KEY, linkUrl);
				}

				imageHolders.add(ih);
			}
		}
	}
	
	public ImageHolder getCurrentImageHolder() {
		// position has already moved past the shown banner, so it steps back one: after holder 2
		// is shown, position is 3 and index 2. A position of 0 means nothing is shown yet, so the
		// first holder is used.
		int index = (position == 0)? 0 : position - 1;
		return imageHolders.get(index % imageHolders.size());
	}
	
	@Override
	public View makeView() {
		ImageView i = new ImageView(mContext);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		return i;
	}
	
	public void setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public static boolean isLinkUrl(ImageHolder imageHolder) {
		// Calling equals on the constant makes a holder with no type extension yield false instead
		// of throwing.
		return TYPE_LINK.equals(imageHolder.getExtension(TYPE_KEY));
	}
	
	public interface OnClickCallback {
		void onClick(ImageHolder imageHolder);
	}

	/**
	 * Resetting instanceNum makes new instances start from banner 0 again.
	 */
	public static void clear() {
		banners = null;
		addsLoaded = false;
		bannersContainerLoaded = false;
		imageHolders = null;
		imageId2Drawable = new HashMap<String, Drawable>();
		instanceNum = 0;
	}
	
	/**
	 * These lifecycle calls are no-ops here; display is driven by load, showBanners and
	 * hideBanners.
	 */
	@Override
	public void startAd() {}

	@Override
	public void stopAd() {}

	@Override
	public void pauseAd() {}

	@Override
	public void resumeAd() {}
	
	@Override
	public View getBannerView() {
		return this;
	}

	@Override
	public void refresh() {}
}
