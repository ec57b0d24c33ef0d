package com.calletro.activities;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.util.APLogger;

/**
 * The app's start screen: AppIntroActivity loads the account and runs the preloader, then hands over here.
 */
public class LauncherActivity extends AppIntroActivity {

	@Override
	protected void onIntroFinished() {
		APLogger.info("LauncherActivity", "Intro finished");
		finish();
	}
}
