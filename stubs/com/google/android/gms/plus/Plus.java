/* Stand-in for Google+ in Play services (not served): the API and scope a GoogleApiClient asks for. The
 * client never connects (Play services are not available), so the user stays signed out. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");

	private Plus() {
	}
}
