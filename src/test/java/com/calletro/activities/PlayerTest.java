/*
 * Each test starts the app, opens Player with some parameters and waits until the VideoView has a
 * stream URL. The test then plays the media framework's part. A listener on the message broker
 * records the item id each time a watched-item notification fires, and that is how a test tells
 * that playback began.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.google.cast.APCastManger;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.player.PlayerParameters;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The player as the tree starts it (Player.startPlayerActivity). Robolectric's VideoView (ShadowVideoView) opens
 * no media: the test plays the media framework's part by reporting the stream prepared and, later, its duration.
 */
@RunWith(CalletroTestRunner.class)
public class PlayerTest {

	/**
	 * One list per test, because JUnit makes a new instance for every test.
	 */
	private final List<Object> playbackStarted = new ArrayList<Object>();

	@Before
	public void startApp() throws Exception {
		// launch() connects, starts the launcher and waits for the account, so Player can resolve
		// items.
		StandIn.launch();
		// playback started
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_WATCHED, (type, itemId) -> playbackStarted.add(itemId));
	}

	@Test
	public void playsTheVodItemStreamOnceTheHlsDurationIsKnown() throws Exception {
		ActivityController<Player> controller = open(PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null));
		ShadowVideoView video = shadowOf(videoOf(controller.get()));
		assertEquals(StandIn.base() + "/files/video/vod.m3u8", video.getVideoURIString());

		// Preparation alone does not start an HLS stream. The duration is still 0 at this point.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		// After 500 ms with no duration, no playback notification may have fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("an HLS stream waits for its duration", playbackStarted.isEmpty());

		// 5400000 ms is 90 minutes. Within 200 ms of the duration appearing, item 4003 is reported
		// once and the view is started.
		video.setDuration(5400000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Arrays.asList("4003"), playbackStarted);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void theLastEpisodeOfAShowIsLoadedAlsoWhenTheChannelFlagIsSet() throws Exception {
		Player player = open(PlayerParameters.getIMAParams("3002", true, true, null, null)).get();
		// Category 3002 is resolved to its last episode category, 3004.
		assertEquals("3004", player.lastEpisodeCategory.getId());
		ShadowVideoView video = shadowOf(videoOf(player));
		assertEquals(StandIn.base() + "/files/video/vod.m3u8", video.getVideoURIString());
		// the episode plays as an item, not as a channel
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		video.setDuration(5400000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Exactly one notification means the episode played as an item.
		assertEquals(1, playbackStarted.size());
		assertFalse(player.isFinishing());
	}

	@Test
	public void withAnAdPlaylistTheContentPlaysAndPausingTellsTheAdControllerPause() throws Exception {
		PlayerParameters params = PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null);
		params.playlistLink = StandIn.base() + "/ads/vmap.xml";
		ActivityController<Player> controller = open(params);
		play(controller.get());
		final List<String> told = new ArrayList<String>();
		// The callback is added after play(), so only the lifecycle calls that follow are
		// recorded.
		controller.get().adPlayListController.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
			public void onPlay() { told.add("play"); }
			public void onPause() { told.add("pause"); }
			public void onResume() { told.add("resume"); }
			public void onEnded() { told.add("ended"); }
			public void onError() { told.add("error"); }
		});

		// A pause and a resume must give exactly "pause" then "resume", with no play, ended or
		// error.
		controller.pause().resume();
		assertEquals(Arrays.asList("pause", "resume"), told);

		// no ad was loaded: going back closes the player
		controller.get().onBackPressed();
		// Back ends the activity here because no ad was loaded.
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void theCastButtonFindsNoDeviceAndThePlayerGoesOn() throws Exception {
		Player player = open(PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null)).get();
		play(player);
		View castButton = new View(player);
		// The cast manager is built with a receiver app id. With no matching route, the button
		// must stay GONE.
		APCastManger cast = new APCastManger(player, null, "CC1AD845", castButton, new ImageView(player));
		cast.addCallBack();
		assertEquals(View.GONE, castButton.getVisibility());

		// a device that runs another receiver application is not ours to cast to
		MediaRouter.RouteInfo other = MediaRouter.addRoute("Kitchen", "TV", new Bundle(), CastMediaControlIntent.categoryForCast("OTHER01"));
		assertEquals(View.GONE, castButton.getVisibility());
		// The route is removed again so it does not carry over to later tests.
		MediaRouter.removeRoute(other);

		cast.removeCallBack();

		// After the cast steps, the video must still be started and the player still open.
		assertEquals(ShadowVideoView.START, shadowOf(videoOf(player)).getCurrentVideoState());
		assertFalse(player.isFinishing());
	}

	/**
	 * Starts Player from the application context and builds it from the next started intent. It
	 * then polls, because the stream URL is set after setup.
	 */
	private ActivityController<Player> open(PlayerParameters params) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Player.startPlayerActivity(app, params);
		ActivityController<Player> controller = Robolectric.buildActivity(Player.class, shadowOf(app).getNextStartedActivity()).setup();
		Idle.until("stream set", () -> shadowOf(videoOf(controller.get())).getVideoURIString() != null);
		return controller;
	}

	/**
	 * The duration is set before preparation, so an HLS stream does not wait. It then idles the
	 * looper and asserts exactly one notification, for this player's item.
	 */
	private void play(Player player) {
		ShadowVideoView video = shadowOf(videoOf(player));
		video.setDuration(5400000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(player.getItemId()), playbackStarted);
	}

	/**
	 * The VideoView sits two wrappers deep inside the player's video view.
	 */
	private static VideoView videoOf(Player player) {
		return (VideoView) player.videoView.getPlayerView().getPlayerView();
	}
}
