/*
 * Supplies the fixed requirements that APManifestChecker verifies: required activities with their
 * launch modes and config-change flags, required permissions, the minimum target SDK, and the
 * flag-to-name map used in error messages. Each list and map getter builds a new object on every
 * call, so callers may change what they get.
 */
package com.calletro.util.manifest;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class APManifestCheckerUtil
{
	/**
	 * HONEYCOMB is API level 11, so the app must target 11 or higher.
	 */
	static int TARGET_SDK = Build.VERSION_CODES.HONEYCOMB;
	static String PLAYER_ACTIVITY = "com.calletro.activities.Player";
	static String ORIENTED_WEB_VIEW_ACTIVITY = "com.calletro.activities.OrientedWebView";
	static String FACEBOOK_AUTH = "com.calletro.activities.APFacebookAuthoriziation";
	static String STORE_FRONT = "com.calletro.billing.APStorefront";
	static String REDEEM = "com.calletro.billing.APRedeem";
	static String FRIENDS_INVITE = "com.calletro.activities.FriendInviteActivity";
	static String SYNC_BUTTON = "com.calletro.activities.SyncButtonActivity";
	static String TAKE_OVER = "com.calletro.activities.TakeoverEventActivity";
	static String URL_LAUNCHER = "com.calletro.activities.URLLauncherActivity";
	static String INTERSTITIAL_ACTIVITY = "com.calletro.util.ads.interstitial.APInterstitialActivity";
	
	
	static final String SCREENSIZE = "screenSize";
	static final String SmallestScreenSize = "smallestScreenSize";

	/**
	 * The values match ActivityInfo.CONFIG_SCREEN_SIZE and CONFIG_SMALLEST_SCREEN_SIZE, so they
	 * add into expected sums exactly like the platform flags.
	 */
	public enum ExtendActivityInfo
	{
		screenSize(1024), smallestScreenSize(2048);

		private int numVal;

		ExtendActivityInfo(int numVal)
		{
			this.numVal = numVal;
		}

		public int getNumVal()
		{
			return numVal;
		}
	}


	/**
	 * Expected flags must match the declared configChanges exactly, so the player entry, 128 plus
	 * 1024, passes only with orientation|screenSize.
	 */
	public static APManifestActivity[] getNeededActivities()
	{
		APManifestActivity playerActivity = new APManifestActivity(PLAYER_ACTIVITY, ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION, ExtendActivityInfo.screenSize.getNumVal() });
		APManifestActivity orientedWebViewActivity = new APManifestActivity(ORIENTED_WEB_VIEW_ACTIVITY, ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION });
		APManifestActivity facebookAuthActivity = new APManifestActivity(FACEBOOK_AUTH, ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION, ExtendActivityInfo.screenSize.getNumVal() });
		APManifestActivity storeFrontActivity = new APManifestActivity(STORE_FRONT, ActivityInfo.LAUNCH_SINGLE_TASK, new int[] { ActivityInfo.CONFIG_ORIENTATION });
		// There is no flag array here, so any configChanges pass and only singleTask is enforced.
		APManifestActivity reademActivity = new APManifestActivity(REDEEM, ActivityInfo.LAUNCH_SINGLE_TASK);
		// Launch mode defaults to 0, the standard mode, and config changes are not checked.
		APManifestActivity friendInviteActivity = new APManifestActivity(FRIENDS_INVITE);
		APManifestActivity syncButtonActiviy = new APManifestActivity(SYNC_BUTTON,ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION } );
		APManifestActivity takeOverActivity = new APManifestActivity(TAKE_OVER,ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION } );
		APManifestActivity urlLauncherActivity = new APManifestActivity(URL_LAUNCHER,ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION } );

		// The order only sets the order of log messages, since every entry is checked.
		APManifestActivity[] neededActivites = { playerActivity, orientedWebViewActivity, facebookAuthActivity, storeFrontActivity, reademActivity, friendInviteActivity, syncButtonActiviy , takeOverActivity, urlLauncherActivity};

		return neededActivites;
	}

	/**
	 * Each string is matched exactly against the manifest's requested permissions.
	 */
	public static ArrayList<String> getNeededPermissions()
	{
		ArrayList<String> permission = new ArrayList<String>();
		permission.add(Manifest.permission.INTERNET);
		permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
		permission.add(Manifest.permission.WAKE_LOCK);
		permission.add(Manifest.permission.READ_PHONE_STATE);
		return permission;
	}

	public static HashMap<Integer, String> initConfigChange()
	{
		// Keys are single flag bits; a flag absent from this map prints as null in the mismatch
		// message.
		HashMap<Integer, String> configChange = new HashMap<Integer, String>();
		configChange.put(ActivityInfo.CONFIG_ORIENTATION, "orientation");
		configChange.put(ActivityInfo.CONFIG_KEYBOARD, "keyboard");
		configChange.put(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, "keyboardHidden");
		configChange.put(ActivityInfo.CONFIG_SCREEN_LAYOUT, "screenLayout");
		configChange.put(ExtendActivityInfo.screenSize.getNumVal(), SCREENSIZE);
		configChange.put(ExtendActivityInfo.smallestScreenSize.getNumVal(), SmallestScreenSize);

		return configChange;
	}
	
	public static int getNeededTargetSdk() {
		return TARGET_SDK;
	}


}
