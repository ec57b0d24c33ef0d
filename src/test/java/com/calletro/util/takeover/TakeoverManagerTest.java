/*
 * Exercises TakeoverManager's rules for when a takeover event starts an activity. Each test begins
 * from reset AppData and a cleared manager, then loads the listener page on a fresh activity.
 * Events arrive either through that page's JavaScript bridge or straight through
 * handleTakeoverEvent, and started() pops whatever the activity launched. The second test toggles
 * the sync button, a blocked timeline, a running player and a running takeover in turn.
 */
package com.calletro.util.takeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.calletro.activities.SyncButtonActivity;
import com.calletro.activities.TakeoverEventActivity;
import com.calletro.util.AppData;
import com.calletro.util.epg.JSInterface;
import com.calletro.util.takeover.json.TakeoverEvent;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class TakeoverManagerTest {

	private Activity activity;

	@Before
	public void listen() {
		// AppData and TakeoverManager hold static state, so both are reset to keep earlier tests
		// from blocking or queueing events here.
		AppData.reset();
		TakeoverManager.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Loads the listener page, whose WebView carries the JSInterface bridge that the first
		// test calls.
		TakeoverManager.launchTakeoverListener(activity, "http://listener.example/page");
	}

	/** What the activity started, as the URL it opens (a takeover) or its class name; null for nothing. */
	private String started() {
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// launched since the previous call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A takeover is identified by the url extra of its TakeoverEventActivity intent, and
		// anything else by its class name.
		return intent == null ? null : TakeoverEventActivity.class.getName().equals(intent.getComponent().getClassName())
				? intent.getStringExtra("url") : intent.getComponent().getClassName();
	}

	private static TakeoverEvent event(String json) {
		return new Gson().fromJson(json, TakeoverEvent.class);
	}

	@Test
	public void theListenerPageStartsATakeoverOrTheSyncButton() throws Exception {
		// The bridge is taken from the listener's WebView, as the page's own JavaScript would
		// reach it.
		JSInterface bridge = (JSInterface) shadowOf(TakeoverManager.takeOverListener).getJavascriptInterface(JSInterface.INTERFACE_NAME);
		bridge.handleCommand("start_take_over_activity", "{'link':{'url':'http://promo.example/t9','orientation':1}}");
		assertEquals("http://promo.example/t9", started());
		// An event whose starts_at lies far in the future is not started now, so nothing is
		// launched.
		bridge.handleCommand("start_take_over_activity", "{'starts_at':'2999/01/01 00:00:00 UTC','link':{'url':'http://promo.example/later'}}");
		assertNull(started());
		// An event with a sync_button block opens SyncButtonActivity instead of a takeover page.
		bridge.handleCommand("start_take_over_activity", "{'sync_button':{'call_for_action':'Sync now'}}");
		assertEquals(SyncButtonActivity.class.getName(), started());
	}

	@Test
	public void takeoversWaitForTheSyncButtonAndSkipBlockedTimelinesRunningPlayersAndRunningTakeovers() {
		TakeoverManager.setIsSyncButtonActive(false);
		// While the sync button is inactive the event is held, and turning the button on starts
		// it.
		TakeoverManager.handleTakeoverEvent(activity, event("{'link':{'url':'http://promo.example/t1/a'}}"));
		assertNull(started());
		TakeoverManager.setIsSyncButtonActive(true);
		assertEquals("http://promo.example/t1/a", started());

		// While timeline t1 is blocked this event is skipped; removing the block lets the
		// following cases through.
		TakeoverManager.updateBlockedTimeline("t1");
		TakeoverManager.handleTakeoverEvent(activity, event("{'link':{'url':'http://promo.example/t1/b'}}"));
		assertNull(started());
		TakeoverManager.removeBlockedTimeline();

		// A running player blocks plain takeovers, but an event with interrupt_video gets through.
		AppData.setPlayerRunning(true);
		TakeoverManager.handleTakeoverEvent(activity, event("{'link':{'url':'http://promo.example/c'}}"));
		assertNull(started());
		TakeoverManager.handleTakeoverEvent(activity, event("{'interrupt_video':true,'link':{'url':'http://promo.example/d'}}"));
		assertEquals("http://promo.example/d", started());

		// A takeover already in process blocks even an event with interrupt_video.
		AppData.setTakeovereventInProcess(true);
		TakeoverManager.handleTakeoverEvent(activity, event("{'interrupt_video':true,'link':{'url':'http://promo.example/e'}}"));
		assertNull(started());
	}
}
