/*
 * Toggles a favourite through FavoritesUtil and confirms the server kept it by loading the profile
 * again. loadProfile fetches account 1001's profile and installs it with
 * CustomApplication.setUserProfile, where getFavorites then reads it. Each toggle fires
 * AP_BROKER_END_USER_PROFILE_UPDATE_RESULT. The test waits for the count of those before
 * reloading, so the reload sees the saved state.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.app.CustomApplication;
import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class FavoritesUtilTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		// the stand-in's device 0001, whose profile has favourite 4001
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
	}

	/** Loads the profile from the server and makes it the app's, as a host app does. */
	static APEndUserProfile loadProfile() throws InterruptedException {
		Heard<APModel> heard = new Heard<APModel>();
		new APEndUserProfileLoader(heard, "1001").loadBean();
		// The loader hands back an APModel; the cast relies on this loader producing a profile.
		APEndUserProfile profile = (APEndUserProfile) heard.result();
		CustomApplication.setUserProfile(profile);
		return profile;
	}

	@Test
	public void toggledFavouriteIsKeptByTheServer() throws Exception {
		final List<Object> updates = new ArrayList<Object>();
		// Null params are recorded as "saved", anything else as itself, so an error payload would
		// show in the final list.
		IAPBrokerListener listener = (type, params) -> updates.add(params == null ? "saved" : params);
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_END_USER_PROFILE_UPDATE_RESULT, listener);
		try {
			assertEquals("[4001]", loadProfile().getFavoriteIds().toString());
			// true means 4002 was added; the same call on a present id removes it and returns
			// false.
			assertTrue(FavoritesUtil.toggleFavoriteState("4002"));
			Idle.until("added", () -> updates.size() == 1);
			assertEquals("[4001, 4002]", loadProfile().getFavoriteIds().toString());
			// Index 1 holds 4002, after 4001, in the order the reloaded profile lists them.
			assertEquals("4002", FavoritesUtil.getFavorites().get(1).getId());

			assertFalse(FavoritesUtil.toggleFavoriteState("4002"));
			Idle.until("removed", () -> updates.size() == 2);
			assertEquals("[saved, saved]", updates.toString());
			assertEquals("[4001]", loadProfile().getFavoriteIds().toString());
		} finally {
			// Removed in finally because the broker is shared with other tests.
			APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_END_USER_PROFILE_UPDATE_RESULT, listener);
		}
	}
}
