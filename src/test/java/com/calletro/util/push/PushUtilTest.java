/*
 * Checks that PushUtil.register hands registration to the GCM library, which asks for an ID by
 * starting a service. The started intent is taken from the application's shadow so its action and
 * sender extra can be read. Afterwards a registration ID is stored for the app.
 */
package com.calletro.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class PushUtilTest {

	/** The sender is the project number of calletro.properties, as the GCM library sends it to the GCM service. */
	@Test
	public void registerAsksGcmForAnIdWithTheSenderOfTheProperties() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent that register sends is recorded by Robolectric instead of reaching a real
		// service.
		PushUtil.register(app);

		Intent toGcm = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", toGcm.getAction());
		assertEquals("100000000001", toGcm.getStringExtra("sender"));
		// A non-empty value means the registrar kept an ID for this application once register
		// returned.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
	}
}
