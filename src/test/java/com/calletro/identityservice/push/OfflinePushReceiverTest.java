/*
 * Sends the app's push action as an ordered broadcast and checks its effects. While AppData marks
 * the app running, a notification with the alert text and event link is posted and
 * StarsDataService is started. Once the flag is cleared, the same push starts no service, and only
 * OfflinePushReceiver instances may stay registered for the push action. push builds the intent
 * both cases share.
 */
package com.calletro.identityservice.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calletro.CalletroTestRunner;
import com.calletro.services.StarsDataService;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(CalletroTestRunner.class)
public class OfflinePushReceiverTest {

	@Test
	public void pushWhileTheAppRunsReachesTheInAppReceiverAndPostsANotification() {
		Application app = RuntimeEnvironment.getApplication();
		AppData.setAppRunning();
		// Ordered broadcasts reach receivers one after another; idling the main looper delivers it
		// before the checks.
		app.sendOrderedBroadcast(push(app, "New event"), null);
		shadowOf(Looper.getMainLooper()).idle();

		// The notification posted with id 0.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("New event", shadowOf(notification).getContentText());
		// The notification opens the push's url with type=crossmates appended.
		assertEquals("calletro://event?id=3001&type=crossmates", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		assertEquals(StarsDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Once the app is no longer running, the in-app receiver drops itself after its push (the manifest's stays).
		AppData.setBooleanProperty(AppData.IS_APP_RUNNING, false);
		app.sendOrderedBroadcast(push(app, "Later event"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The first service start was already taken above, so null means the second push started
		// nothing.
		assertEquals(null, shadowOf(app).getNextStartedService());
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// Any receiver still filtering the push action must be an OfflinePushReceiver.
			assertTrue(wrapper.broadcastReceiver instanceof OfflinePushReceiver || !wrapper.intentFilter.hasAction("com.calletro.intent.PUSH"));
		}
	}

	static Intent push(Context context, String alert) {
		// The category is the package name; the extras carry the event id, url and alert.
		return new Intent("com.calletro.intent.PUSH").addCategory(context.getPackageName())
				.putExtra("event_id", "3001").putExtra("url", "calletro://event?id=3001").putExtra("alert", alert);
	}
}
