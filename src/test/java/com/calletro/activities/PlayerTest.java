package com.calletro.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.player.PlayerParameters;
import com.calletro.util.OSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(CalletroTestRunner.class)
public class PlayerTest {

	@Before
	public void connect() throws Exception {
		ShadowLog.stream = System.out;
		StandIn.connect();
		Robolectric.buildActivity(LauncherActivity.class).setup();
		Idle.until("account loaded", () -> com.calletro.util.AppData.getContentCategory() != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void explore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Player.startPlayerActivity(app, PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null));
		Intent intent = shadowOf(app).getNextStartedActivity();
		Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
		Idle.until("item loaded", () -> player.vodItem != null);
		VideoView vv = findVideo(player.getWindow().getDecorView());
		Idle.until("uri", () -> shadowOf(vv).getVideoURIString() != null);
		System.out.println("URI=" + shadowOf(vv).getVideoURIString() + " state=" + shadowOf(vv).getCurrentVideoState());
		org.robolectric.shadows.ShadowVideoView sv = shadowOf(vv);
		sv.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		System.out.println("after prepared state=" + sv.getCurrentVideoState());
		sv.setDuration(1800000);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		System.out.println("after duration state=" + sv.getCurrentVideoState());
	}

	static VideoView findVideo(android.view.View v) {
		if (v instanceof VideoView) return (VideoView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				VideoView f = findVideo(g.getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}
}
