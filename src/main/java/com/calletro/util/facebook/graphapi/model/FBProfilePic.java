package com.calletro.util.facebook.graphapi.model;

/**
 * A Graph user or page with its picture: {"id", "name", "picture": {"data": {"url"}}}.
 */
public class FBProfilePic extends FBModel {
	protected FBPicture picture;

	/**
	 * Null when the picture was not asked for.
	 */
	public String getUrl() {
		if (picture == null || picture.getFBPictureData() == null)
			return null;
		return picture.getFBPictureData().getUrl();
	}
}
