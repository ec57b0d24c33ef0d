/*
 * Headless activity that turns an incoming intent into a support email and finishes at once.
 * handleURLScheme reads the TYPE_STRING extra. A value of 0, which includes an absent extra, means
 * the intent's data Uri is parsed by UrlSchemeUtil, and only its Support action is acted on.
 * SUPPORT_MAIL takes address, subject and body from extras. Both paths end in
 * OSUtil.launchSupportMail, and onNewIntent handles intents delivered to an existing instance.
 */
package com.calletro.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;

public class URLLauncherActivity extends APBaseActivity {

	// Intent extras for launches that do not carry a URL
	public static final String TYPE_STRING = "type_string";
	/**
	 * Value for TYPE_STRING; it must be non-zero because 0 selects the URL path.
	 */
	public static final int SUPPORT_MAIL = 1;
	public static final String ADDRESS = "address";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the Intent that started this activity and extract the string
		Intent startIntent = getIntent();
		handleURLScheme(startIntent);
		// Finishes straight after handling because the activity has no UI of its own.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleURLScheme(intent);
	}
	
	private void handleURLScheme(Intent startIntent) {
		
		// A missing extra reads as 0, which means URL data.
		int type = startIntent.getIntExtra(TYPE_STRING, 0);
		if (type == 0) { // Assume url string
			UrlSchemeUtil.UrlScheme schemeData = UrlSchemeUtil.parseData(startIntent.getData());
			// Parsed actions other than Support are ignored.
			if (UrlSchemeUtil.UrlScheme.Action.Support.equals(schemeData.action)) {
				handleSupportMail(schemeData);
			}
		} else {
			switch (type) {
			case SUPPORT_MAIL:
				handleSupportMail(startIntent);
				break;
			default:
				break;
			}
		}
	}

	private void handleSupportMail(Intent startIntent) {
		String address = startIntent.getStringExtra(ADDRESS);
		String subject = startIntent.getStringExtra(SUBJECT);
		String body = startIntent.getStringExtra(BODY);
		OSUtil.launchSupportMail(this, address, subject, body);
	}
	
	private void handleSupportMail(UrlSchemeUtil.UrlScheme schemeData) {
		String address = schemeData.recipient;
		// The subject joins three resource strings and the app version with single spaces.
		String subject = getString(OSUtil.getStringResourceIdentifier("suppurt_subject_1"))+" "+
			getString(OSUtil.getStringResourceIdentifier("suppurt_subject_2")) + " " +
			getString(OSUtil.getStringResourceIdentifier("suppurt_subject_3")) + " " + OSUtil.getAppVersion(this);		
		String body = getString(OSUtil.getStringResourceIdentifier("support_mail_body"));

		OSUtil.launchSupportMail(this, address, subject, body);
	}
}
