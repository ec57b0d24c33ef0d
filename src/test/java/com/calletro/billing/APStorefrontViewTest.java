/*
 * Tests APStorefrontView on its own, hosted in a bare Activity, with the StandInServer from
 * StandIn.connect() deciding whether a receipt is accepted. One list records every item sent with
 * message type 268435461 and the word "error" for each 268435464 message, so the order of failures
 * and successes can be asserted together. One test walks an owned single-item purchase from a
 * refused verification through acceptance to consumption and the Player intent; the other clicks
 * the subscription row with nothing owned.
 */
package com.calletro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.Player;
import com.calletro.billing.v3.model.APPurchaseHistoryEntry.PurchaseStatus;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.stubs.server.StandInServer;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.database.APPurchaseHistoryDBHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class APStorefrontViewTest {

	/**
	 * Both listeners append here, so the list order shows which event came first.
	 */
	private final List<Object> events = new ArrayList<Object>();
	/**
	 * Kept so a test can accept an order after the view has already been refused once.
	 */
	private StandInServer server;

	@Before
	public void startApp() throws Exception {
		server = StandIn.connect();
		StandIn.launch();
		// purchase success, storefront error
		APMessageBroker.getInstance().addListener(268435461, (type, item) -> events.add(item));
		APMessageBroker.getInstance().addListener(268435464, (type, nothing) -> events.add("error"));
	}

	@After
	public void clearMarket() throws Exception {
		// Three nulls clear the owned purchase so it does not reach the next test.
		IInAppBillingService.Stub.setPurchase(null, null, null);
	}

	@Test
	public void anOwnedPurchaseIsVerifiedOnlyOnceTheServerAcceptsItThenConsumedAndPlayed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		APVodItem episode = AppData.getContentCategory().getChildren().get(0).getChildren().get(0).getVod_items().get(1);
		// The market owns the episode's item voucher; its order id is read back so the same order
		// can later be accepted and matched against the history.
		IInAppBillingService.Stub.setPurchase("inapp", "standin.item.4002", episode.getItem_voucher_params_as_string());
		String orderId = new JSONObject(IInAppBillingService.Stub.asInterface(null).getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0)).getString("orderId");
		APPurchaseHistoryDBHandler history = APPurchaseHistoryDBHandler.init(app);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is built with a null second argument and attached as the host's content, so it
		// runs inside a live activity.
		APStorefrontView store = new APStorefrontView(host, null);
		host.setContentView(store);

		// the server does not know the receipt: the purchase stays unverified
		store.loadView(AppData.getAPAccount(), episode, null);
		// A refusal shows only as the error message, so the test waits for that rather than for a
		// view.
		Idle.until("verification refused", () -> events.contains("error"));
		// The entry with id "1" keeps this order id and stays at VERIFICATION_STARTED after the
		// refusal: neither dropped nor consumed.
		assertEquals(orderId, history.getPurchaseHistoryEntryById("1").getOrderId());
		assertEquals(PurchaseStatus.VERIFICATION_STARTED, history.getPurchaseHistoryEntryById("1").getPurchaseStatus());

		server.acceptPurchase(orderId);
		// Loading the view again, now that the server accepts the order, retries the verification
		// of the owned purchase.
		store.loadView(AppData.getAPAccount(), episode, null);
		Idle.until("purchase consumed", () -> history.getPurchaseHistoryEntryById("1").getPurchaseStatus() == PurchaseStatus.CONSUMED);
		// Exactly two events in order: the earlier refusal, then the success carrying the episode
		// object itself.
		assertEquals(Arrays.asList("error", episode), events);
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		// The Player is asked for the episode's id 4002 under VOD_ID_KEY.
		assertEquals("4002", player.getStringExtra(Player.VOD_ID_KEY));
		// Consuming removes the purchase from what the market reports, so its purchase list is
		// empty afterwards.
		assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	/** Unpaid (the market owns nothing): the subscription row's purchase ends cancelled and leaves nothing. */
	@Test
	public void theSubscriptionRowEndsCancelledWhenUnpaid() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		APStorefrontView store = new APStorefrontView(host, null);
		host.setContentView(store);
		// With a null item only the account's rows are built; the test waits until the
		// subscription button exists.
		store.loadView(AppData.getAPAccount(), null, null);
		Idle.until("rows shown", () -> store.findViewById(OSUtil.getResourceId("app_voucher_btn")) != null);
		assertEquals("Monthly pass", ((TextView) store.findViewById(OSUtil.getResourceId("app_voucher_title"))).getText().toString());

		store.findViewById(OSUtil.getResourceId("app_voucher_btn")).performClick();
		// The cancelled purchase leaves no unfinished entry for domain id 1001, and neither a
		// success nor an error message is sent.
		assertNull(APPurchaseHistoryDBHandler.init(RuntimeEnvironment.getApplication()).getUnfinishedPurchaseHistoryEntryByVoucherDomainId("1001"));
		assertTrue(events.isEmpty());
	}
}
