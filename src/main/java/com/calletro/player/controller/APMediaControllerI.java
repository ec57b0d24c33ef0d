package com.calletro.player.controller;

import com.calletro.model.APVodItem;
import com.calletro.util.ui.APVideoViewWrapper;

/**
 * The app's own playback controls, implemented by a view found in the player's layout.
 * setPlayer and the setters come before initView.
 */
public interface APMediaControllerI {

	void setPlayer(APVideoViewWrapper player);

	void setIsLive(boolean isLive);

	void setVODItem(APVodItem item);

	void initView();

	void setFBData(APSocialBarData data);

	void toggleMediaControllerState();

	void show();

	void hide();
}
