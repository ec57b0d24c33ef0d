/*
 * Checks that the light player hands the stream URL to its VideoView and starts once prepared.
 * Robolectric's VideoView never prepares on its own, so the test calls the prepared listener
 * itself.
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
import org.robolectric.shadows.ShadowVideoView;

/** The light player: the stock VideoView gets the URL and starts once it is prepared. */
@RunWith(CalletroTestRunner.class)
public class LightVideoPlayerTest {

	@Test
	public void theVideoViewPlaysTheUrlOnceItIsPrepared() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		String url = StandIn.base() + "/files/video/vod.m3u8";
		// playVideo only starts an intent from the host, and the screen is then built from that
		// intent.
		LightVideoPlayer.playVideo(host, url);
		LightVideoPlayer screen = Robolectric.buildActivity(LightVideoPlayer.class, shadowOf(host).getNextStartedActivity()).setup().get();

		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(OSUtil.getResourceId("lightVideoView")));
		assertEquals(url, video.getVideoURIString());
		// The listener is called with a null MediaPlayer, since no media is opened.
		video.getOnPreparedListener().onPrepared(null);
		// START means start() was called on the view after preparation. The spinner must be hidden
		// as well.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, screen.findViewById(OSUtil.getResourceId("lightVideoView_ProgressBar")).getVisibility());
	}
}
