/*
 * Verifies at runtime that the app's own manifest declares the activities, permissions and minimum
 * target SDK supplied by APManifestCheckerUtil. The constructor loads those requirements and fills
 * the static flag-name map that APManifestActivity reads for its messages, so getConfigChangeName
 * works only after a checker has been built. check indexes the installed activities by class name,
 * then runs the permission, activity and target SDK tests, logging every miss instead of stopping
 * at the first. checkManifest wraps this and turns a failed result into an exception in debug
 * mode.
 */
package com.calletro.util.manifest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calletro.util.APDebugUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class APManifestChecker
{
	Context context;
	HashMap<String, ActivityInfo> activityName2info = null;
	APManifestActivity[] neededActivites;
	ArrayList<String> neededPermissions = new ArrayList<String>();
	static HashMap<Integer, String> const2NameConfigChange = null;
	private int targetSdk;

	public APManifestChecker(Context appContext)
	{
		context = appContext;
		neededActivites = APManifestCheckerUtil.getNeededActivities();
		neededPermissions = APManifestCheckerUtil.getNeededPermissions();
		const2NameConfigChange = APManifestCheckerUtil.initConfigChange();
		targetSdk = APManifestCheckerUtil.getNeededTargetSdk();
	}

	public boolean check() throws Exception
	{
		Log.w("ManifestChecker", "Start check Manifest");
		boolean isIncludeActivities = true;
		boolean isIncludePermission = true;
		boolean isRequiredTargetSDK = true;

		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();

		PackageInfo packageActivitiesInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

		// Keys are ActivityInfo.name values, which are fully qualified class names, so required
		// names must be given the same way.
		activityName2info = new HashMap<String, ActivityInfo>(packageActivitiesInfo.activities.length);

		for (ActivityInfo activityInfo : packageActivitiesInfo.activities)
		{
			activityName2info.put(activityInfo.name, activityInfo);
		}

		// Permissions come from a second query because the first asked only for activities.
		PackageInfo packagePermissionsInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		isIncludePermission = checkPermissions(packagePermissionsInfo);
		isIncludeActivities = checkActivities();


		// A target SDK equal to the minimum passes.
		isRequiredTargetSDK = packageManager.getApplicationInfo(packageName, 0).targetSdkVersion >= targetSdk;
		if(!isRequiredTargetSDK)
			Log.e("ManifestChecker", "targetSDKVersion must be at least: " + targetSdk);

		Log.w("ManifestChecker", "Manifest checker result is " + (isIncludeActivities && isIncludePermission));
		if ((isIncludeActivities == true) && (isIncludePermission == true) && isRequiredTargetSDK)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean checkPermissions(PackageInfo packagePermissionsInfo)
	{
		boolean isIncludePermission = true;
		ArrayList<String> packagePermissions = new ArrayList<String>();
		
		// requestedPermissions is null when the manifest requests none, which throws here and so
		// escapes check.
		for (String packageInfo : packagePermissionsInfo.requestedPermissions)
		{
			packagePermissions.add(packageInfo);
		}

		for (String permissionInfo : neededPermissions)
		{
			if (packagePermissions.contains(permissionInfo) == false)
			{
				isIncludePermission = false;
				Log.e("ManifestChecker", "Permission not found in manifest, must declare permission : " + permissionInfo);
			}
		}

		return isIncludePermission;
	}

	private boolean checkActivities()
	{
		boolean ans = true;
		for (APManifestActivity activity : neededActivites)
		{
			boolean isActivityOK;

			// An activity absent from the manifest fails without calling checkActivity, and every
			// required entry is still visited.
			if (activityName2info.containsKey(activity.getName()))
			{
				isActivityOK = activity.checkActivity(activityName2info.get(activity.getName()));
				if (isActivityOK == false)
				{
					ans = false;
				}
			}
			else
			{
				ans = false;
				Log.e("ManifestChecker", "Activity not found in manifest, must declare activity : " + activity.name);
			}
		}
		return ans;
	}

	public static String getConfigChangeName(int key)
	{
		return const2NameConfigChange.get(key);
	}
	
	public static void checkManifest(Context context)
	{
		boolean isManifestOK = true;
		
		try
		{
			APManifestChecker mc = new APManifestChecker(context);
			// If check throws, isManifestOK stays true, so no exception is raised even in debug
			// mode.
			isManifestOK  = mc.check();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (APDebugUtil.getIsInDebugMode() && !isManifestOK)
		{
			throw new RuntimeException("Manifest Error.");
		}
	}
}
