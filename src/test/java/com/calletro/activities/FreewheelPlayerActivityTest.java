/*
 * Drives the FreeWheel ad screen after installing a single FreeWheel provider on the loaded
 * account. The pre-roll's intent comes from the host and is run until the screen closes, which
 * must hand over to the Player for item 4001. The test then fires the player configuration's
 * completion listener by hand and checks that the resulting post-roll carries the external id and
 * starts nothing when it closes.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The FreeWheel ad screen: the stand-in's request fails, so a pre-roll hands over to the content and a post-roll closes. */
@RunWith(CalletroTestRunner.class)
public class FreewheelPlayerActivityTest {
	/**
	 * Plain activity shared by set-up and the test. The ad screen's start intent is read from it.
	 */
	Activity host;

	@Before
	public void loadAccount() throws Exception {
		StandIn.connect();
		host = Robolectric.setupActivity(Activity.class);
		// The account must be loaded before AppData.getAPAccount() is used below.
		AccountLoad.load(host);
		APAdProvider freewheel = new APAdProvider();
		freewheel.setType(APAdProviderType.Freewheel);
		freewheel.setFreewheelServerUrl("http://ads.example/fw");
		freewheel.setFreewheelNetworkId("42");
		freewheel.setFreewheelPlayerProfile("profile");
		freewheel.setFreewheelSiteSectionId("section-1");
		// A new list replaces whatever providers the account came with, so the FreeWheel provider
		// added next is the only one.
		AppData.getAPAccount().setAdProviders(new ArrayList<>());
		AppData.getAPAccount().getAdProviders().add(freewheel);
	}

	/**
	 * Builds the ad screen from the given intent and polls until it finishes itself. It then
	 * returns the next activity the screen started, which is null if it started none.
	 */
	Intent adScreenCloses(Intent start) throws Exception {
		FreewheelPlayerActivity ad = Robolectric.buildActivity(FreewheelPlayerActivity.class, start).setup().get();
		Idle.until("ad screen closed", ad::isFinishing);
		return shadowOf(ad).getNextStartedActivity();
	}

	@Test
	public void withNoAdAPreRollHandsOverToTheContentAndAPostRollCloses() throws Exception {
		FreewheelPlayerActivity.startFreewheelPlayerActivity(host, PlayerParameters.getSimpleVodParams("4001", "Episode 1", "The Stand-in Show"), true, "3002", "ext-4001");
		// startFreewheelPlayerActivity starts from host, so the pre-roll's intent is taken from
		// host's started activities.
		Intent player = adScreenCloses(shadowOf(host).getNextStartedActivity());
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("4001", player.getStringExtra(Player.VOD_ID_KEY));

		// the item plays to its end: the post-roll is asked for the same video asset
		Player content = Robolectric.buildActivity(Player.class, player).setup().get();
		// Playback's end is simulated by calling the configured completion listener directly, with
		// a null media player.
		APDynamicConfiguration.getPlayerConfiguration().getOnCompletionListener().onCompletion(null);
		Intent postRoll = shadowOf(content).getNextStartedActivity();
		assertEquals("ext-4001", postRoll.getStringExtra("external_id_key"));
		// Null means the post-roll screen closed without starting anything.
		assertNull(adScreenCloses(postRoll));
	}
}
