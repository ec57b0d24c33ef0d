/*
 * Builds an EPG list row for a live program starting about an hour ahead, then checks that its
 * reminder icon turns an alarm and a recorded notification on and off. When the alarm fires, the
 * posted notification must open the program's live channel. Programs are parsed with Gson from
 * JSON whose times are written in the server's UTC format. A second program on the same channel
 * checks that two fired reminders keep separate notifications, keyed by program id, each carrying
 * its own program JSON.
 */
package com.calletro.util.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.CalletroTestRunner;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.model.APProgram;
import com.calletro.util.AlarmManagerUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.ImageHolderBuilder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(CalletroTestRunner.class)
public class APEpgListAdapterTest {

	@Test
	public void reminderIconTogglesTheReminderAndTheFiredReminderOffersTheLiveChannel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SimpleDateFormat server = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss 'UTC'", Locale.US);
		server.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Rounded down to whole seconds because the server format has no milliseconds: a current
		// time of 1000500 ms gives 1000 s, plus 3600 is 4600 s, which is 4600000 ms and survives
		// formatting and parsing unchanged.
		long startsAt = (System.currentTimeMillis() / 1000 + 3600) * 1000;
		APProgram program = new Gson().fromJson("{'id':'7009','name':'Late Live','channel_id':'5001','is_live':'true','starts_at':'"
				+ server.format(new Date(startsAt)) + "','ends_at':'" + server.format(new Date(startsAt + 3600000)) + "'}", APProgram.class);
		// The program is flagged is_live and uses LIVE_ONLY reminder handling, and its row is
		// expected to show the reminder icon.
		APEpgListAdapter adapter = new APEpgListAdapter(app, ImageHolderBuilder.getProgramItemImageHolders(List.of(program), ImageHolderBuilder.ReminderHandlerType.LIVE_ONLY),
				new ImageBaseAdapter.Mapper("epg_program_list_item", OSUtil.getResourceId("program_image")));
		View reminder = adapter.getView(0, null, new FrameLayout(app)).findViewById(OSUtil.getResourceId("program_remainder_img"));
		assertEquals(View.VISIBLE, reminder.getVisibility());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The first click schedules the alarm at the program's start and records the notification,
		// the second click removes both, and the third sets it again for the firing step below.
		reminder.performClick();
		assertEquals(startsAt, alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertTrue(AlarmManagerUtil.notificationExists(app, "7009"));
		reminder.performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(AlarmManagerUtil.notificationExists(app, "7009"));
		reminder.performClick();

		// the alarm goes off: a notification opens the app on the live channel
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(app.getMainLooper()).idle();
		// The notification is looked up by the program id as a number, 7009.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7009);
		assertEquals("Late Live", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("yourappscheme://play?channelid=5001", shadowOf(shown.contentIntent).getSavedIntent().getDataString());

		// a later program's reminder on the same channel goes off too: each notification still opens its own program
		APProgram later = new Gson().fromJson("{'id':'7010','name':'Later Live','channel_id':'5001','is_live':'true','starts_at':'"
				+ server.format(new Date(startsAt + 3600000)) + "','ends_at':'" + server.format(new Date(startsAt + 7200000)) + "'}", APProgram.class);
		adapter = new APEpgListAdapter(app, ImageHolderBuilder.getProgramItemImageHolders(List.of(later), ImageHolderBuilder.ReminderHandlerType.LIVE_ONLY),
				new ImageBaseAdapter.Mapper("epg_program_list_item", OSUtil.getResourceId("program_image")));
		adapter.getView(0, null, new FrameLayout(app)).findViewById(OSUtil.getResourceId("program_remainder_img")).performClick();
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(app.getMainLooper()).idle();
		Notification laterShown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7010);
		assertTrue(shadowOf(laterShown.contentIntent).getSavedIntent().getStringExtra("alarmManegerProgramJson").contains("\"Later Live\""));
		// The first notification is checked again after the second one fired, which shows that the
		// later reminder did not overwrite its program JSON.
		assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("alarmManegerProgramJson").contains("\"Late Live\""));
	}
}
