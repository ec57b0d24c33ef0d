/*
 * Checks that AnalyticsAgentUtil.logEvent sends events to Flurry, Google Analytics, Adobe
 * measurement, the ComScore log and the message broker. Each destination is read back through
 * FlurryAgent.sent, the two hits lists and the log. Setup connects, loads an account and empties
 * those lists. Each test sets the properties and account fields before calling setAccount. After a
 * property changes, the test calls setAccount again.
 */
package com.calletro.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.model.APAccount;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(CalletroTestRunner.class)
public class AnalyticsAgentUtilTest {

	APAccount account;
	/**
	 * These fields refer to the lists held by the library singletons, so clearing them in setup
	 * leaves only this test's hits.
	 */
	List<Map<String, String>> gaHits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).hits;
	List<Map<String, String>> omnitureHits = ADMS_Measurement.sharedInstance().hits;

	@Before
	public void accountLoaded() throws Exception {
		StandIn.connect();
		account = AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
		FlurryAgent.sent.clear();
		gaHits.clear();
		omnitureHits.clear();
	}

	@Test
	public void eventsReachEveryAgentTheAccountNames() throws Exception {
		account.setFlurry_account("flurry-key");
		account.setSystem_analytics_account("UA-1001");
		AppData.setProperty("Comscore_CustomerC2", "c2");
		AppData.setProperty("Comscore_PublisherSecret", "secret");
		// Set after the keys and properties, so each agent is configured with them.
		AppData.getInstance().setAccount(account);
		final List<Object> broker = new ArrayList<Object>();
		// Collects only LOG_EVENT notifications; just one is expected, and it comes from the
		// preload event.
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.LOG_EVENT, new IAPBrokerListener() {
			public void onBrokerEventOccurred(Integer eventType, Object eventParams) {
				broker.add(eventParams);
			}
		});

		AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.APPLICATION_STARTED);
		Map<String, String> params = new HashMap<String, String>();
		params.put("preloadType", "video");
		params.put("preloadUrl", "http://example.com/intro");
		AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.APPLICATION_PRELOAD_VIEW, params);

		// The last two Flurry entries are read because other entries may come before them; the
		// whole list serves as the failure message.
		assertEquals(FlurryAgent.sent.toString(), "logEvent Application Started", FlurryAgent.sent.get(FlurryAgent.sent.size() - 2));
		// The map's own toString is appended, so the expected text follows HashMap's ordering of
		// the two keys.
		assertEquals("logEvent Application Preload Viewed " + params, FlurryAgent.sent.get(FlurryAgent.sent.size() - 1));
		// Google Analytics gets a single hit: the started event as a screen name. The preload
		// event adds none.
		assertEquals(1, gaHits.size());
		assertEquals("Application Started", gaHits.get(0).get("screenName"));
		assertEquals("UA-1001", gaHits.get(0).get("trackingId"));
		// Adobe gets both events in order; the second one carries the preload type as eVar1 and
		// the URL as prop1.
		assertEquals(2, omnitureHits.size());
		assertEquals("event1", omnitureHits.get(0).get("events"));
		assertEquals("event2", omnitureHits.get(1).get("events"));
		assertEquals("video", omnitureHits.get(1).get("eVar1"));
		assertEquals("http://example.com/intro", omnitureHits.get(1).get("prop1"));
		assertTrue(ShadowLog.getLogsForTag("ComScoreAgent").toString().contains("logEvent: Application Started"));
		assertEquals(1, broker.size());
		// The broker payload is a Pair whose first element is the event name.
		assertEquals(AnalyticsAgentUtil.APPLICATION_PRELOAD_VIEW, ((Pair<?, ?>) broker.get(0)).first);
	}

	@Test
	public void googleAnalyticsKeyPropertyWinsOverTheAccountAndTheDisableFlagDropsIt() throws Exception {
		account.setSystem_analytics_account("UA-1001");
		// The googleAnalyticsKey property replaces the account's UA-1001 as the tracking id.
		AppData.setProperty("googleAnalyticsKey", "UA-9");
		AppData.getInstance().setAccount(account);
		AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.APPLICATION_STARTED);
		AppData.setProperty("disableGoogleAnalytics", "true");
		// The account is set again after the disable flag. The second started event adds no hit,
		// leaving one in total.
		AppData.getInstance().setAccount(account);
		AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.APPLICATION_STARTED);

		assertEquals(1, gaHits.size());
		assertEquals("UA-9", gaHits.get(0).get("trackingId"));
	}
}
