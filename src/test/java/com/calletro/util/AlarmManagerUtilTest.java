package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.calletro.CalletroTestRunner;
import com.calletro.loader.image.ImageLoader;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(CalletroTestRunner.class)
public class AlarmManagerUtilTest {

	@Test
	public void reminderTurnedOffIsCancelled() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long startsAt = System.currentTimeMillis() + 3600000;

		// as the EPG list sets it: the program's image id and the program as JSON
		String program = new Gson().toJson(new ImageLoader.ImageHolder("News at nine", "5001", null), ImageLoader.ImageHolder.class);
		AlarmManagerUtil.addProgramToReminder(app, "5001", program, startsAt);
		assertTrue(AlarmManagerUtil.notificationExists(app, "5001"));
		assertEquals(startsAt, alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertTrue(PreferenceUtil.getInstance().getBooleanPref("5001", false));

		assertTrue(AlarmManagerUtil.removeIfExistsInReminder(app, "5001"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(AlarmManagerUtil.notificationExists(app, "5001"));
		assertFalse(PreferenceUtil.getInstance().getBooleanPref("5001", true));
	}
}
