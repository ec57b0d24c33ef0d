/*
 * Simulates a fresh process by nulling AppData's _instance through reflection, then checks what
 * recoverAppDataIfNeeded rebuilds. Once StandIn.launch().pause() has written the AppDataJson
 * preference, recovery restores the account, the broadcaster and the properties. In the other
 * test, nothing is saved beforehand. There, after CustomApplication.onCreateBehaviour and
 * recovery, the properties are present but the account stays null.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.app.CustomApplication;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class AppDataTest {

	@Test
	public void dataSavedOnPauseIsRecoveredInANewProcess() throws Exception {
		StandIn.launch().pause();
		// Waits until the saved JSON holds the broadcaster's name before dropping the instance.
		Idle.until("saved", () -> PreferenceUtil.getInstance().getStringPref("AppDataJson", "").contains("Stand-in TV"));

		newProcess();
		// Nothing is loaded yet; a non-null account here would mean the reset did not take.
		assertNull(AppData.getAPAccount());
		AppData.recoverAppDataIfNeeded(RuntimeEnvironment.getApplication());

		assertEquals("1001", AppData.getAPAccount().getId());
		assertEquals("2001", AppData.getBroadcaster().getId());
		assertEquals("1001", AppData.getProperty("accountId"));
	}

	@Test
	public void aScreenOpenedBeforeAnythingIsSavedKeepsTheProperties() throws Exception {
		newProcess();
		CustomApplication.onCreateBehaviour(RuntimeEnvironment.getApplication());
		AppData.recoverAppDataIfNeeded(RuntimeEnvironment.getApplication());

		assertNull(AppData.getAPAccount());
		assertEquals("1001", AppData.getProperty("accountId"));
	}

	/** A new process: no AppData yet. */
	private static void newProcess() throws Exception {
		// getDeclaredField reaches the private static field; set(null, null) clears it since a
		// static field has no owner object.
		Field instance = AppData.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
