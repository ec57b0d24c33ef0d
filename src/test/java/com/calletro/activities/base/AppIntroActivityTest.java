/*
 * Covers three start-up paths, each after StandIn.connect. The first is a LauncherActivity opened
 * by a feed link that turns out to have no active episode. The second is the achievement centre
 * read from a page after StandIn.launch. The third is an ApplicationPreloader whose web page fails
 * to load. Idle.until holds each step until its named condition is true: the preloader is done,
 * the dialog is up, or the hand-over has happened. Only then does the test move on.
 */
package com.calletro.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.LauncherActivity;
import com.calletro.activities.OrientedWebView;
import com.calletro.model.APPreloadURLType;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.epg.JSInterface;
import com.calletro.util.ui.ApplicationPreloader;
import com.calletro.util.ui.PreloaderListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(CalletroTestRunner.class)
public class AppIntroActivityTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void feedWithNoActiveEpisodeShowsTheDialogThenHandsOver() throws Exception {
		// started by a feed link: the intro waits for the feed's answer on the broker
		Intent link = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
				.setData(Uri.parse(AppData.getProperty("url_scheme_prefix") + "://View?type=feed&timelineid=t1"));
		final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
		// The feed answer below is sent only after preloaderFinished is true, which keeps the
		// order the test relies on.
		Idle.until("preloader finished", () -> activity.preloaderFinished);

		// Reports the feed item type as handled with null data; the test expects this to produce
		// the no-active-episode dialog.
		UrlSchemeUtil.NotifyURLSchemeHandled(UrlSchemeUtil.UrlScheme.ItemType.Feed, null);
		Idle.until("dialog shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(OSUtil.getStringResourceIdentifier("combined_feed_no_active_episode")), shadowOf(dialog).getMessage().toString());

		final ViewGroup content = activity.findViewById(android.R.id.content);
		// Before the dialog goes, the content's first child is not a TextView; the hand-over is
		// recognised by one appearing there.
		assertFalse(content.getChildAt(0) instanceof TextView);
		// the user backs out of the dialog: the launcher hands over once
		final int[] shown = new int[1];
		content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				shown[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// cancel is used rather than dismiss because that is what backing out does, and the
		// hand-over follows it.
		dialog.cancel();
		Idle.until("handed over", () -> content.getChildAt(0) instanceof TextView);
		assertEquals(1, shown[0]);
	}

	@Test
	public void afterTheLaunchTheCentreHoldsTheAccountsAchievementsAndAPollOnAPageAdvancesOne() throws Exception {
		StandIn.launch();
		Intent open = new Intent().putExtra(OrientedWebView.URL, StandIn.base() + "/files/about.html");
		OrientedWebView page = Robolectric.buildActivity(OrientedWebView.class, open).setup().get();
		List<Achievement> held = AchievementCenter.getInstance(page).getAvailableAchievements();
		// The launched account is expected to have five achievements; the last one is the poll
		// achievement checked below.
		assertEquals(5, held.size());

		WebView web = page.findViewById(OSUtil.getResourceId("web_view"));
		JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface(JSInterface.INTERFACE_NAME);
		// The JSON here uses single quotes, and the bridge is expected to accept it as the page's
		// notification.
		bridge.handleCommand("post_notification", "{'notification_name':'APUserParticipatedInPoll'}");
		// Name and score are joined so that one assert checks both: "Pollster" with a score of 1
		// after one poll.
		assertEquals("Pollster 1", held.get(4).getName() + " " + held.get(4).getCurrentScore());
		// the centre and its broker listeners outlive the test
		AchievementCenter.clearInstatnce();
		APMessageBroker.getInstance().clear();
	}

	@Test
	public void aPreloadPageThatFailsToLoadClosesThePreloader() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built directly on a bare activity with a null second argument rather than through the
		// launcher.
		ApplicationPreloader preloader = new ApplicationPreloader(activity, null);
		final boolean[] finished = {false};
		preloader.setListener(new PreloaderListener() {
			public void onPreloaderStart() {}
			public void onPreloaderFinish() { finished[0] = true; }
			public void handlePreloaderException(Exception ex) {}
			public void onIntroVideoFinished() {}
		});
		String url = StandIn.base() + "/files/no-such-preload.html";
		preloader.setPreloadType(APPreloadURLType.Web);
		preloader.setPreloadUrl(url);
		preloader.loadView();

		// as the web view reports a failed page: the error, then the page finished
		WebView web = (WebView) ((ViewGroup) preloader.findViewById(OSUtil.getResourceId("preloader_web"))).getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The error followed by the page finishing is the order a WebView reports a failed load.
		// After this pair the preloader must report finish and hide itself.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", url);
		client.onPageFinished(web, url);
		assertTrue(finished[0]);
		assertEquals(View.GONE, preloader.getVisibility());
	}
}
