/*
 * Opens the player on a VOD item, has its web overlay send the notification that toggles the
 * Facebook drawer, and works the drawer's filter. The Player is built from the intent that
 * startPlayerActivity started, and the JSInterface on its overlay receives the command. After one
 * main-looper task the drawer is open. The test then works the Public and Friends-only filter, the
 * alert with its do-not-show-again choice, and the close button, reading APFacebookPostBox's
 * fields directly.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.player.PlayerParameters;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.epg.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's Facebook drawer, opened by its page. Facebook's servers are not rebuilt, so this checks what runs
 * before the SDK's Graph call: which feed the box asks for and how the Public / Friends-only filter behaves.
 */
@RunWith(CalletroTestRunner.class)
public class FacebookDrawerTest {

	@Test
	public void thePageOpensTheDrawerOnItsFeedAndTheFriendsFilterReloadsItWithAnAlertThatCanBeTurnedOff() throws Exception {
		StandIn.launch();
		Application app = RuntimeEnvironment.getApplication();
		Player.startPlayerActivity(app, PlayerParameters.getSimpleVodParams("4003", "The Stand-in Movie", null));
		// The started intent is taken back and used to build the Player, as the system would
		// launch it.
		Player player = Robolectric.buildActivity(Player.class, shadowOf(app).getNextStartedActivity()).setup().get();
		WebView page = (WebView) player.findViewById(OSUtil.getResourceId("web_overlay"));
		((JSInterface) shadowOf(page).getJavascriptInterface(JSInterface.INTERFACE_NAME)).handleCommand("post_notification",
				"{'notification_name':'APToggleFacebookCommentsNotification','facebook_object_id':'standintv'}");
		// The command's effect is queued on the main looper, so one task is run before the drawer
		// is checked.
		shadowOf(Looper.getMainLooper()).runOneTask();

		View drawer = player.findViewById(OSUtil.getResourceId("facebox"));
		APFacebookPostBox box = (APFacebookPostBox) drawer.findViewById(OSUtil.getResourceId("fb_post_box"));
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// fbIdentifer takes the facebook_object_id from the notification.
		assertEquals("standintv", box.fbIdentifer);
		assertFalse(box.friendsOnlyFilter);
		// A visible progress bar shows the feed request is under way.
		assertEquals(View.VISIBLE, view(box, "listProgressBar").getVisibility());

		ListView filters = (ListView) view(box, "fb_filter_list");
		view(box, "filters").performClick();
		assertEquals(View.VISIBLE, view(box, "fb_filter_choice").getVisibility());
		// Item 1 is Friends only and item 0 is Public; choosing one closes the choice list, and
		// choosing Friends only sets the filter and shows the alert.
		filters.performItemClick(null, 1, 1); // Friends only
		assertEquals(View.GONE, view(box, "fb_filter_choice").getVisibility());
		assertEquals(View.VISIBLE, view(box, "fb_filter_alert").getVisibility());
		assertTrue(box.friendsOnlyFilter);
		assertEquals("standintv", box.fbIdentifer);

		// "do not show again", then close the alert: choosing Friends only again shows no alert
		view(box, "fb_filter_checkbox").performClick();
		// The checkbox stores filter_checkbox_canceled in preferences, and that preference decides
		// whether the alert shows later.
		assertTrue(PreferenceUtil.getInstance().getBooleanPref("filter_checkbox_canceled", false));
		view(box, "fb_close_button").performClick();
		// Public is chosen first, so the next choice switches the filter back to Friends only.
		filters.performItemClick(null, 0, 0);
		assertFalse(box.friendsOnlyFilter);
		filters.performItemClick(null, 1, 1);
		// With the preference set, the alert stays hidden even though the filter is Friends only.
		assertEquals(View.GONE, view(box, "fb_filter_alert").getVisibility());
		assertTrue(box.friendsOnlyFilter);

		view(box, "close_posts").performClick();
		// Closing leaves the drawer INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, drawer.getVisibility());
	}

	private static View view(View parent, String id) {
		// Finds a child of parent by its resource name, resolved through OSUtil.
		return parent.findViewById(OSUtil.getResourceId(id));
	}
}
