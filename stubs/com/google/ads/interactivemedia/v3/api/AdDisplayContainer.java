/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {
	private VideoAdPlayer player;
	private ViewGroup adContainer;

	public void setPlayer(VideoAdPlayer player) {
		this.player = player;
	}

	public void setAdContainer(ViewGroup adContainer) {
		this.adContainer = adContainer;
	}
}
