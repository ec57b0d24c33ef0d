/*
 * Runs APManifestChecker on the test application and reads back what it logged. Entries logged
 * under the ManifestChecker tag at error level are collected and compared with the one expected
 * line. A single APManifestActivity rule is then checked directly against the Player's declared
 * activity info.
 */
package com.calletro.util.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.calletro.CalletroTestRunner;
import com.calletro.activities.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(CalletroTestRunner.class)
public class APManifestCheckerTest {

	@Test
	public void declaredScreensPassDespiteThePlatformsMccMncAndAWrongFlagFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// check() reports through the log rather than a return value, so its result is read from
		// ShadowLog below.
		new APManifestChecker(app).check();
		List<String> errors = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ManifestChecker")) {
			// Only ERROR-level entries count; other levels under the same tag are ignored.
			if (item.type == Log.ERROR) {
				errors.add(item.msg);
			}
		}
		// the invite screen is listed as needed but the SDK has no such class
		assertEquals(List.of("Activity not found in manifest, must declare activity : com.calletro.activities.FriendInviteActivity"), errors);

		// the player declares orientation|screenSize: one flag more than this expects
		ActivityInfo player = app.getPackageManager().getActivityInfo(new ComponentName(app, Player.class), 0);
		// The rule expects launch mode LAUNCH_MULTIPLE and CONFIG_ORIENTATION as its only flag,
		// and checkActivity returns false when compared with the player's declared info.
		assertFalse(new APManifestActivity(player.name, ActivityInfo.LAUNCH_MULTIPLE, new int[] { ActivityInfo.CONFIG_ORIENTATION }).checkActivity(player));
	}
}
