/*
 * Registers listeners on APMessageBroker for the reminder-added notification, fires it through
 * AlarmManagerUtil.addProgramToReminder, then checks who heard it. One listener is added twice, to
 * show that a duplicate is delivered once. Another is removed before the event, to show that
 * removal stops delivery.
 */
package com.calletro.msgbroker;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.AlarmManagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class APMessageBrokerTest {

	@Test
	public void eventReachesItsListenerAndNotARemovedOne() {
		final List<Integer> heard = new ArrayList<Integer>();
		final List<Integer> heardByRemoved = new ArrayList<Integer>();
		IAPBrokerListener listener = (type, params) -> heard.add(type);
		IAPBrokerListener removed = (type, params) -> heardByRemoved.add(type);
		APMessageBroker broker = APMessageBroker.getInstance();
		broker.addListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, listener);
		// A second add of the same instance must not lead to a second delivery.
		broker.addListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, listener);
		broker.addListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, removed);
		broker.removeListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, removed);

		// setting a reminder fires the epg_reminders achievement trigger
		AlarmManagerUtil.addProgramToReminder(RuntimeEnvironment.getApplication(), "5101", "{}", System.currentTimeMillis() + 60000);
		// The listener is removed right after the event, so later tests that share the broker
		// singleton do not add to this list.
		broker.removeListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, listener);

		assertEquals("added twice, heard once", 1, heard.size());
		// The listener gets the notification type as its first argument, unboxed here to compare
		// as an int.
		assertEquals(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, (int) heard.get(0));
		assertEquals(0, heardByRemoved.size());
	}
}
