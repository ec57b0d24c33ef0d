/*
 * Checks the identity service against StandIn's answers through the code that calls it: device
 * registration with APUUIDCreateRequest, session creation with AISUtil, account loading with
 * APAccountLoader, and feed follow and unfollow with FeedPersistentUtil. Each answer or error is
 * read from a Heard listener; some responses are turned into JSON with Gson, so their fields are
 * checked by serialized name. Several cases choose the device by writing the QA_UUID and
 * QA_deviceAuthToken preferences before the call.
 */
package com.calletro.identityservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.identityservice.exception.APDeviceNotRegisteredExcpetion;
import com.calletro.identityservice.loader.APUUIDCreateRequest;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.identityservice.model.APUUIDCreateResponse;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.exception.APException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The identity service jobs against the stand-in (stubs/data/ais): device registration, session, push tags. */
@RunWith(CalletroTestRunner.class)
public class IdentityServiceTest {

	/**
	 * Set in connect before every test.
	 */
	Application app;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registrationAndSessionHandTheirCallerTheServiceAnswer() throws Exception {
		Heard<APUUIDCreateResponse> created = new Heard<>();
		// Registration stores the new UUID and token, which AISUtil then returns.
		new APUUIDCreateRequest(app, created, AppData.getProperty("bucketId")).post();
		// Serialized with Gson so the response's id and token are read by their JSON names.
		JsonObject device = new Gson().toJsonTree(created.result()).getAsJsonObject();
		assertNotNull(AISUtil.getUUID());
		assertEquals(AISUtil.getUUID(), device.get("id").getAsString());
		assertEquals(AISUtil.getDeviceAuthToken(app), device.get("token").getAsString());

		Heard<APCreateSessionResponse> opened = new Heard<>();
		// The session is created for the device just registered, in the same bucket.
		AISUtil.createSessionFromDeviceId(app, AppData.getProperty("bucketId"), opened);
		JsonObject session = new Gson().toJsonTree(opened.result()).getAsJsonObject();
		// The session's document field is itself a JSON string and is parsed again to reach
		// device_id.
		JsonObject document = JsonParser.parseString(session.get("document").getAsString()).getAsJsonObject();
		assertEquals(AISUtil.getUUID(), document.get("device_id").getAsString());
		// Checks only that a signature is present, not its value.
		assertFalse(session.get("signature").getAsString().isEmpty());
	}

	@Test
	public void anUnknownDeviceOrNoDeviceIdReachesTheCallerAsItsError() throws Exception {
		// The service refuses a session (403) to a device it does not know: the account load reports it.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "unknown-device");
		PreferenceUtil.getInstance().setStringPref("QA_deviceAuthToken", "token-x");
		Heard<APAccount> account = new Heard<>();
		// The failure reaches the listener as APDeviceNotRegisteredExcpetion, not as a plain
		// connection error.
		new APAccountLoader(account, "1001").loadBean();
		assertTrue(account.exception() instanceof APDeviceNotRegisteredExcpetion);

		// With no device id nothing is registered.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		Heard<APUUIDCreateResponse> created = new Heard<>();
		new APUUIDCreateRequest(app, created, AppData.getProperty("bucketId")).post();
		assertTrue(created.exception() instanceof APDeviceIdException);
	}

	@Test
	public void followingAFeedPutsAndRemovesItsPushTagOnTheDevice() throws Exception {
		// A device the service knows, so following and unfollowing both succeed.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
		Heard<Boolean> follow = new Heard<>();
		FeedPersistentUtil.followFeed("feed_f1", follow);
		assertTrue(follow.result());
		Heard<Boolean> unfollow = new Heard<>();
		FeedPersistentUtil.unfollowFeed("feed_f1", unfollow);
		assertTrue(unfollow.result());

		// A device the service does not know: its 404 comes back at once, through both wrappings.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "unknown-device");
		Heard<Boolean> refused = new Heard<>();
		FeedPersistentUtil.followFeed("feed_f1", refused);
		// The 404 reaches the caller as an APConnectionException; the cast fails the test if
		// another type arrives.
		assertEquals(404, ((APException.APConnectionException) refused.exception()).getStatusCode());
	}
}
