/*
 * Checks that the Robolectric application is CustomApplication and that getAppContext returns it.
 * It also checks that AppData gives every entry of the calletro.properties asset the same value.
 * Finally, some receiver must be registered for the PUSH action in the app's package category.
 */
package com.calletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.calletro.util.AppData;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(CalletroTestRunner.class)
public class CustomApplicationTest {

	@Test
	public void startLoadsPropertiesAndRegistersThePushReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof CustomApplication);
		assertEquals(app, CustomApplication.getAppContext());

		Properties asset = new Properties();
		try (InputStream in = app.getAssets().open("calletro.properties")) {
			asset.load(in);
		}
		assertTrue(asset.size() > 0);
		for (String key : asset.stringPropertyNames()) {
			// The key serves as the failure message, naming the property that differs.
			assertEquals(key, asset.getProperty(key), AppData.getProperty(key));
		}

		boolean pushReceiver = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// |= keeps the flag set once any registered receiver has both the action and the
			// category.
			pushReceiver |= wrapper.intentFilter.hasAction("com.calletro.intent.PUSH")
					&& wrapper.intentFilter.hasCategory(app.getPackageName());
		}
		assertTrue(pushReceiver);
	}
}
