/*
 * Runs StarsDataService as the system would start it and watches the message broker for the
 * notifications it fires. Each test clears the broker and registers one recorder over a range of
 * notification types, so fired maps each type heard to its params. Each test then waits with
 * Idle.until for the notification that ends its run. It checks which of the broadcast-on and
 * broadcast-off notifications came with it, and what FeedUtil has cached.
 */
package com.calletro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.Events2TimelineId;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class StarsDataServiceTest {

	/**
	 * SYSTEM_INITIALIZED is the new-events notification: the first test waits for it and reads the
	 * loaded events from its params. The broadcast pair shows whether a live crossmates timeline
	 * was found.
	 */
	private static final int SYSTEM_INITIALIZED = APBrokerNotificationTypes.CROSSMATES_FEED_NEW_EVENTS, BROADCAST_ON = APBrokerNotificationTypes.CROSSMATES_BROADCAST_ON, BROADCAST_OFF = APBrokerNotificationTypes.CROSSMATES_BROADCAST_OFF;
	/**
	 * Concurrent map because broker listeners write to it while Idle.until polls read it. A type
	 * fired twice keeps only its latest params.
	 */
	private final Map<Integer, Object> fired = new ConcurrentHashMap<>();

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		APMessageBroker.getInstance().clear();
		// The loop relies on the notification constants being consecutive ints from
		// CROSSMATES_FEED_NEW_EVENTS up to CROSSMATES_FEED_NO_NEW_EVENTS. The broadcast on and off
		// types must fall inside that range or they are never recorded.
		for (int type = SYSTEM_INITIALIZED; type <= APBrokerNotificationTypes.CROSSMATES_FEED_NO_NEW_EVENTS; type++) {
			// ConcurrentHashMap rejects null values, so a notification fired without params is
			// stored as an empty string and still passes containsKey.
			APMessageBroker.getInstance().addListener(type, (eventType, params) -> fired.put(eventType, params == null ? "" : params));
		}
	}

	/** As a push does while the app runs: the service is started and handles its intent. */
	private void refresh() {
		Application app = RuntimeEnvironment.getApplication();
		// Under Robolectric, starting a service only records the intent. The next line takes it
		// from getNextStartedService and runs create then startCommand, so each call to refresh
		// handles exactly one start.
		StarsDataService.launchService(app, null, false);
		Robolectric.buildService(StarsDataService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	@Test
	public void cachedCrossmatesTimelineLoadsFeedsThenEvents() throws Exception {
		// Seeds the cached timelines with one live crossmates timeline, t1. It also sets a
		// last-updated time for timeline_general_info, so the run goes on from feeds to events.
		AppData.setProperty(FeedUtil.TIMELINES, "[{\"id\":\"t1\",\"type\":\"crossmates\",\"live\":true,\"zones\":{\"utc\":0,\"cet\":3600}}]");
		PreferenceUtil.getInstance().setLongPref("feedLastUpdatedTimetimeline_general_info", 1699999000000L);

		refresh();
		// Only the end of the run is awaited; the broadcast checks below rely on BROADCAST_ON
		// having fired earlier in the same run.
		Idle.until("events loaded", () -> fired.containsKey(SYSTEM_INITIALIZED));
		assertTrue(fired.containsKey(BROADCAST_ON));
		assertFalse(fired.containsKey(BROADCAST_OFF));
		List<APFeed> feeds = FeedUtil.getFeedsData("t1");
		assertEquals(2, feeds.size());
		assertEquals("f1", feeds.get(0).getId());
		@SuppressWarnings("unchecked")
		List<Events2TimelineId> events = (List<Events2TimelineId>) fired.get(SYSTEM_INITIALIZED);
		assertEquals("t1", events.get(0).getTimelineId());
		// the public feed f1 is followed: its entries e1, e2 and e4 (also in f2), not f2's own e3
		assertEquals(3, events.get(0).getEvents().size());
	}

	@Test
	public void freshTimelinesWithoutLiveCrossmatesSwitchTheBroadcastOff() throws Exception {
		refresh();
		Idle.until("timelines loaded", () -> fired.containsKey(BROADCAST_OFF));
		// account 501 has one live timeline, of type feed: cached, but no crossmates broadcast
		List<APTimeline> timelines = FeedUtil.getTimelinesData();
		assertEquals("t1", timelines.get(0).getId());
		assertEquals(APTimeline.TimelineType.feed, timelines.get(0).getType());
		assertFalse(fired.containsKey(BROADCAST_ON));
	}

	@Test
	public void timelinesThatCannotBeFetchedSwitchTheBroadcastOff() throws Exception {
		PreferenceUtil.getInstance().setStringPref("custom_stars_server", "http://127.0.0.1:1");
		refresh();
		Idle.until("timelines request failed", () -> fired.containsKey(BROADCAST_OFF));
		assertFalse(fired.containsKey(BROADCAST_ON));
	}
}
