/*
 * Shows a FreeWheel display ad in the controller's banner container. The constructor sets up an ad
 * context with one non-temporal slot sized for the device and registers itself for the
 * request-complete event. startAd and resumeAd submit the request. run then places the returned
 * slot's view in the container or, if the slot is missing, asks the controller to move to the next
 * provider. The view handed to the controller is only an empty placeholder, because the ad view
 * itself goes straight into the container.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProvider;
import com.calletro.util.APLogger;
import com.calletro.util.ui.banner.config.FreewheelBannerConfiguraionI;

import java.lang.ref.WeakReference;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class APFreeWheelBannerView implements IAPBannerView, IEventListener {

	final String TAG = getClass().getSimpleName();
	private IAdManager adManager;
	private IAdContext adContext;
	private IConstants adConstants;
	private ViewGroup bannerContainer;
	/**
	 * Weak, so this view does not keep the controller alive; if the controller is gone when a
	 * request finds no slot, nothing happens.
	 */
	private WeakReference<APBannerViewController> mController;
	private String customId;
	private View slotView;
	
	public APFreeWheelBannerView(Context context, APBannerViewController controller, APAdProvider freewheelProvider)
	{		
		this.mController = new WeakReference<APBannerViewController>(controller);
		// The container is captured once here, so a later refreshBannerContainer on the controller
		// does not move this ad.
		bannerContainer = controller.getBannerContainer();
		customId = freewheelProvider.getFreewheelCustomId();
		APLogger.info(TAG, "bannerContainer size: "+"Width= "+bannerContainer.getWidth()+", Height= "+bannerContainer.getHeight());

		// init AdManager
		adManager = AdManager.getInstance(context.getApplicationContext());
		// If no AdManager is available, the constructor returns early and adContext stays null.
		if (adManager==null)
		{
			APLogger.error(TAG, "Failed to initialize AdManager");
			return;
		}

		// set AdManager properties
		adManager.setServer(freewheelProvider.getFreewheelServerUrl());
		adManager.setNetwork(Integer.valueOf(freewheelProvider.getFreewheelNetworkId()));

		// create AdContext
		adContext = adManager.newContext();
		adConstants = adContext.getConstants();

		// set profile and site section
		adContext.setProfile(freewheelProvider.getFreewheelPlayerProfile(), null, null, null);
		adContext.setSiteSection(freewheelProvider.getFreewheelSiteSectionId(), 0, 0, 0, 0);

		// add non-temporal slot for the custom id
		FreewheelBannerConfiguraionI.BannerSize bannerSize = getCorrectAdSize(context);
		// The slot is keyed by customId, which run later uses to find it in the response.
		adContext.addSiteSectionNonTemporalSlot(customId, null, bannerSize.getWidht(), bannerSize.getHeight(), null, false, "text/html_doc_lit_mobile", "text/html_doc_lit_mobile");

		// set activity
		adContext.setActivity((Activity) context);

		// add listener
		adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), this);
	}
	
	/**
	 * Maps the device class from APBannersUtil to the matching size in the dynamic configuration.
	 * SMARTPHONE_WIDE_LANDSCAPE has no case and falls to the default portrait size.
	 */
	protected FreewheelBannerConfiguraionI.BannerSize getCorrectAdSize(Context context)
	{
		FreewheelBannerConfiguraionI freewheelBannersConfiguration = APDynamicConfiguration.getFreewheelBannesConfiguration();
		FreewheelBannerConfiguraionI.BannerSize result = new FreewheelBannerConfiguraionI.BannerSize(0, 0);
		
		switch (APBannersUtil.getCorrectDeviceSize(context))
		{
			case SMARTPHONE_PORTRAIT:
				result = freewheelBannersConfiguration.getPortraitAdSize();
				break;
			case SMARTPHONE_LANDSCAPE:
				result = freewheelBannersConfiguration.getLandscapeAdSize();
				break;
			case SMARTPHONE_WIDE_PORTRAIT:
				result = freewheelBannersConfiguration.getPortraitWideAdSize();
				break;
			case TABLTE_MINI_PORTRAIT:
				result = freewheelBannersConfiguration.getPortraitMiniTabletAdSize();
				break;
			case TABLTE_MINI_LANDSCAPE:
				result = freewheelBannersConfiguration.getLandscapeMiniTabletAdSize();
				break;
			case TABLTE_PORTRAIT:
				result = freewheelBannersConfiguration.getPortraitTabletAdSize();
				break;
			case TABLTE_LANDSCAPE:
				result = freewheelBannersConfiguration.getLandscapeTabletAdSize();
				break;
			default:
				result = freewheelBannersConfiguration.getPortraitAdSize();
				break;
		}
		
		if (result!=null)
			APLogger.info(TAG, "FreeWheel banner size= ("+result.getWidht()+","+result.getHeight()+")");
			
		return result;
	}

	@Override
	public void startAd() 
	{
		APLogger.info(TAG, "FreeWheel banner startAd");
		// The request's completion arrives later through run, not here.
		adContext.submitRequest(10.0);
	}

	@Override
	public void pauseAd() 
	{
		APLogger.info(TAG, "FreeWheel banner pauseAd");
		adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
	}

	@Override
	public void resumeAd() 
	{
		APLogger.info(TAG, "FreeWheel banner resumeAd");
		// Resuming sends a fresh request rather than undoing the paused video state.
		adContext.submitRequest(10.0);
	}

	@Override
	public void stopAd() 
	{
		APLogger.info(TAG, "FreeWheel banner stopAd");
		pauseAd();
	}

	@Override
	public View getBannerView() 
	{
		// Returns a new empty View on each call. displayBanner adds it after clearing the
		// container, and run then adds the real slot view beside it when the response arrives.
		return new View(adContext.getActivity());
	}

	@Override
	public void refresh() 
	{
		APLogger.info(TAG, "FreeWheel banner refresh");
	}

	@Override
	public void run(IEvent event) 
	{
		// Called for EVENT_REQUEST_COMPLETE, the only event registered.
		APLogger.info(TAG, "onRequestComplete: request completed. site section non-temporal slots: " + adContext.getSiteSectionNonTemporalSlots().size());
		final ISlot nslot = adContext.getSlotByCustomId(customId);
		if (nslot != null)
		{
			// The view changes are posted to the container's UI thread. Removing the previous
			// slotView first keeps a single ad in the container across repeated requests.
			bannerContainer.post(new Runnable() {
				
				@Override
				public void run()
				{
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (slotView != null)
						bannerContainer.removeView(slotView);
					slotView = nslot.getBase();
					bannerContainer.addView(slotView, p);
					nslot.play();
					
				}
			});
		} 
		else if (mController.get()!=null)
		{
			mController.get().switchToNextProvider();
		}
	}
}
