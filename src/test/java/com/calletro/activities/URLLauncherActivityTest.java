/*
 * Checks that URLLauncherActivity finishes at once and starts an ACTION_SEND mail. It is started
 * either with explicit extras or with a support link URI. The loop runs the same checks on both
 * intents and then branches. The extras give their own subject and a body that starts the text.
 * The link carries only a recipient and gets a default subject and prompt. Both mails must include
 * device data with a UDID line and the package name.
 */
package com.calletro.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.util.asynctask.AccountLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The invisible support-mail screen: it opens the mail app with the device data and closes. */
@RunWith(CalletroTestRunner.class)
public class URLLauncherActivityTest {

	@Before
	public void loadAccount() throws Exception {
		StandIn.connect();
		AccountLoad.load(Robolectric.setupActivity(Activity.class));
	}

	@Test
	public void supportMailCarriesTheAddressSubjectBodyAndDeviceData() {
		// as UrlSchemeUtil starts it for a support link
		Intent extras = new Intent(RuntimeEnvironment.getApplication(), URLLauncherActivity.class)
				.putExtra(URLLauncherActivity.TYPE_STRING, URLLauncherActivity.SUPPORT_MAIL)
				.putExtra(URLLauncherActivity.ADDRESS, "help@example.com")
				.putExtra(URLLauncherActivity.SUBJECT, "Help")
				.putExtra(URLLauncherActivity.BODY, "It broke");
		// and as a link handed to it directly
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yourappscheme://support?recipient=help%40example.com"));

		// Each pass builds a fresh activity from one intent, and the branch below picks its checks
		// by comparing the intent's identity with ==.
		for (Intent start : new Intent[] {extras, link}) {
			URLLauncherActivity screen = Robolectric.buildActivity(URLLauncherActivity.class, start).setup().get();
			assertTrue(screen.isFinishing());
			Intent mail = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			// The link's recipient is percent-encoded (%40 for @), so it has to be decoded to
			// match this address.
			assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			String text = mail.getStringExtra(Intent.EXTRA_TEXT);
			// The whole text is passed as the failure message, so a mismatch shows the body.
			assertTrue(text, text.contains("\nUDID: ") && text.contains("Package: com.calletro\n"));
			if (start == extras) {
				assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
				assertTrue(text.startsWith("It broke\n"));
			} else {
				// With no subject in the link, a default subject that names the app version is
				// expected.
				assertEquals("Support request Android version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
				assertTrue(text.startsWith("Please describe your problem here:\n"));
			}
		}
	}
}
