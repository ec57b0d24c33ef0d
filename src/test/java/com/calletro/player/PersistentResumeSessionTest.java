/*
 * Opens VOD 4001 in Player three times. The first run seeks and waits until the position is
 * written to the database. The second answers the resume prompt, and the third the restart prompt.
 * open starts the activity through Player.startPlayerActivity, then drives the shadow VideoView to
 * prepared with a set duration. savedPosition reads the stored row directly. Each run is destroyed
 * before the next, so each opening sees what the earlier run saved.
 */
package com.calletro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.util.OSUtil;
import com.calletro.util.database.APVodItemDBHandler;
import com.calletro.util.ui.APVideoViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Player with PersistentResumeSession: the position of a VOD is saved while it plays and offered when it is opened again. */
@RunWith(CalletroTestRunner.class)
public class PersistentResumeSessionTest {

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
	}

	@Test
	public void aVodWatchedPartwayOffersResumeAtTheSavedPositionOrRestartAtZero() throws Exception {
		ActivityController<Player> first = open();
		ShadowVideoView video = shadowOf(videoOf(first.get()));
		// START means playback began without waiting on a prompt.
		assertEquals("no resume prompt for a VOD never watched", ShadowVideoView.START, video.getCurrentVideoState());
		// 1200000 ms is 20 minutes into the 1800000 ms (30 minute) duration set in open.
		videoOf(first.get()).seekTo(1200000);
		// the first save comes 10 s after playback starts
		Idle.until("position saved", () -> savedPosition() == 1200000);
		first.pause().stop().destroy();

		ActivityController<Player> resumed = open();
		// PAUSE: a saved position makes the player hold playback while the prompt is up.
		assertEquals(ShadowVideoView.PAUSE, shadowOf(videoOf(resumed.get())).getCurrentVideoState());
		answerPrompt("resume_btn");
		// Resume seeks to the saved position before starting, so the position matches what the
		// first run stored.
		assertEquals(1200000, videoOf(resumed.get()).getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(videoOf(resumed.get())).getCurrentVideoState());
		resumed.pause().stop().destroy();

		ActivityController<Player> restarted = open();
		answerPrompt("restart_btn");
		// Restart starts from position 0 despite the saved row.
		assertEquals(0, videoOf(restarted.get()).getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(videoOf(restarted.get())).getCurrentVideoState());
		restarted.pause().stop().destroy();
	}

	/** Opens Episode 1 and lets its stream become ready. */
	private static ActivityController<Player> open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Player.startPlayerActivity(app, PlayerParameters.getSimpleVodParams("4001", "Episode 1", "The Stand-in Show"));
		// The Intent that startPlayerActivity sent is taken from the application shadow and used
		// to build the activity, so the activity gets the same extras.
		ActivityController<Player> controller = Robolectric.buildActivity(Player.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowVideoView video = shadowOf(videoOf(controller.get()));
		// The stream URI is set asynchronously, and the prepared listener is only called once it
		// is present.
		Idle.until("stream set", () -> video.getVideoURIString() != null);
		video.setDuration(1800000);
		// The shadow never prepares media by itself, so the listener is called by hand; idling the
		// main looper then runs whatever the player posted in response.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void answerPrompt(String button) {
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(OSUtil.getResourceId(button)).performClick();
		assertFalse(prompt.isShowing());
	}

	private static long savedPosition() {
		APVodItemDBHandler db = APVodItemDBHandler.init(RuntimeEnvironment.getApplication());
		Cursor row = db.get("4001");
		// Column 2 of the row for 4001 holds the position; -1 stands for no row yet.
		long position = row.moveToFirst() ? row.getLong(2) : -1;
		row.close();
		db.close();
		return position;
	}

	private static VideoView videoOf(Player player) {
		// The VideoView sits two getPlayerView calls inside the wrapper found by the id
		// video_view.
		return (VideoView) ((APVideoViewWrapper) player.findViewById(OSUtil.getResourceId("video_view"))).getPlayerView().getPlayerView();
	}
}
