/*
 * Gson model for one app link entry, holding the appsite_url that APPLink.getUrlScheme parses into
 * a Uri.
 */
package com.calletro.util.facebook.applink;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;

@Keep@KeepPublicProtectedClassMemberNames@KeepPublicGettersSetters
public class APPLinkData {
	protected String appsite_url;

	public String getAppsite_url() {
		return appsite_url;
	}

	public void setAppsite_url(String appsite_url) {
		this.appsite_url = appsite_url;
	}
}
