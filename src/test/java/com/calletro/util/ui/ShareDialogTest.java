/*
 * Drives the clip share dialog through each of its buttons and records what its listener hears.
 * After the setup, mail starts an ACTION_SEND intent, the tweet button opens a compose dialog, and
 * Facebook opens the sign-in screen. Cancel closes the dialog. The choices share one dialog and
 * run in order, and the listener hears only the mail success and the single cancel.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.activities.APFacebookAuthoriziation;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class ShareDialogTest {

	@Test
	public void eachChoiceSharesTheClipWithTheShowNameAndPageUrl() throws Exception {
		StandIn.connect();
		// Cleared so that the Facebook choice below finds no session.
		Session.setActiveSession(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		// Set before the dialog opens, so the tweet choice below finds a Twitter token and secret
		// already stored.
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "any-secret");
		final List<String> heard = new ArrayList<String>();
		String page = "http://public.example/v/4003?start=10";
		// as the player's snippet "share" button calls it
		ShareDialog.showCaptureVideoShareDialog(activity, page, "The Show", new ShareDialog.ShareDialogListener() {
			public void onSuccess(ShareDialog.ShareTypes type) {
				heard.add("success " + type);
			}

			public void onError(Exception ex, ShareDialog.ShareTypes type) {
				heard.add("error " + type);
			}

			public void onCancel() {
				heard.add("cancel");
			}
		});
		// The share dialog is the newest one shown. It is kept so each button below is clicked on
		// this same dialog.
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("Share your clip", ((TextView) share.findViewById(OSUtil.getResourceId("shareTitle"))).getText().toString());

		share.findViewById(OSUtil.getResourceId("mail_btn")).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Watch The Show", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I am watching The Show\n" + page, mail.getStringExtra(Intent.EXTRA_TEXT));
		// Mail reports success as soon as its intent is started.
		assertEquals("[success Mail]", heard.toString());

		share.findViewById(OSUtil.getResourceId("tweet_btn")).performClick();
		// The tweet button shows a second dialog, which is now the latest. Its body holds the show
		// name and the page URL.
		Dialog tweet = ShadowDialog.getLatestDialog();
		assertEquals("Watching The Show\n" + page, ((TextView) tweet.findViewById(OSUtil.getResourceId("tweet_body"))).getText().toString());
		// Closed without sending, so nothing is added to heard.
		tweet.dismiss();

		// without a Facebook session the feed post waits for the sign-in screen
		share.findViewById(OSUtil.getResourceId("facebook_btn")).performClick();
		assertEquals(APFacebookAuthoriziation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the Cancel button closes the dialog, and the listener hears the cancel once
		share.findViewById(OSUtil.getResourceId("cancel_btn")).performClick();
		// Dialog cancel and dismiss callbacks arrive as messages on the main looper, so it is run
		// until idle before heard is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The tweet and Facebook choices added nothing. Cancel was heard once, after the mail
		// success.
		assertEquals("[success Mail, cancel]", heard.toString());
	}
}
