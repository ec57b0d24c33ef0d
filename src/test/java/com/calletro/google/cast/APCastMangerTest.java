/*
 * Exercises APCastManger inside a running Player: the test starts a VOD stream, prepares the
 * shadowed VideoView so playback begins, then adds a cast route to MediaRouter and drives the
 * chooser and controller dialogs through the cast button. The Host inner class turns each
 * APCastMangerEventI callback into a string in told, so the test asserts the exact sequence of
 * callbacks. The route and the manager's callback outlive the test, so removeDevice takes both
 * away after each run.
 */
package com.calletro.google.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.google.cast.listener.APCastMangerEventI;
import com.calletro.model.APVodItem;
import com.calletro.player.PlayerParameters;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Casting from the player: a cast device's route is chosen in the chooser, then casting is stopped in the controller. */
@RunWith(CalletroTestRunner.class)
public class APCastMangerTest {

	/**
	 * Callbacks in the order the manager made them; only Host appends here.
	 */
	private final List<String> told = new ArrayList<String>();
	/**
	 * The manager and route are fields so removeDevice can undo what the test registered.
	 */
	private APCastManger cast;
	private MediaRouter.RouteInfo livingRoom;

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
	}

	@After
	public void removeDevice() {
		// the MediaRouter and the discovery are static: the route goes while discovery still hears of it
		MediaRouter.removeRoute(livingRoom);
		// Removes the callback added by addCallBack, so routes in later tests do not reach this
		// manager.
		cast.removeCallBack();
	}

	@Test
	public void aChosenDeviceIsConnectedToAndStoppingCastingLeavesThePlayerPlaying() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Player.startPlayerActivity(app, PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null));
		// Built from the intent the static start method queued.
		Player player = Robolectric.buildActivity(Player.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowVideoView video = shadowOf((VideoView) ((APVideoViewWrapper) player.findViewById(OSUtil.getResourceId("video_view"))).getPlayerView().getPlayerView());
		// The stream URI is set asynchronously; waiting for it ensures the VideoView has its
		// stream before it is prepared.
		Idle.until("stream set", () -> video.getVideoURIString() != null);
		// 5400000 ms is a 90-minute duration; the prepared callback then lets the player start,
		// and idling the main looper runs what it posted.
		video.setDuration(5400000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();

		// Plain views serve as the cast button and route icon, so their visibility and drawable
		// can be read after the manager changes them.
		View castButton = new View(player);
		ImageView routeIcon = new ImageView(player);
		// The same id is passed to categoryForCast for the route below, so the route's control
		// category is built from the id the manager was given.
		cast = new APCastManger(player, new Host(), "CC1AD845", castButton, routeIcon);
		cast.addCallBack();
		Bundle extras = new Bundle();
		// The CastDevice is packed into the route's extras; its name, not the route's, reaches
		// onCastConnectionStarted.
		new CastDevice("Living room TV").putInBundle(extras);
		livingRoom = MediaRouter.addRoute("Living room", "Chromecast", extras, CastMediaControlIntent.categoryForCast("CC1AD845"));
		// Adding a matching route makes the cast button visible.
		assertEquals(View.VISIBLE, castButton.getVisibility());

		castButton.performClick();
		// With no route selected, clicking the button opens the route chooser.
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The route list is the first child of the first child of the dialog's content frame.
		ListView routes = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(1, routes.getAdapter().getCount());
		assertEquals("Living room", routes.getAdapter().getItem(0));
		// Clicking the only row selects the route and closes the chooser.
		routes.performItemClick(null, 0, 0);
		assertFalse(chooser.isShowing());
		assertTrue(livingRoom.isSelected());
		// Play services are missing here: the connection fails after it started
		shadowOf(Looper.getMainLooper()).idle();
		// The connection attempt starts with the device name and then fails; no receiver, video or
		// playing callback follows.
		assertEquals(Arrays.asList("connecting to Living room TV", "connection error"), told);

		// With a route selected, the same button opens the controller dialog, titled with the
		// route's name.
		castButton.performClick();
		Dialog controller = ShadowDialog.getLatestDialog();
		assertEquals("Living room", shadowOf(controller).getTitle());
		((ViewGroup) controller.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The click on the controller's first content child moves selection back to the default
		// route, which is reported as a disconnect and sets the icon to its off selector.
		assertTrue(MediaRouter.getInstance(player).getDefaultRoute().isSelected());
		assertEquals(Arrays.asList("connecting to Living room TV", "connection error", "disconnected"), told);
		assertEquals(OSUtil.getDrawableResourceIdentifier("cast_route_off_selector"), shadowOf(routeIcon.getDrawable()).getCreatedFromResId());

		// Stopping casting leaves local playback started and the player open.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(player.isFinishing());
	}

	/** The host's side: what the cast manager tells it. */
	private class Host implements APCastMangerEventI {
		public int onCastConnectionStarted(String deviceName) { told.add("connecting to " + deviceName); return 0; }
		public APVodItem onReceiverApplicationConnected() { told.add("receiver connected"); return null; }
		public void onVideoLoaded(boolean loaded) { told.add("loaded " + loaded); }
		public void onRemotePlayerPlaying() { told.add("playing"); }
		public void onRemotePlayerBuffering() { told.add("buffering"); }
		public void onRemotePlayerDisconnected() { told.add("disconnected"); }
		public void onReceiverApplicationConnectionError() { told.add("connection error"); }
		public void onRemotePlayerVideoFinished() { told.add("finished"); }
	}
}
