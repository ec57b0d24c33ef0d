/*
 * Checks that the simple video player plays a URL handed to it by a host activity. The test
 * connects, loads the account, and asks SimpleVideoPlayer to play a URL, in that order. It catches
 * the started-for-result intent and builds the player screen from that intent. It then fires the
 * VideoView's prepared callback by hand and expects playback to start and both the progress bar
 * and the splash to be hidden.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AccountLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

/** The simple player: the wrapper's native VideoView gets the URL; prepared, it plays and the splash goes. */
@RunWith(CalletroTestRunner.class)
public class SimpleVideoPlayerTest {

	@Test
	public void theWrappedVideoViewPlaysTheUrlOnceItIsPrepared() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		String url = StandIn.base() + "/files/video/vod.m3u8";
		SimpleVideoPlayer.playVideoForResult(host, url);
		// The recorded intent is reused below, so the screen gets exactly the extras the host
		// sent.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(337, started.requestCode);
		SimpleVideoPlayer screen = Robolectric.buildActivity(SimpleVideoPlayer.class, started.intent).setup().get();

		// getPlayerView is called twice: the outer call reaches the wrapper and the inner one its
		// native view, which is cast to VideoView to read its shadow.
		ShadowVideoView video = shadowOf((VideoView) screen.player.getPlayerView().getPlayerView());
		assertEquals(url, video.getVideoURIString());
		// Robolectric does not prepare media here, so the prepared listener is called directly
		// with a null player; the screen's listener is therefore expected not to use its argument.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, screen.findViewById(OSUtil.getResourceId("progressBar")).getVisibility());
		assertEquals(View.GONE, screen.findViewById(OSUtil.getResourceId("splash_preroll")).getVisibility());
	}
}
