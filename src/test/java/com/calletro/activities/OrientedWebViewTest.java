/*
 * Tests the in-app web page through Robolectric's ShadowWebView, which records URLs and calls but
 * loads nothing. One test checks the first load, the orientation, JavaScript, link routing and the
 * back, forward and refresh menu. The other starts the page with an exposure time, reports the
 * page finished by hand, and waits for the activity to finish itself.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.OSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: it loads its URL with the orientation asked for, and has back/refresh/forward. */
@RunWith(CalletroTestRunner.class)
public class OrientedWebViewTest {
	/**
	 * Plain activity used to launch the web page and read the intent it started.
	 */
	Activity host;

	@Before
	public void loadAccount() throws Exception {
		StandIn.connect();
		host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
	}

	@Test
	public void pageLoadsInTheViewAndTheMenuSteersIt() {
		OrientedWebView.launchOrientedWebView(host, "http://example.com/a", OrientedWebView.Orientation.LANDSCAPE, false);
		Intent started = shadowOf(host).getNextStartedActivity();
		OrientedWebView screen = Robolectric.buildActivity(OrientedWebView.class, started).setup().get();
		WebView web = screen.findViewById(OSUtil.getResourceId("web_view"));
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://example.com/a", shadow.getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		// JavaScript must be on in the view's settings.
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// a link in the page loads in the view; a phone link goes to the dialer instead
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/b");
		assertEquals("http://example.com/b", shadow.getLastLoadedUrl());
		// A tel: link is not loaded into the view, so the last URL stays at /b. A dial intent with
		// the same URI is started instead.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel://5551234");
		assertEquals("http://example.com/b", shadow.getLastLoadedUrl());
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel://5551234"), dial.getData());

		// Two history entries leave the view able to go back but not forward, which the menu
		// states below reflect.
		shadow.pushEntryToHistory("http://example.com/a");
		shadow.pushEntryToHistory("http://example.com/b");
		RoboMenu menu = new RoboMenu(screen);
		// The menu is created and then prepared, because the prepare step is where the items'
		// enabled states are set.
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(OrientedWebView.MENU_BACK).isEnabled());
		assertFalse(menu.findItem(OrientedWebView.MENU_FORWARD).isEnabled());
		screen.onOptionsItemSelected(menu.findItem(OrientedWebView.MENU_BACK));
		// After going back, preparing again must enable forward.
		screen.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(OrientedWebView.MENU_FORWARD).isEnabled());
		screen.onOptionsItemSelected(menu.findItem(OrientedWebView.MENU_FORWARD));
		screen.onOptionsItemSelected(menu.findItem(OrientedWebView.MENU_REFRESH));
		// Each menu action reaches the web view exactly once.
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void withAnExposureTimeThePageClosesItselfThatLongAfterLoading() throws Exception {
		// The activity is started straight from an intent, with no host. An exposure time of 1
		// makes it close itself after the page has loaded.
		Intent start = new Intent().putExtra(OrientedWebView.URL, "http://example.com/ad").putExtra(OrientedWebView.EXPOSURE_TIME, 1);
		OrientedWebView screen = Robolectric.buildActivity(OrientedWebView.class, start).setup().get();
		WebView web = screen.findViewById(OSUtil.getResourceId("web_view"));
		// The shadow never finishes a page, so onPageFinished is called by hand. That hides the
		// progress bar and starts the countdown.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/ad");
		assertEquals(View.GONE, screen.findViewById(OSUtil.getResourceId("progressbar")).getVisibility());
		// The page does not close at once. It closes only after idling lets time run.
		assertFalse(screen.isFinishing());
		Idle.until("closed", screen::isFinishing);
	}
}
