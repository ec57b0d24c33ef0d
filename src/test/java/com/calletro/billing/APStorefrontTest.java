/*
 * Drives the storefront activity end to end under Robolectric for the second VOD item of the first
 * show's first season, and reads results from views, the purchase-history database and a broker
 * listener that collects every item sent with message type 268435461. The first test clicks each
 * buy button while the market owns nothing and expects the menu back with no unfinished history
 * entry. The second test makes the market own a season pass that the server accepts, then follows
 * control from the storefront into the Player. Purchases are set through the static
 * IInAppBillingService.Stub.setPurchase, so clearMarket resets it after every test.
 */
package com.calletro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.database.APPurchaseHistoryDBHandler;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class APStorefrontTest {

	/**
	 * Filled only by the success listener, so an empty list proves no purchase completed; JUnit
	 * builds a new test instance per test, so it starts empty each time.
	 */
	private final List<Object> purchased = new ArrayList<Object>();

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
		// purchase success
		APMessageBroker.getInstance().addListener(268435461, (type, item) -> purchased.add(item));
	}

	@After
	public void clearMarket() throws Exception {
		// Three nulls clear the owned purchase, so a later test does not start with the market
		// already owning something.
		IInAppBillingService.Stub.setPurchase(null, null, null);
	}

	@Test
	public void listsThePaidItemTemplatesAndACancelledPurchaseOrSubscriptionLeavesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The Stand-in Show, Season 1, Episode 2: sold on its own
		APVodItem episode = AppData.getContentCategory().getChildren().get(0).getChildren().get(0).getVod_items().get(1);
		// launchStorefront only queues an activity start; the test takes the queued intent from
		// the shadow application and builds a live activity from it with setup().
		APStorefront.launchStorefront(app, AppData.getAPAccount(), episode);
		APStorefront store = Robolectric.buildActivity(APStorefront.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View menu = store.findViewById(OSUtil.getResourceId("storefrontMenu"));
		// The menu is shown asynchronously, so titles are read only after it becomes visible.
		Idle.until("storefront shown", () -> menu.getVisibility() == View.VISIBLE);

		// Each row title joins "Buy" with the episode, season or show name, one row for each way
		// of buying this episode.
		assertEquals("The Stand-in Show", text(store, "storefrontTitle"));
		assertEquals("Buy Episode 2", text(store, "storefrontItemTitle"));
		assertEquals("Buy Season 1", text(store, "storefrontSeasonTitle"));
		assertEquals("Buy The Stand-in Show", text(store, "storefrontShowTitle"));
		// The group name is the assertion message, so a failure names the hidden row.
		for (String group : new String[] {"storefrontItemGroup", "storefrontSeasonGroup", "storefrontShowGroup"}) {
			assertEquals(group, View.VISIBLE, store.findViewById(OSUtil.getResourceId(group)).getVisibility());
		}
		// App-wide vouchers are child views of this group, so their title and button are looked up
		// inside it.
		ViewGroup appVouchers = (ViewGroup) store.findViewById(OSUtil.getResourceId("storefrontAppGroup"));
		assertEquals("Monthly pass", ((TextView) appVouchers.findViewById(OSUtil.getResourceId("app_voucher_title"))).getText().toString());

		// the market answers "cancelled": the started purchase is forgotten and the menu comes back
		String[][] buttons = {{"btnItem", "4002"}, {"btnSeason", "3004"}, {"btnShow", "3002"}};
		// Each pair is a button id and the voucher domain id its purchase uses; after a cancelled
		// click no unfinished history entry may remain for that id.
		for (String[] button : buttons) {
			store.findViewById(OSUtil.getResourceId(button[0])).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			assertNull(APPurchaseHistoryDBHandler.init(app).getUnfinishedPurchaseHistoryEntryByVoucherDomainId(button[1]));
		}
		// No success was announced for any of the three attempts, and the activity stays open for
		// another choice.
		assertTrue(purchased.isEmpty());
		assertFalse(store.isFinishing());

		// the subscription (the account's signed voucher params) goes the same way
		appVouchers.findViewById(OSUtil.getResourceId("app_voucher_btn")).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// 1001 is the voucher domain id checked for the subscription.
		assertNull(APPurchaseHistoryDBHandler.init(app).getUnfinishedPurchaseHistoryEntryByVoucherDomainId("1001"));
		assertTrue(purchased.isEmpty());
		assertFalse(store.isFinishing());
	}

	/** A season pass the market owns and the server accepts is verified when the storefront opens; the episode then plays. */
	@Test
	public void anAcceptedSeasonPassEndsInThePlayerWithTheEpisodeStream() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		APVodItem episode = AppData.getContentCategory().getChildren().get(0).getChildren().get(0).getVod_items().get(1);
		// The market owns the season pass, with the episode's season voucher params as its
		// payload, before the storefront opens.
		IInAppBillingService.Stub.setPurchase("inapp", "standin.season.3004", episode.getSeason_voucher_params_as_string());
		// The order id is read back from the market so the server is told to accept exactly that
		// order; getPurchases(3, ...) is the version-3 billing call for in-app purchases with no
		// continuation token.
		StandIn.connect().acceptPurchase(new JSONObject(IInAppBillingService.Stub.asInterface(null).getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0)).getString("orderId"));

		APStorefront.launchStorefront(app, AppData.getAPAccount(), episode);
		APStorefront store = Robolectric.buildActivity(APStorefront.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// No click is needed: opening the storefront verifies the owned pass and finishes the
		// activity, which is what the wait watches.
		Idle.until("purchase verified", store::isFinishing);
		assertEquals(1, purchased.size());
		// The announced item is the episode itself (4002), even though the pass was bought for the
		// season.
		assertEquals("4002", ((APVodItem) purchased.get(0)).getId());

		// Finishing the storefront queues a Player start, which also has to be built from its
		// intent to run.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Player.class.getName(), intent.getComponent().getClassName());
		Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
		// The VideoView sits inside APVideoViewWrapper's player view, two getPlayerView calls
		// deep.
		VideoView video = (VideoView) ((APVideoViewWrapper) player.findViewById(OSUtil.getResourceId("video_view"))).getPlayerView().getPlayerView();
		Idle.until("stream set", () -> shadowOf(video).getVideoURIString() != null);
		assertEquals(StandIn.base() + "/files/video/vod.m3u8", shadowOf(video).getVideoURIString());
		// Nothing else was started after the Player.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Reads the text of the TextView found by resource name; a view of another type would throw
	 * ClassCastException.
	 */
	private static String text(APStorefront store, String id) {
		return ((TextView) store.findViewById(OSUtil.getResourceId(id))).getText().toString();
	}
}
