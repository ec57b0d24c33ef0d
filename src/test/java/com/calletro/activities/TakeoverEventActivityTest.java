/*
 * Drives takeover events through the JS bridge of a listener page that TakeoverManager opens on a
 * host activity, and checks which screens get started. Before each test the setup connects, loads
 * the account, clears TakeoverManager, launches the listener, and takes the JSInterface registered
 * on the listener WebView. Tests can then send commands as that page would. One test follows an
 * event with a sync button through SyncButtonActivity to TakeoverEventActivity while tracking the
 * in-process flag. The other checks that the sync button's image survives recreation.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.SerializationUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.epg.JSInterface;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A takeover sent by the hidden listener page: the sync button screen, whose tap opens the takeover page
 * (TakeoverEventActivity), which holds the app's "takeover in process" flag while it is open.
 */
@RunWith(CalletroTestRunner.class)
public class TakeoverEventActivityTest {
	/**
	 * The %s is spliced in right after the link object. An empty string gives an event without a
	 * sync button, and a fragment starting with a comma adds one.
	 */
	static final String EVENT = "{\"starts_at\":\"2020/01/01 00:00:00 UTC\",\"link\":{\"url\":\"http://example.com/takeover\",\"orientation\":1}%s}";

	Activity host;
	JSInterface listenerPage;

	@Before
	public void listen() throws Exception {
		StandIn.connect();
		host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		// TakeoverManager's static state, including the listener field read below, is reset first
		// so each test starts the same way.
		TakeoverManager.clear();
		TakeoverManager.launchTakeoverListener(host, StandIn.base() + "/files/about.html");
		// The bridge is taken from the shadow of the static takeOverListener WebView under
		// INTERFACE_NAME, so handleCommand calls behave as if the listener page sent them.
		listenerPage = (JSInterface) shadowOf(TakeoverManager.takeOverListener).getJavascriptInterface(JSInterface.INTERFACE_NAME);
	}

	@Test
	public void theSyncButtonsTapOpensTheTakeoverPageAndAnotherTakeoverWaitsTillItCloses() {
		listenerPage.handleCommand("start_take_over_activity", String.format(EVENT, ",\"sync_button\":{\"call_for_action\":\"Join in\"}"));
		Intent syncStart = shadowOf(host).getNextStartedActivity();
		assertEquals(SyncButtonActivity.class.getName(), syncStart.getComponent().getClassName());
		SyncButtonActivity sync = Robolectric.buildActivity(SyncButtonActivity.class, syncStart).setup().get();
		assertEquals("Join in", ((TextView) sync.findViewById(OSUtil.getResourceId("sync_btn_text"))).getText().toString());
		// Merely opening the sync screen already sets the in-process flag, and that flag is what
		// holds back the next event.
		assertTrue(AppData.isTakeovereventInProcess());

		listenerPage.handleCommand("start_take_over_activity", String.format(EVENT, ""));
		// A second event that arrives while the first is in process starts no activity at all.
		assertNull(shadowOf(host).getNextStartedActivity());

		sync.findViewById(OSUtil.getResourceId("sync_btn_spinner")).performClick();
		// The main looper's clock is advanced by two seconds before checking, so work the tap
		// posts with a delay up to that long has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(sync.isFinishing());
		Intent takeoverStart = shadowOf(sync).getNextStartedActivity();
		assertEquals(TakeoverEventActivity.class.getName(), takeoverStart.getComponent().getClassName());

		ActivityController<TakeoverEventActivity> takeover = Robolectric.buildActivity(TakeoverEventActivity.class, takeoverStart).setup();
		WebView web = takeover.get().findViewById(OSUtil.getResourceId("web_view"));
		assertEquals("http://example.com/takeover", shadowOf(web).getLastLoadedUrl());
		// The orientation in the event's link becomes the page's requested orientation, which here
		// is landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, takeover.get().getRequestedOrientation());
		assertTrue(AppData.isTakeovereventInProcess());
		// Only destroying the takeover screen clears the flag; pause and stop come first to follow
		// the lifecycle order.
		takeover.pause().stop().destroy();
		assertFalse(AppData.isTakeovereventInProcess());

		// with the takeover closed, an event without a sync button opens its page at once
		listenerPage.handleCommand("start_take_over_activity", String.format(EVENT, ""));
		assertEquals(TakeoverEventActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSyncButtonKeepsItsImageWhenItsScreenIsRecreatedForItsOrientation() {
		Drawable image = new ColorDrawable(Color.RED);
		SyncButtonActivity.setSyncButtonImage(image);
		TakeoverEvent event = SerializationUtil.fromJson(String.format(EVENT, ",\"sync_button\":{\"call_for_action\":\"Join in\"}"), TakeoverEvent.class);
		// Launched directly with landscape orientation rather than through the listener page, from
		// an event parsed out of the same template.
		SyncButtonActivity.launchSyncButtonActivity(host, event, Configuration.ORIENTATION_LANDSCAPE);
		ActivityController<SyncButtonActivity> sync = Robolectric.buildActivity(SyncButtonActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		// recreate tears down and rebuilds the activity as a configuration change does. assertSame
		// then requires the very Drawable object given to the static setter, not a copy.
		sync.recreate();
		assertSame(image, ((ImageView) sync.get().findViewById(OSUtil.getResourceId("sync_btn_img"))).getDrawable());
	}
}
