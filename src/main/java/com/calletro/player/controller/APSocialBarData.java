package com.calletro.player.controller;

/**
 * What the media controller's social bar needs about the playing item: the Facebook object, the
 * public page to share, and whether capture and chat are on.
 */
public class APSocialBarData {

	public String fbObjectId;
	public String objectUrl;
	public boolean isCaptureVideoEnabled;
	public boolean isChatEnabled;
	public String itemName;
	public String itemId;
	public String itemShowName;
}
