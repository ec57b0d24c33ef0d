/*
 * Sends two GCM broadcasts, one for feed f2 and one for the selected feed f1, each through the
 * manifest receiver into GCMIntentService. It then checks that only the f1 message is re-broadcast
 * as the app's PUSH intent and posted as a notification. gcm sends the broadcast and idles the
 * main looper so the receiver starts the service. It then builds and starts the service by hand
 * and waits until the service stops itself.
 */
package com.calletro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.identityservice.AISUtil;
import com.calletro.stars.commons.utils.FeedPersistentUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void gcmMessageForTheSelectedFeedIsBroadcastToTheAppAndNotified() throws Exception {
		StandIn.connect();
		Application app = RuntimeEnvironment.getApplication();
		AISUtil.setUUID(app, "device-0001");
		// Marks f1 as the selected feed of timeline t1, the timeline_id that every message below
		// carries.
		FeedPersistentUtil.setSelectedFeedId("t1", "f1");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		gcm(app, "f2", "Not your feed");
		gcm(app, "f1", "Your feed");
		List<String> pushes = new ArrayList<String>();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			// Only PUSH broadcasts in this package's category count; the incoming RECEIVE
			// broadcasts are in the same list.
			if ("com.calletro.intent.PUSH".equals(broadcast.getAction()) && broadcast.hasCategory(app.getPackageName())) {
				pushes.add(broadcast.getStringExtra("alert"));
			}
		}
		assertEquals("[Your feed]", pushes.toString());
		// The notification's content text is the alert of the f1 message.
		assertEquals("Your feed", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
	}

	/** A GCM message as the platform sends it: through the manifest's GCM receiver, which starts the service. */
	static void gcm(Application app, String feedId, String alert) throws InterruptedException {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("event_id", "3001").putExtra("timeline_id", "t1").putExtra("feed_id", feedId)
				.putExtra("feed_tag", "feed_" + feedId).putExtra("url", "calletro://event?id=3001").putExtra("alert", alert));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver only records the start request; the intent taken from it is used to build
		// the service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// Waiting until the service stops itself means the message has been handled before the
		// next one is sent.
		Idle.until("message handled", () -> shadowOf(service).isStoppedBySelf());
	}
}
