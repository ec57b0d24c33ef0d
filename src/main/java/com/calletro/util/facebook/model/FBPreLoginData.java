package com.calletro.util.facebook.model;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * What the Facebook login screen shows before the login starts: a title, up to four lines of
 * text, and an image given by URL, or by drawable resource id when there is no URL.
 */
@Keep
@KeepPublicClassMemberNames
public class FBPreLoginData {

	String title;
	String description1;
	String description2;
	String description3;
	String description4;
	String image;
	int resourceNum;

	public FBPreLoginData(String title, String description1, String description2, String description3,
			String description4, String image, int resourceNum) {
		this.title = title;
		this.description1 = description1;
		this.description2 = description2;
		this.description3 = description3;
		this.description4 = description4;
		this.image = image;
		this.resourceNum = resourceNum;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription1() {
		return description1;
	}

	public String getDescription2() {
		return description2;
	}

	public String getDescription3() {
		return description3;
	}

	public String getDescription4() {
		return description4;
	}

	public String getImage() {
		return image;
	}

	public int getResourceNum() {
		return resourceNum;
	}
}
