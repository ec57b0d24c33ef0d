/*
 * Plays VOD 4004 to its end and checks the "Watch next" gallery. The property
 * post_vod_promoted_list, set in startApp, names item list 3101, whose items 4001 and 4003 fill
 * the gallery. The test prepares the shadow VideoView by hand, fires its completion listener, and
 * waits for both cells and a thumbnail. It then taps the second cell and checks that Player
 * finishes with RESULT_CODE_VIDEO_ENDED and starts a new Player for 4003.
 */
package com.calletro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** "Watch next": when a VOD ends, the player shows the items of the category named by property post_vod_promoted_list. */
@RunWith(CalletroTestRunner.class)
public class PostVodItemPlayedViewTest {

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
		// the player's own end of play, not a post-roll an ad screen left in the process-wide configuration
		APDynamicConfiguration.getPlayerConfiguration().setOnCompletionListener(null);
		// the item list "Featured"
		AppData.setProperty("post_vod_promoted_list", "3101");
	}

	@Test
	public void aFinishedVodShowsThePromotedItemsAndATapPlaysOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The third argument is null, so no show name is passed for this item.
		Player.startPlayerActivity(app, PlayerParameters.getSimpleVodParams("4004", "Behind the scenes", null));
		Player player = Robolectric.buildActivity(Player.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowVideoView video = shadowOf((VideoView) ((APVideoViewWrapper) player.findViewById(OSUtil.getResourceId("video_view"))).getPlayerView().getPlayerView());
		Idle.until("stream set", () -> video.getVideoURIString() != null);
		// The duration of 600000 ms is ten minutes; preparation below follows the same steps as
		// PersistentResumeSessionTest.open.
		video.setDuration(600000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();

		// The end of play is simulated by calling the player's completion listener directly.
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		ViewGroup gallery = (ViewGroup) player.findViewById(OSUtil.getResourceId("gallery"));
		// Two cells, one for each item of list 3101, filled once the list has loaded.
		Idle.until("promoted items shown", () -> gallery.getChildCount() == 2);
		assertEquals("Episode 1", text(gallery.getChildAt(0), "promotedVodTitle"));
		// The subtitle shows the show name of Episode 1.
		assertEquals("The Stand-in Show", text(gallery.getChildAt(0), "promotedVodSubTitle"));
		assertEquals("The Stand-in Movie", text(gallery.getChildAt(1), "promotedVodTitle"));
		View play = gallery.getChildAt(1).findViewById(OSUtil.getResourceId("promotedVodPlayBtn"));
		// The play button becomes visible only after the thumbnail has loaded, so the test waits
		// on it before tapping.
		Idle.until("thumbnail loaded", () -> play.getVisibility() == View.VISIBLE);
		// Player is not finishing before the tap, so the finish below comes from the tap.
		assertFalse(player.isFinishing());

		gallery.getChildAt(1).performClick();
		assertTrue(player.isFinishing());
		assertEquals(Player.RESULT_CODE_VIDEO_ENDED, shadowOf(player).getResultCode());
		// The next started activity is the new Player; its VOD_ID_KEY extra names the tapped item.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Player.class.getName(), next.getComponent().getClassName());
		assertEquals("4003", next.getStringExtra(Player.VOD_ID_KEY));
	}

	private static String text(View cell, String id) {
		return ((TextView) cell.findViewById(OSUtil.getResourceId(id))).getText().toString();
	}
}
