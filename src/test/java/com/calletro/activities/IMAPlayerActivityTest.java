package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The IMA ad screen: the stand-in serves no ad, so the content player follows (or, for a post-roll, the screen just closes). */
@RunWith(CalletroTestRunner.class)
public class IMAPlayerActivityTest {
	Activity host;
	PlayerParameters episode = PlayerParameters.getSimpleVodParams("4001", "Episode 1", "The Stand-in Show");

	@Before
	public void loadAccount() throws Exception {
		StandIn.connect();
		host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		APDynamicConfiguration.getPlayerConfiguration().setOnCompletionListener(null);
	}

	/** Runs the ad screen its starter asked for until it closes; returns what it started then. */
	Intent adScreenCloses() throws Exception {
		IMAPlayerActivity ad = Robolectric.buildActivity(IMAPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Idle.until("ad screen closed", ad::isFinishing);
		return shadowOf(ad).getNextStartedActivity();
	}

	@Test
	public void withNoAdTheContentPlayerStartsForTheItem() throws Exception {
		IMAPlayerActivity.startIMAPlayerActivity(host, episode, "http://ads.example/preroll", true);
		Intent player = adScreenCloses();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("4001", player.getStringExtra(Player.VOD_ID_KEY));

		// a post-roll screen only closes
		IMAPlayerActivity.startIMAPlayerActivity(host, null, "http://ads.example/postroll", false);
		assertNull(adScreenCloses());
	}

	@Test
	public void onTheCategoryPathThePostRollIsSetUpBeforeTheContentPlays() throws Exception {
		AppData.getAPAccount().setExtension(IMAPlayerActivity.DEFAULT_POSTROLL_SMARTPHONE_EXTENSION, "http://ads.example/postroll");
		IMAPlayerActivity.startIMAPlayerActivity(host, episode, true, "3002");
		assertEquals("4001", adScreenCloses().getStringExtra(Player.VOD_ID_KEY));
		assertNotNull(APDynamicConfiguration.getPlayerConfiguration().getOnCompletionListener());

		// a category the server does not have: the content plays all the same
		IMAPlayerActivity.startIMAPlayerActivity(host, episode, true, "9999");
		assertEquals("4001", adScreenCloses().getStringExtra(Player.VOD_ID_KEY));
	}
}
