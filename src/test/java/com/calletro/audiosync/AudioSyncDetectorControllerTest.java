/*
 * Runs AudioSyncDetectorController on a host activity with a loaded account while watching two
 * broker event types for any report. Getting the instance must already have logged the licence
 * error. Starting, waiting and checking must show no watermark and no broker events. After
 * stopDetection, getInstance hands out a different controller, which the test also stops.
 */
package com.calletro.audiosync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.asynctask.AccountLoad;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Audio sync with the SyncNow stand-in, whose licence is always refused: the refusal is reported and nothing is detected. */
@RunWith(CalletroTestRunner.class)
public class AudioSyncDetectorControllerTest {

	@Test
	public void aRefusedLicenceIsReportedAndNoPayloadReachesTheApp() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		List<Integer> heard = new ArrayList<>();
		// One lambda is registered for both event types and records each type heard; any entry
		// fails the test.
		IAPBrokerListener listener = (type, params) -> heard.add(type);
		APMessageBroker.getInstance().addListener(805306368, listener);
		APMessageBroker.getInstance().addListener(805306369, listener);

		AudioSyncDetectorController controller = AudioSyncDetectorController.getInstance(host);
		assertTrue(ShadowLog.getLogsForTag(AudioSyncDetectorController.TAG).stream().anyMatch(log -> "error: license".equals(log.msg)));
		controller.startDetection();
		// Real time is allowed to pass so detection work has a chance to report before the checks.
		Thread.sleep(300);
		assertFalse(controller.isWatermarkExist());
		assertTrue(heard.isEmpty());

		controller.stopDetection();
		assertFalse(controller.isDetectorOn());
		// assertNotSame shows that stopping drops the old instance; the new one is stopped as well
		// so detection does not continue past the test.
		AudioSyncDetectorController next = AudioSyncDetectorController.getInstance(host);
		assertNotSame(controller, next);
		next.stopDetection();
	}
}
