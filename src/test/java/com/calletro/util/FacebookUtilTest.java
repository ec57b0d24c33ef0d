/*
 * Tests FacebookUtil's token flow through the APFacebookAuthoriziation screen, and an Open Graph
 * post, recording every listener callback as a string in outcome. With a stored token, a matching
 * old app id and an expiration an hour ahead, getFBToken opens the screen, which hands that token
 * back and finishes. In the second test the screen instead starts the Facebook SDK's
 * LoginActivity, and a cancelled result reaches onCancel and clears the stored token. Each test
 * starts after AccountLoad and with no active session.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.APFacebookAuthoriziation;
import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.facebook.model.FBToken;
import com.calletro.util.facebook.model.opengraph.actions.LaughAction;
import com.calletro.util.facebook.model.opengraph.objects.TVShow;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class FacebookUtilTest {

	/**
	 * Callback results in order; tests compare its toString, such as "[cancel]".
	 */
	final List<String> outcome = new ArrayList<String>();
	final DialogListeners.APFBAuthorizationListener listener = new DialogListeners.APFBAuthorizationListener() {
		public void onComplete(FBToken token) {
			// Token and expiration joined by a space. For example, fb-token-1 expiring at
			// 1700000000000 ms gives "fb-token-1 1700000000000".
			outcome.add(token.getToken() + " " + token.getExpirationAsString());
		}

		public void onComplete(Bundle values) {
			outcome.add("bundle");
		}

		public void onError(FacebookException e) {
			outcome.add("error " + e);
		}

		public void onCancel() {
			outcome.add("cancel");
		}
	};

	@Before
	public void accountLoaded() throws Exception {
		StandIn.connect();
		// Resets the SDK's static active session so none carries over from another test.
		Session.setActiveSession(null);
		// AccountLoad.load needs an activity, built and set up here only for it.
		AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void storedTokenGoesThroughTheLoginScreenAndIsValidForItsPermissions() throws Exception {
		APBaseActivity activity = Robolectric.buildActivity(APBaseActivity.class).setup().get();
		String appId = FacebookUtil.getCurrentFBAppId(activity);
		long expiration = System.currentTimeMillis() + 3600000L;
		// Old app id equal to the current one, a token, and an expiration one hour (3600000 ms)
		// ahead: with these the screen returns the stored token without a login.
		FacebookUtil.setOldFBAppId(activity, appId);
		FacebookUtil.setFBAuthToken(activity, "fb-token-1");
		FacebookUtil.setFBTokenExpiration(activity, expiration);

		FacebookUtil.getFBToken(appId, activity, false, listener, BasicFBPermissions.getInstance());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(APFacebookAuthoriziation.class.getName(), started.getComponent().getClassName());
		// Building the screen from the started intent runs its lifecycle, which delivers the token
		// to the listener.
		APFacebookAuthoriziation screen = Robolectric.buildActivity(APFacebookAuthoriziation.class, started).setup().get();

		Idle.until("token handed back", () -> !outcome.isEmpty());
		assertEquals("[fb-token-1 " + expiration + "]", outcome.toString());
		assertTrue(screen.isFinishing());
		assertTrue(FacebookUtil.isTokenValid(BasicFBPermissions.getInstance()));
		// The same stored token passes for the basic permission set and fails for the player set.
		assertFalse(FacebookUtil.isTokenValid(PlayerFBPermissions.getInstance()));
	}

	@Test
	public void withoutTokenTheScreenAsksFacebookAndACancelledLoginReachesTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookUtil.setFBAuthToken(activity, "fb-token-old");
		FacebookUtil.getFBToken(FacebookUtil.getCurrentFBAppId(activity), activity, true, listener, PlayerFBPermissions.getInstance());
		APFacebookAuthoriziation screen = Robolectric.buildActivity(APFacebookAuthoriziation.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The login is started by the authorization screen, not by the caller's activity.
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());

		// Delivers a cancelled result to the screen, as when the user backs out of the login.
		shadowOf(screen).receiveResult(login, Activity.RESULT_CANCELED, null);
		Idle.until("login answered", () -> !outcome.isEmpty());
		assertEquals("[cancel]", outcome.toString());
		assertTrue(screen.isFinishing());
		// The cancel also clears the stored fb-token-old, so the validity check below fails.
		assertEquals(null, FacebookUtil.getFBAuthToken(activity));
		assertFalse(FacebookUtil.isTokenValid(BasicFBPermissions.getInstance()));
	}

	@Test
	public void anOpenGraphActionOnTheOpenSessionGoesToFacebookAndItsAnswerReachesTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String appId = FacebookUtil.getCurrentFBAppId(activity);
		FacebookUtil.setOldFBAppId(activity, appId);
		// logged in before with the publish permission (kept out of the SDK's token cache, which outlives the test)
		Session session = new Session.Builder(activity).setApplicationId(appId).setTokenCachingStrategy(new NonCachingTokenCachingStrategy()).build();
		// The token carries PUBLISH_PERMISSIONS; with this open session, postAction starts no
		// screen, as checked below.
		session.open(AccessToken.createFromExistingAccessToken("fb-token-1", null, null, null, FacebookUtil.PUBLISH_PERMISSIONS), null);
		Session.setActiveSession(session);

		FacebookUtil.postAction(activity, appId, new LaughAction(), new TVShow(StandIn.base() + "/shows/1"), listener);
		// no login screen; the hosts file resolves no Facebook host, so the SDK's request ends in its error
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Idle.until("action answered", () -> !outcome.isEmpty());
		// Only the prefix is checked, since the message comes from the SDK.
		assertTrue(outcome.toString(), outcome.get(0).startsWith("error com.facebook.FacebookException"));
	}
}
