package com.calletro.util.ui.banner;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Container for an ad banner.
 */
public class APBannerViewContainer extends LinearLayout {

	/**
	 * Adds no behaviour of its own; it only gives the banner host a separate type.
	 */
	public APBannerViewContainer(Context context) {
		super(context);
	}
}
