/*
 * Model of a banner: its placement (inline, bottom or splash), whether it is a link or an ad, and
 * its BannerConfiguration. The type is held in a field named kind with getKind and setKind. Both
 * enums use lowercase constant names.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APStarsBanner extends APModel {

	protected BannerLocation location;
	protected BannerType kind;
	
	protected BannerConfiguration configuration;
	
	public static enum BannerLocation {
		inline, bottom, splash
	}

	public static enum BannerType {
		link, ad
	}

	public BannerLocation getLocation() {
		return location;
	}

	public void setLocation(BannerLocation location) {
		this.location = location;
	}

	public BannerType getKind() {
		return kind;
	}

	public void setKind(BannerType kind) {
		this.kind = kind;
	}

	public BannerConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(BannerConfiguration configuration) {
		this.configuration = configuration;
	}
	
	
	
}
