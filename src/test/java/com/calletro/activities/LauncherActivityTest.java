package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class LauncherActivityTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void introLoadsTheAccountFromTheServerAndHandsOver() throws Exception {
		// setup() runs create, start and resume, but the account load carries on after it, so the
		// test polls rather than asserting at once.
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		Idle.until("content category shown", () -> AppData.getContentCategory() != null);
		assertEquals("1001", AppData.getAPAccount().getId());
		assertEquals("2001", AppData.getBroadcaster().getId());
		// The first child of the content frame is cast to TextView. Its text must begin with the
		// category name followed by a newline.
		TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown.getText().toString().startsWith(AppData.getContentCategory().getName() + "\n"));
		// the README's start command runs this test: it prints what the launcher shows
		System.out.println("LauncherActivity shows:\n" + shown.getText());
	}
}
