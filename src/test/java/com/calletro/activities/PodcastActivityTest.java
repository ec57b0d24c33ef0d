/*
 * Tests the podcast player and the MediaPlayer path of APVideoViewWrapper. ShadowMediaPlayer is
 * given the media info, or an exception, for each URL before use. The first test waits for
 * playback, checks the spinner and the wake lock, and then checks that pausing and stopping the
 * activity drops the player and releases the lock. The second test checks that a URL which throws
 * reaches the error listener once.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.asynctask.AccountLoad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** The podcast player: a MediaPlayer plays the link with the screen kept dim-on; leaving stops both. */
@RunWith(CalletroTestRunner.class)
public class PodcastActivityTest {

	@Test
	public void theMediaPlayerPlaysTheLinkWhileTheScreenIsHeldOn() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		String url = "http://example.com/episode1.mp3";
		// Registers the URL with a duration of 60000 ms and no preparation delay, which
		// ShadowMediaPlayer needs before it can play that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		PodcastActivity.launchPodCastActivity(host, url);
		ActivityController<PodcastActivity> controller = Robolectric.buildActivity(PodcastActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		PodcastActivity screen = controller.get();

		// Preparation completes on the looper, so the test polls until isPlaying is true.
		Idle.until("playing", () -> screen.player.isPlaying());
		assertEquals(View.GONE, screen.findViewById(OSUtil.getResourceId("podcast_progress_bar")).getVisibility());
		// The most recent wake lock must be held while the audio plays.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Pause, then stop. After that the player field must be null and the lock released.
		controller.pause().stop();
		assertNull(screen.player);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aLinkTheMediaPlayerCannotOpenReachesTheErrorListener() {
		String url = "http://example.com/missing.mp3";
		// setDataSource for this source throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
		APVideoViewWrapper player = new APVideoViewWrapper(Robolectric.setupActivity(Activity.class), null);
		// The wrapper must be set up for the MEDIAPLAYER type before a listener or a URI is given
		// to it.
		player.initVideoView(APVideoViewWrapper.VideoViewTypes.MEDIAPLAYER);
		List<Integer> errors = new ArrayList<Integer>();
		player.setOnErrorListener((mediaPlayer, what, extra) -> errors.add(what));
		player.setVideoURI(Uri.parse(url));
		// The error arrives during setVideoURI, once, with no idling needed.
		assertEquals(1, errors.size());
	}
}
