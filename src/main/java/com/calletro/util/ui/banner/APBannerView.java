package com.calletro.util.ui.banner;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base class for banner views, unify functionality
 *
 */
public abstract class APBannerView extends LinearLayout {
	
	/**
	 * Distinguishes a regular banner slot from a rich media slot.
	 */
	public static enum BannerViewType{BANNER, RICH_MEDIA;}
	
	public APBannerView(Context context)
	{
		super(context);
	}

}
