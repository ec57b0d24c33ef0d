/*
 * Tests the UGC form that a page shown in OrientedWebView requests through its JS bridge with the
 * collect_and_mail_ugc command. ugcAskedFor sends that command with an options JSON, checks that
 * UGCActivity was started, and builds it with window focus given. Both tests end in assertMail,
 * which reads the next started intent as a mail and expects the screen to be finishing. One test
 * goes through an HTML form, the HTMLOUT interface and a chooser dialog. The other sends form_data
 * with no page at all.
 */
package com.calletro.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.epg.JSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The UGC mail form, asked for by a web page ("collect_and_mail_ugc"): what the user fills in is mailed. */
@RunWith(CalletroTestRunner.class)
public class UGCActivityTest {
	/**
	 * The page activity whose bridge sends the command; it is rebuilt before each test.
	 */
	OrientedWebView page;

	@Before
	public void openPage() throws Exception {
		StandIn.connect();
		AccountLoad.load(Robolectric.setupActivity(Activity.class));
		page = Robolectric.buildActivity(OrientedWebView.class, new Intent().putExtra(OrientedWebView.URL, "http://example.com/ugc")).setup().get();
	}

	/** The page asks for the form; the UGC screen opens on what it sent. */
	ActivityController<UGCActivity> ugcAskedFor(String options) {
		WebView web = page.findViewById(OSUtil.getResourceId("web_view"));
		((JSInterface) shadowOf(web).getJavascriptInterface(JSInterface.INTERFACE_NAME)).handleCommand("collect_and_mail_ugc", options);
		Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals(UGCActivity.class.getName(), start.getComponent().getClassName());
		// Window focus is delivered after setup, so whatever UGCActivity does on gaining focus has
		// run before the test looks.
		return Robolectric.buildActivity(UGCActivity.class, start).setup().windowFocusChanged(true);
	}

	/**
	 * The address and subject must match the options JSON used by both tests. The body is compared
	 * after trim, so surrounding whitespace added by the screen does not count.
	 */
	static void assertMail(UGCActivity ugc, String text) {
		Intent mail = shadowOf(ugc).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"ugc@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("My story", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		assertTrue(ugc.isFinishing());
	}

	@Test
	public void theFormsSubmittedValuesAreMailedAfterTheUserPicksSend() throws Exception {
		UGCActivity ugc = ugcAskedFor("{\"title\":\"Tell us\",\"email\":\"ugc@example.com\",\"subject\":\"My story\","
				+ "\"ugc_html\":\"<form><input id='name'/><button id='form_submit'/></form>\"}").get();
		WebView web = ugc.findViewById(OSUtil.getResourceId("web_view"));
		ShadowWebView shadow = shadowOf(web);
		// The ugc_html is loaded as data with a base URL, not by address, so the last
		// loadDataWithBaseURL call holds the form.
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("id='form_submit'"));

		// once the page is loaded the submit button is hooked to HTMLOUT.processFormData, which the page may call
		shadow.getWebViewClient().onPageFinished(web, "about:blank");
		// The submit hook is injected through loadUrl, which is why the script appears as the last
		// loaded URL.
		assertTrue(shadow.getLastLoadedUrl().contains("window.HTMLOUT.processFormData(getFormValues())"));
		// The object registered under the name HTMLOUT is a UGCActivity, so the test can call
		// processFormData on it as the page would.
		UGCActivity htmlout = (UGCActivity) shadow.getJavascriptInterface("HTMLOUT");
		// Without @JavascriptInterface, current Android WebViews do not expose the method to page
		// script, so the annotation is asserted too.
		assertTrue(UGCActivity.class.getMethod("processFormData", String.class).isAnnotationPresent(JavascriptInterface.class));
		htmlout.processFormData("name: Ann<br/>story: Hi");
		// The form data's effects are posted to the main looper, so it is idled before checking.
		// The mail below shows each <br/> turned into a newline.
		shadowOf(Looper.getMainLooper()).idle();

		// Once data arrives, the web view is hidden and a dialog titled with the options' title is
		// shown; its first item leads to the mail.
		assertEquals(View.GONE, web.getVisibility());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tell us", shadowOf(choice).getTitle().toString());
		shadowOf(choice).clickOnItem(0);
		assertMail(ugc, "name: Ann\nstory: Hi");
	}

	@Test
	public void formDataSentWithoutAPageIsMailedAtOnceOneFieldALine() throws Exception {
		// With ugc_source set to none and a form_data object, no page or dialog comes first. Each
		// pair becomes a "key: value" line, in the order given.
		UGCActivity ugc = ugcAskedFor("{\"email\":\"ugc@example.com\",\"subject\":\"My story\",\"ugc_source\":\"none\","
				+ "\"form_data\":{\"name\":\"Ann\",\"story\":\"Hi\"}}").get();
		assertMail(ugc, "name: Ann\nstory: Hi");
	}
}
