package com.calletro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.database.APPurchaseHistoryDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class APStorefrontTest {

	private final List<Object> purchased = new ArrayList<Object>();

	@Before
	public void startApp() throws Exception {
		StandIn.launch();
		// purchase success
		APMessageBroker.getInstance().addListener(268435461, (type, item) -> purchased.add(item));
	}

	@Test
	public void listsThePaidItemTemplatesAndACancelledPurchaseOrSubscriptionLeavesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The Stand-in Show, Season 1, Episode 2: sold on its own
		APVodItem episode = AppData.getContentCategory().getChildren().get(0).getChildren().get(0).getVod_items().get(1);
		APStorefront.launchStorefront(app, AppData.getAPAccount(), episode);
		APStorefront store = Robolectric.buildActivity(APStorefront.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View menu = store.findViewById(OSUtil.getResourceId("storefrontMenu"));
		Idle.until("storefront shown", () -> menu.getVisibility() == View.VISIBLE);

		assertEquals("The Stand-in Show", text(store, "storefrontTitle"));
		assertEquals("Buy Episode 2", text(store, "storefrontItemTitle"));
		assertEquals(View.VISIBLE, store.findViewById(OSUtil.getResourceId("storefrontItemGroup")).getVisibility());
		assertEquals(View.GONE, store.findViewById(OSUtil.getResourceId("storefrontSeasonGroup")).getVisibility());
		ViewGroup appVouchers = (ViewGroup) store.findViewById(OSUtil.getResourceId("storefrontAppGroup"));
		assertEquals("Monthly pass", ((TextView) appVouchers.findViewById(OSUtil.getResourceId("app_voucher_title"))).getText().toString());

		// the market answers "cancelled": the started purchase is forgotten and the menu comes back
		store.findViewById(OSUtil.getResourceId("btnItem")).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNull(APPurchaseHistoryDBHandler.init(app).getPurchaseHistoryEntryById("1"));
		assertTrue(purchased.isEmpty());
		assertFalse(store.isFinishing());

		// the subscription (the account's signed voucher params) goes the same way
		appVouchers.findViewById(OSUtil.getResourceId("app_voucher_btn")).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNull(APPurchaseHistoryDBHandler.init(app).getUnfinishedPurchaseHistoryEntryByVoucherDomainId("1001"));
		assertTrue(purchased.isEmpty());
		assertFalse(store.isFinishing());
	}

	private static String text(APStorefront store, String id) {
		return ((TextView) store.findViewById(OSUtil.getResourceId(id))).getText().toString();
	}
}
