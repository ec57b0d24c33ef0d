/*
 * Describes one activity the manifest must declare, with its expected launch mode and
 * config-change flags. checkActivity compares an installed ActivityInfo against these, logs each
 * mismatch, and returns false if either part differs.
 */
package com.calletro.util.manifest;

import android.content.pm.ActivityInfo;
import android.util.Log;

import java.util.ArrayList;

public class APManifestActivity
{
	String name;
	/**
	 * Zero equals ActivityInfo.LAUNCH_MULTIPLE, so an entry built from a name alone expects the
	 * standard launch mode.
	 */
	int launchMode = 0;
	int[] configChanges = null;
	String permission;
	ArrayList<String> screenOrientation;

	public APManifestActivity(String aName)
	{
		name = aName;
	}

	public APManifestActivity(String aName, int aLaunchMode)
	{
		name = aName;
		launchMode = aLaunchMode;
	}

	public APManifestActivity(String aName, int aLaunchMode, int[] aConfigChanges)
	{
		name = aName;
		launchMode = aLaunchMode;
		configChanges = aConfigChanges;
	}

	public APManifestActivity(String aName, int aLaunchMode, int[] aConfigChanges, ArrayList<String> aScreenOrientation)
	{
		name = aName;
		launchMode = aLaunchMode;
		configChanges = aConfigChanges;
		screenOrientation = aScreenOrientation;
	}

	public boolean checkActivity(ActivityInfo activityInfo)
	{
		boolean ans = true;
		// An exception during the check is swallowed, and the result reached so far is returned.
		try
		{
			int configChangeSum = 0;
			// Each flag is one distinct bit, so the sum equals their OR; for example orientation
			// (128) plus screenSize (1024) gives 1152.
			for (int i=0; (configChanges != null) && (i < configChanges.length); i++)
			{
				configChangeSum += configChanges[i];
				
			}
			// The sum must match exactly, so extra declared flags also fail; mcc and mnc, which the
			// platform adds to every activity since API 26, are left out. With no expected flags,
			// any value passes.
			if (configChangeSum != (activityInfo.configChanges & ~(ActivityInfo.CONFIG_MCC | ActivityInfo.CONFIG_MNC)))
			{
				if (configChanges != null)
				{
					ans = false;
					String message = "Activity " + activityInfo.name + " need to contain ConfigChange = ";
					for (int i=0; i<configChanges.length; i++)
					{
						message = message + APManifestChecker.getConfigChangeName(configChanges[i]) + " , ";
					}
				
					Log.e("ManifestChecker", message);
				}
			}
			// This is checked even after a config mismatch, so both problems are logged in one
			// pass.
			if (activityInfo.launchMode != launchMode)
			{
				ans = false;
				Log.e("ManifestChecker", "Activity " + activityInfo.name + " need to contains launchMode = " + launchMode);
			}
		}
		catch (Exception e)
		{

		}

		return ans;
	}

	public String getName()
	{
		return name;
	}

}
