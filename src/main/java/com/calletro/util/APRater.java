/*
 * Decides when to show a rate-this-app dialog by counting launches, foreground entries and
 * significant events for each app version code, and persists every counter and flag through
 * PreferenceUtil. The constructor reads the day and use thresholds from AppData's account, then
 * loads the saved state. Each public entry point first updates a counter and saves it. It then
 * shows the dialog only if the caller allows it, the conditions hold and a network connection
 * exists. Each of the dialog's three buttons sets one piece of state (rated, reminder date or
 * declined), saves it and closes the dialog, and that state feeds the next condition check.
 */
package com.calletro.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

public class APRater {

	/**
	 * Read per instance from the account settings. A value of 0 turns off the matching check in
	 * ratingConditionsHaveBeenMet.
	 */
	private int DAYS_UNTIL_PROMPT = 0;
	private int USES_UNTIL_PROMPT = 0;
	private static final int SIG_EVENTS_UNTIL_PROMPT = -1;
	/**
	 * Days to wait after "remind later" before the dialog may show again;
	 * ratingConditionsHaveBeenMet converts it to milliseconds.
	 */
	private static final int TIME_BEFORE_REMINDING = 1;
	private static final boolean DEBUG = false;
	private Context mContext;
	private MediaPlayer mpSound;

	/**
	 * Start of the waiting period for the current version. It is null until the first counted use
	 * and is stored as -1 while null.
	 */
	private Date mFirstUseDate;
	/**
	 * Set by the remind-later button. While it is non-null, only the reminder delay decides
	 * whether to prompt, and use counts and first-use age are ignored.
	 */
	private Date mReminderRequestDate;

	private int mUseCount;
	private int mSignificantEventCount;
	/**
	 * Version code that the counters belong to. When a different version is installed, the
	 * increment methods reset the counters and flags.
	 */
	private int mCurrentVersion;
	private boolean mRatedCurrentVersion;
	private boolean mDeclinedToRate;

	/**
	 * Preference keys. loadSettings and saveSettings must use the same keys for state to survive a
	 * restart.
	 */
	private final static String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
	private final static String APPIRATER_REMINDER_REQUEST_DATE = "APPIRATER_REMINDER_REQUEST_DATE";
	private final static String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";
	private final static String APPIRATER_SIG_EVENT_COUNT = "APPIRATER_SIG_EVENT_COUNT";
	private final static String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";
	private final static String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
	private final static String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";

	/**
	 * Reads the thresholds from the shared account each time an instance is built, then restores
	 * the saved state, so a new instance continues from the counts that earlier instances saved.
	 */
	public APRater(Context context) {
    	this.mContext = context;
    	this.DAYS_UNTIL_PROMPT = AppData.getAPAccount().getRater_days();
    	this.USES_UNTIL_PROMPT = AppData.getAPAccount().getRater_uses();
    	loadSettings();
    }

	/**
	 * A launch and a foreground entry each count as one use. canPromptForRating lets the caller
	 * count a use without showing the dialog.
	 */
	public void appLaunched(boolean canPromptForRating) {
		incrementAndRate(canPromptForRating);
	}

	public void appEnteredForeground(boolean canPromptForRating) {
		incrementAndRate(canPromptForRating);
	}

	public void userDidSignificantEvent(boolean canPromptForRating) {
		incrementSignificantEventAndRate(canPromptForRating);
	}

	private void incrementAndRate(boolean canPromptForRating) {
		// The count is saved before the check, so the use is recorded even when no dialog is
		// shown.
		incrementUseCount();

		if (canPromptForRating && ratingConditionsHaveBeenMet() && connectedToNetwork()) {
			showRatingAlert();
		}
	}

	private void incrementSignificantEventAndRate(boolean canPromptForRating) {
		incrementSignificantEventCount();

		if (canPromptForRating && ratingConditionsHaveBeenMet() && connectedToNetwork()) {
			showRatingAlert();
		}
	}

	private boolean connectedToNetwork() {
		return OSUtil.hasNetworkConnection(mContext);
	}

	private void showRatingAlert() {

		// Only the final local refers to the dialog; the button listeners close it through that
		// local.
		final Dialog rateDialog = new Dialog(mContext);

		// Falls back to an empty name when the package cannot be found, so the formatted strings
		// still build.
		CharSequence appname = "";
		try {
			appname = mContext.getPackageManager().getApplicationLabel(mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {	}

		// set dialog title
		rateDialog.setTitle(String.format(mContext.getString(OSUtil.getStringResourceIdentifier("rater_title")), appname));
		// The content view must be set before the findViewById calls below, which otherwise find
		// no views.
		rateDialog.setContentView(OSUtil.getLayoutResourceIdentifier("rater_dialog"));

		TextView messageArea = (TextView) rateDialog.findViewById(OSUtil.getResourceId("appirater_message_area")); // Message Area
		messageArea.setText(String.format(mContext.getString(OSUtil.getStringResourceIdentifier("rater_message")), appname));

		final Button rateButton = (Button) rateDialog.findViewById(OSUtil.getResourceId("appirater_rate_button"));	// Rate Button
		rateButton.setText(String.format(mContext.getString(OSUtil.getStringResourceIdentifier("rate_btn")), appname));

		final Button remindLaterButton = (Button) rateDialog.findViewById(OSUtil.getResourceId("appirater_rate_later_button"));	// Remind Later Button

		final Button cancelButton = (Button) rateDialog.findViewById(OSUtil.getResourceId("appirater_cancel_button"));	// Cancel Button

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the store page for this package through the market scheme.
				Uri marketUri = Uri.parse(String.format("market://details?id=%s", mContext.getPackageName()));
			    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			    try {
			    	mContext.startActivity(marketIntent);
			    } catch (ActivityNotFoundException e) {	}

			    // This is set after startActivity. If no app handles the market URI, the
			    // ActivityNotFoundException is caught and the version is still marked as rated.
			    mRatedCurrentVersion = true;
				saveSettings();

			    rateDialog.dismiss();
			}
		});

		remindLaterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving the current time starts a new waiting period; the declined and rated
				// flags stay as they are.
				mReminderRequestDate = new Date();
		    	saveSettings();
		    	rateDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Stops all further prompts until the version code changes, which clears this flag
		    	// in the increment methods.
		    	mDeclinedToRate = true;
		    	saveSettings();
		    	rateDialog.dismiss();
			}
		});

		rateDialog.show();

		// A player left over from an earlier dialog is released before a new one is made, so at
		// most one player is held at a time.
		if (hasRaterSound()) {
			if (mpSound != null)
				mpSound.release();
			mpSound = MediaPlayer.create(mContext, OSUtil.getRawResourceIdentifier("rater_sound"));
			mpSound.setLooping(false); // Set looping
			mpSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clears the field only if it still points at this player, so a newer player
					// started by a later dialog is kept.
					if (mpSound == mp)
						mpSound = null;
				}
			});
			mpSound.start();
		}
	}

	/**
	 *
	 * @return - true if a rater sound resource exists
	 */
	private boolean hasRaterSound() {
		// The resource lookup returns a positive id when the sound is found; 0 or less means no
		// sound is bundled.
		if (OSUtil.getRawResourceIdentifier("rater_sound") > 0) {
			return true;
		}
		return false;
	}

	private boolean ratingConditionsHaveBeenMet() {
		// Checks run in this order: the decline and rated flags block first, then a pending
		// reminder decides on its own, and otherwise either threshold is enough.
		if (mDeclinedToRate)
			return false;

		if (mRatedCurrentVersion)
			return false;

		Date now = new Date();

		if (mReminderRequestDate != null) {
			// Check Time Since Reminder Request
			long timeSinceReminderRequest = (now.getTime() - mReminderRequestDate.getTime());
			// With TIME_BEFORE_REMINDING at 1 this is 86,400,000 ms, so a reminder set at noon
			// allows the dialog only after noon the next day.
			long timeUntilReminder = 24 * 60 * 60 * 1000L * TIME_BEFORE_REMINDING;

			if (timeSinceReminderRequest > timeUntilReminder)
				return true;

			return false;
		}
		else {
			// Check - number of launches since the first launch
			// Check - time since first launch

			long timeSinceFirstLaunch = (mFirstUseDate != null) ? (now.getTime() - mFirstUseDate.getTime()) : 0;
			// For example, DAYS_UNTIL_PROMPT of 3 gives 259,200,000 ms. With no first-use date the
			// elapsed time is 0, so the day check fails.
			long timeUntilRate = 1000L * 60 * 60 * 24 * DAYS_UNTIL_PROMPT;

			// A zero threshold disables its check, so with both thresholds at 0 the dialog never
			// shows.
			if (timeUntilRate != 0 && timeSinceFirstLaunch >= timeUntilRate)
				return true;

			// With USES_UNTIL_PROMPT at 5, the fifth counted use meets this condition even if no
			// days have passed.
			if (USES_UNTIL_PROMPT != 0 && mUseCount >= USES_UNTIL_PROMPT)
				return true;

			return false;
		}
	}

	private void incrementUseCount() {
		// Stays -1 if the package info lookup fails.
		int version = -1;
		try {

			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {	}

		// Adopts the installed version when the stored version is -1.
		if (mCurrentVersion == -1)
			mCurrentVersion = version;


		if (mCurrentVersion == version) {
			// Same Version

			if (mFirstUseDate == null)
				mFirstUseDate = new Date();

			mUseCount++;
		}
		else {
			// New Version

			mCurrentVersion = version;
			// A new version starts its own count: this use is the first one, and every prompt flag
			// and the reminder date are cleared.
			mFirstUseDate = new Date();
			mUseCount = 1;
			mSignificantEventCount = 0;

			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
			mReminderRequestDate = null;
		}

		saveSettings();
	}

	private void incrementSignificantEventCount() {
		int version = -1;
		try {

			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {	}

		if (mCurrentVersion == -1)
			mCurrentVersion = version;


		if (mCurrentVersion == version) {
			// Same Version

			if (mFirstUseDate == null)
				mFirstUseDate = new Date();

			mSignificantEventCount++;
		}
		else {
			// New Version
			mCurrentVersion = version;
			// On a version change the first-use date is left null, and the next counted use sets
			// it.
			mFirstUseDate = null;
			mUseCount = 0;
			mSignificantEventCount = 1;

			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
			mReminderRequestDate = null;
		}

		saveSettings();
	}

	private void loadSettings() {
		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);

		long time = pu.getLongPref(APPIRATER_FIRST_USE_DATE, -1L);
		// A stored -1 for a date means null, which matches what saveSettings writes.
		if (-1L != time)
			mFirstUseDate = new Date(time);

		time = pu.getLongPref(APPIRATER_REMINDER_REQUEST_DATE, -1L);
		if (-1L != time)
			mReminderRequestDate = new Date(time);

		mUseCount = pu.getIntPref(APPIRATER_USE_COUNT,0);
		mSignificantEventCount = pu.getIntPref(APPIRATER_SIG_EVENT_COUNT,0);

		// Defaults to 0 when nothing is stored. Unless the installed version code is 0, the first
		// increment then takes the new-version branch and resets everything.
		mCurrentVersion = pu.getIntPref(APPIRATER_CURRENT_VERSION,0);

		mRatedCurrentVersion = pu.getBooleanPref(APPIRATER_RATED_CURRENT_VERSION,false);
		mDeclinedToRate = pu.getBooleanPref(APPIRATER_DECLINED_TO_RATE,false);
	}

	/**
	 * Writes every field on each call, so any single change is persisted together with the rest of
	 * the state.
	 */
	private void saveSettings() {

		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);

		// A null date is written as -1 so that loadSettings can restore it as null.
		long time = -1;
		if (mFirstUseDate != null)
			time = mFirstUseDate.getTime();
		pu.setLongPref(APPIRATER_FIRST_USE_DATE, time);

		time = -1;
		if (mReminderRequestDate != null)
			time = mReminderRequestDate.getTime();
		pu.setLongPref(APPIRATER_REMINDER_REQUEST_DATE, time);

		pu.setIntPref(APPIRATER_USE_COUNT, mUseCount);
		pu.setIntPref(APPIRATER_SIG_EVENT_COUNT, mSignificantEventCount);
		pu.setIntPref(APPIRATER_CURRENT_VERSION,mCurrentVersion);
		pu.setBooleanPref(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
		pu.setBooleanPref(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
	}
}
