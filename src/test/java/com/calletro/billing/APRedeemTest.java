/*
 * Exercises redeem codes against the server at StandIn.base(). The first test walks from the
 * storefront for one episode to the APRedeem page and checks its URL. Closing that page must post
 * the item on the broker and restart the Player for it. The second test fetches the page the
 * redeem window loads and posts codes to it as a form. It then reloads the item through
 * APVodItemLoader to see whether a stream URL appeared. Setup registers the listener whose list
 * the first test reads.
 */
package com.calletro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.identityservice.AISUtil;
import com.calletro.loader.json.APVodItemLoader;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(CalletroTestRunner.class)
public class APRedeemTest {

	/**
	 * Items received from the redeem-closed broker event, in arrival order.
	 */
	private final List<APVodItem> closed = new ArrayList<APVodItem>();

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
		// redeem window closed
		APMessageBroker.getInstance().addListener(268435460, (type, item) -> closed.add((APVodItem) item));
	}

	@Test
	public void theStorefrontsRedeemButtonOpensTheLocalisedRedeemPageAndClosingItReopensThePlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The Stand-in Show, Season 1, Episode 2: sold on its own
		APVodItem episode = AppData.getContentCategory().getChildren().get(0).getChildren().get(0).getVod_items().get(1);
		APStorefront.launchStorefront(app, AppData.getAPAccount(), episode);
		Activity store = Robolectric.buildActivity(APStorefront.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The storefront fills its menu asynchronously, so the redeem group is checked only once
		// the menu is visible.
		Idle.until("storefront shown", () -> store.findViewById(OSUtil.getResourceId("storefrontMenu")).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, store.findViewById(OSUtil.getResourceId("storefrontRedeemGroup")).getVisibility());

		store.findViewById(OSUtil.getResourceId("btnRedeem")).performClick();
		assertTrue(store.isFinishing());
		// Both the storefront and the redeem page start their next activity through the
		// application, so the intents are read from the application's shadow.
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<APRedeem> redeem = Robolectric.buildActivity(APRedeem.class, intent).setup();
		String page = shadowOf((WebView) redeem.get().findViewById(OSUtil.getResourceId("redeemWindow"))).getLastLoadedUrl();
		// Only the start and the end of the URL are fixed: account 1001's template path and the en
		// locale. The query in between is not checked.
		assertTrue(page, page.startsWith(StandIn.base() + "/v12/accounts/1001/redeem_code_templates?"));
		assertTrue(page, page.endsWith("&locale=en"));

		redeem.get().findViewById(OSUtil.getResourceId("redeemCloseBtn")).performClick();
		// Tapping close posts nothing by itself; the event and the Player start come only with
		// destroy.
		assertTrue(closed.isEmpty());
		redeem.pause().stop().destroy();
		assertEquals(1, closed.size());
		assertEquals("4002", closed.get(0).getId());
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("4002", player.getStringExtra(Player.VOD_ID_KEY));
	}

	/** The page the redeem window loads is a form; posted (to the page's own address) a listed code unlocks the item. */
	@Test
	public void aListedCodePostedOnTheRedeemPageMakesTheItemPlayableAndAnUnknownCodeDoesNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device of its own, so that the voucher stays with this test
		AISUtil.setUUID(app, "redeem-" + UUID.randomUUID());
		// The account's redeem URL and item 4002 are passed as extras directly, skipping the
		// storefront.
		Intent intent = new Intent(app, APRedeem.class).putExtra("redeemCodeUrl", AppData.getAPAccount().getRedeemUrl()).putExtra("vodItemId", "4002");
		APRedeem redeem = Robolectric.buildActivity(APRedeem.class, intent).setup().get();
		String page = shadowOf((WebView) redeem.findViewById(OSUtil.getResourceId("redeemWindow"))).getLastLoadedUrl();
		// The page is fetched over HTTP from the test thread, outside the WebView, to read the
		// form it serves.
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, form.getResponseCode());
		assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<form method=\"post\"><input type=\"text\" name=\"code\">"));

		// An unknown code gets 422 and leaves the item without a stream URL. The listed code gets
		// 200, and the reloaded item then points at vod.m3u8.
		assertEquals(422, post(page, "code=NOT-A-CODE"));
		assertNull(episode().getStream_url());
		assertEquals(200, post(page, "code=EPISODE2-GIFT"));
		assertEquals(StandIn.base() + "/files/video/vod.m3u8", episode().getStream_url());
	}

	/**
	 * Posts the body as a URL-encoded form. getResponseCode sends the request and returns the
	 * status without reading the body.
	 */
	private static int post(String page, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return c.getResponseCode();
	}

	/**
	 * Loads item 4002 afresh with the account id and the other id, using Heard as the listener,
	 * and returns its result.
	 */
	private static APVodItem episode() throws Exception {
		Heard<APVodItem> heard = new Heard<>();
		new APVodItemLoader(heard, "4002", "1001", "2001").loadBean();
		return heard.result();
	}
}
