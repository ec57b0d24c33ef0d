/*
 * Drives the JavaScript bridge the way a page would, calling handleCommand with a command name and
 * a JSON argument. Some commands become messages for the handler passed to getInstance, some
 * become APMessageBroker notifications, and answers go back to the page as a loaded javascript:
 * URL that calls the named callback. The first test uses an activity with a main-looper handler;
 * the second uses only the application context.
 */
package com.calletro.util.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.calletro.CalletroTestRunner;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class JSInterfaceTest {

	@Test
	public void commandsFromThePageReachTheHandlerAndCallbacksReachThePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView page = new WebView(activity);
		final List<String> heard = new ArrayList<>();
		JSInterface.getInstance(activity, page, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				JSInterface.JSIntefaceMessage m = (JSInterface.JSIntefaceMessage) message.obj;
				// Records each message's what, adding the tweet text for TWEET and the isAdded
				// flag for TOGGLE_FAVORITES.
				heard.add(message.what + (message.what == JSInterface.TWEET ? ":" + m.originalTweet : message.what == JSInterface.TOGGLE_FAVORITES ? ":" + m.isAdded : ""));
			}
		}, "fb-app");
		// Broker notifications arrive without waiting for the looper, so "poll" comes before the
		// handler's messages in the recorded list.
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_POLL_ANSWERED, (type, params) -> heard.add("poll"));

		// what the page's script calls on the bridge
		JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface(JSInterface.INTERFACE_NAME);
		bridge.handleCommand("tweet", "{'body':'Watch this','url':'http://promo.example/v'}");
		// Removing a favourite arrives as TOGGLE_FAVORITES with isAdded false.
		bridge.handleCommand("post_notification", "{'notification_name':'APFavoriteDidRemoveNotification'}");
		bridge.handleCommand("keep_screen_on", "{'keep':'true'}");
		bridge.handleCommand("post_notification", "{'notification_name':'APUserParticipatedInPoll'}");
		// Five commands but only four recorded entries: this malformed argument produces no
		// message.
		bridge.handleCommand("tweet", "not json");
		// the handler's messages run on its looper, after the broker's notification
		shadowOf(Looper.getMainLooper()).idle();
		// The tweet text is the body and the url joined by a space.
		assertEquals(List.of("poll", JSInterface.TWEET + ":Watch this http://promo.example/v", JSInterface.TOGGLE_FAVORITES + ":false",
				JSInterface.SCREEN_ON + ""), heard);

		// the answer runs the page's callback with a JavaScript object
		bridge.handleCommand("GetViewportSize", "{'callback':'onSize'}");
		shadowOf(Looper.getMainLooper()).idle();
		String call = shadowOf(page).getLastLoadedUrl();
		// Only the shape of the call is checked, since density and size come from the test's
		// display.
		assertTrue(call, call.matches("javascript:jQuery\\.calletro\\.core\\.run_callback\\(\"onSize\","
				+ "\\{'density':[0-9.]+,'width':[0-9]+,'height':[0-9]+,'physicalSize':'[A-Z]+'\\}\\)"));
	}

	@Test
	public void aBridgeOnTheApplicationContextAnswersThePage() {
		Context app = RuntimeEnvironment.getApplication();
		WebView page = new WebView(app);
		JSInterface.getInstance(app, page, new Handler(Looper.getMainLooper()), "fb-app");
		JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface(JSInterface.INTERFACE_NAME);
		// With only the application context, the share intent is started on the application
		// itself.
		bridge.handleCommand("tellAfriend", "{'subject':'Watch this','body':'On now'}");
		assertEquals(Intent.ACTION_SEND, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		bridge.handleCommand("apfacebookissessionvalid", "{'callback_name':'onValid'}");
		shadowOf(Looper.getMainLooper()).idle();
		// The session check answers the named callback with a plain boolean, false here.
		assertEquals("javascript:jQuery.calletro.core.run_callback(\"onValid\",false)", shadowOf(page).getLastLoadedUrl());
	}
}
