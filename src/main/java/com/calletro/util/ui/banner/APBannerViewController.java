/*
 * Drives the ad banner slot and the optional rich-media slot from the account's ordered list of ad
 * providers. The constructor reads that list, picks the first provider and asks
 * APBannerViewFactory for matching views. Callers then use displayBanners and the pause, resume,
 * stop and refresh methods, which forward to whichever views exist. When a banner view gets no ad,
 * it calls switchToNextProvider, which moves one step down the list and shows the next provider's
 * banner. Once the list runs out, the listener hears adFailed instead.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.model.APAdProvider;
import com.calletro.util.AppData;
import com.calletro.util.ui.banner.listener.APBannerListenerI;

import java.util.List;

public class APBannerViewController
{
    /**
     * Default leaves the banner container as it is when every provider has failed, and ZeroSize
     * sets its height to 0. The field starts null, which acts like Default.
     */
    public static enum NoAdBehaviour { Default, ZeroSize };
    private List<APAdProvider> adProviders;
    /**
     * Position of currentProvider in adProviders; only switchToNextProvider moves it, and only
     * forward.
     */
    private int currProviderIndex;
    private APAdProvider currentProvider;
    private Context context;
    private ViewGroup bannerContainer;
    private ViewGroup richMediaContainer;
    private IAPBannerView bannerView;
    private IAPBannerView richMediaView;
    private String bannerUrlSectionIdentifier;
    private String pattern;
    private APLocalBannerOnClickCallback onClickCallBack;
    private APBannerListenerI mBannerListener;
    private NoAdBehaviour noAdBehaviour;
    private boolean isRichMediaActive;

    public APBannerViewController(Context context, ViewGroup bannerContainer)
    {
        this(context, bannerContainer, null);
    }

    public APBannerViewController(Context context, ViewGroup bannerContainer, APLocalBannerOnClickCallback onClickCallback)
    {
        this(context, bannerContainer, onClickCallback, null);
    }

    public APBannerViewController(Context context, ViewGroup bannerContainer, APLocalBannerOnClickCallback onClickCallback, ViewGroup richMediaContainer)
    {
        this(context, bannerContainer, onClickCallback, richMediaContainer, null, null);
    }


    /**
     * The shorter constructors all land here with nulls for the missing arguments. The provider
     * must be chosen before either view is built, because both factory calls read its type.
     */
    public APBannerViewController(Context context, ViewGroup bannerContainer, APLocalBannerOnClickCallback onClickCallback, ViewGroup richMediaContainer, String bannerUrlSectionIdentifier, String pattern)
    {

        this.context = context;
        this.bannerContainer = bannerContainer;
        this.onClickCallBack = onClickCallback;
        this.richMediaContainer = richMediaContainer;
        this.bannerUrlSectionIdentifier = bannerUrlSectionIdentifier;
        this.pattern = pattern;
        adProviders = AppData.getInstance().getAccount().getAdProviders();
        initAdProvider();
        initBannerView();
        initRichMediaView();
    }

    private void initAdProvider()
    {
        // With an empty provider list currentProvider stays null, so no views are built and every
        // display, pause or refresh call does nothing.
        if (adProviders.size() > 0)
        {
            currentProvider = adProviders.get(0); //Start the sequence
            currProviderIndex = 0;
        }
    }

    private void initBannerView()
    {
        if (currentProvider != null)
        {
            bannerView = APBannerViewFactory.getInstance().getBannerView(context, this, currentProvider.getType(), onClickCallBack, bannerUrlSectionIdentifier, pattern);
        }
    }

    private void initRichMediaView()
    {
        // Rich media is only built when a container was given, so the two- and three-argument
        // constructors never create it.
        if (currentProvider != null && richMediaContainer != null)
        {
            richMediaView = APBannerViewFactory.getInstance().getRichMediaView(context, this, richMediaContainer, currentProvider.getType());
        }
    }

    public void switchToNextProvider()
    {
        // Example with three providers: from index 0 or 1 this advances, but from index 2 the test
        // 2 < 2 fails and the failure branch runs. With an empty list, 0 < -1 fails at once. Only
        // the banner view is replaced; the rich-media view keeps its provider.
        if (currProviderIndex < adProviders.size() - 1)
        {
            currentProvider = adProviders.get(currProviderIndex + 1);
            currProviderIndex++;
            bannerView = APBannerViewFactory.getInstance().getBannerView(context, this, currentProvider.getType(), onClickCallBack, bannerUrlSectionIdentifier, pattern);
            displayBanner();
        }
        else
        {
            if (noAdBehaviour == NoAdBehaviour.ZeroSize)
            {
                bannerContainer.getLayoutParams().height = 0;
            }
            
            if (null != mBannerListener)
            {
            	mBannerListener.adFailed();
            }
        }
    }

    public void displayBanners()
    {
        displayBanner();
        displayRichMedia();
    }

    public void displayBanner()
    {
        if (bannerView != null)
        {
            // Clearing first leaves only the current banner in the container, which matters when
            // switchToNextProvider swaps views.
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView.getBannerView());
            bannerView.startAd();
        }
    }

    public void displayRichMedia()
    {
        if (richMediaView != null)
        {
            richMediaContainer.addView(richMediaView.getBannerView());
            richMediaView.startAd();
        }
    }

    public void pauseBanners()
    {
        if (bannerView != null)
        {
            bannerView.pauseAd();
        }
        if (richMediaView != null)
        {
            richMediaView.pauseAd();
        }
    }

    public void stopBanners()
    {
        if (bannerView != null)
        {
            bannerView.stopAd();
        }
        if (richMediaView != null)
        {
            richMediaView.stopAd();
        }
    }

    public void resumeBanners()
    {
        if (bannerView != null)
        {
            bannerView.resumeAd();
        }
        if (richMediaView != null)
        {
            richMediaView.resumeAd();
        }
    }

    public void refreshBanners()
    {
        if (bannerView != null)
        {
            bannerView.refresh();
        }
        if (richMediaView != null)
        {
            richMediaView.refresh();
        }
    }

    /**
     * Rebuilds the banner for the same current provider with a new section identifier, which the
     * factory applies to Google ad unit ids; the pattern given at construction is kept.
     */
    public void replaceBanner(String newUrlSectionIdentifier)
    {
        this.bannerUrlSectionIdentifier=newUrlSectionIdentifier;
        bannerContainer.removeAllViews();
        initBannerView();
        displayBanner();
    }

    public void hideRichMedia()
    {
        richMediaContainer.setVisibility(View.GONE);
    }

    /**
     * Empties the old container before swapping so it keeps no views the controller no longer
     * tracks. Nothing is re-added here, so displayBanner or displayRichMedia must follow.
     */
    public void refreshBannerContainer(ViewGroup newBannerContainer)
    {
        if (bannerContainer != null)
        {
            bannerContainer.removeAllViews();
        }
        bannerContainer = newBannerContainer;
    }

    public void refreshRichMediaContainer(ViewGroup newRichMediaContainer)
    {
        if (richMediaContainer != null)
        {
            richMediaContainer.removeAllViews();
        }
        richMediaContainer = newRichMediaContainer;
    }

    public void setRichMediaActive(boolean isActive) {
        this.isRichMediaActive = isActive;
    }

    public void setBannerContainer(ViewGroup bannerContainer)
    {
        this.bannerContainer = bannerContainer;
    }
    
    public ViewGroup getBannerContainer() {
    	return bannerContainer;
    }

    public NoAdBehaviour getNoAdBehaviour()
    {
        return noAdBehaviour;
    }

    public void setNoAdBehaviour(NoAdBehaviour noAdBehaviour)
    {
        this.noAdBehaviour = noAdBehaviour;
    }
    
    public APBannerListenerI getBannerListener() 
    {
    	return mBannerListener;
    }
    
    public void setBannerListener(APBannerListenerI bannerListener) 
    {
    	mBannerListener = bannerListener;
    }
}
