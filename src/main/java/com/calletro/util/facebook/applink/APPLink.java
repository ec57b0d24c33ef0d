/*
 * Reads Facebook app link extras from a launching Intent and turns them into a list of APPLinkData
 * using Gson. getUrlScheme then gives the first entry's appsite_url as a Uri, or null.
 */
package com.calletro.util.facebook.applink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calletro.util.APLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;

@Keep@KeepPublicProtectedClassMemberNames@KeepPublicGettersSetters
public class APPLink {
	String TAG = APPLink.class.getSimpleName(); 
	protected List<APPLinkData> android_2; 
	
	public APPLink(Intent callingIntent) {
		try{
			Bundle applinkData = callingIntent.getBundleExtra("al_applink_data"); 
			// Without the al_applink_data bundle, android_2 stays null.
			if(applinkData != null){
				String query = Uri.parse(callingIntent.getExtras().getString("extra_launch_uri")).getEncodedQuery();
				String[] array = query.split("&");
				String temp_appsite_data = null;
				// Stops at the first query parameter that starts with appsite_data.
				for(int i=0;temp_appsite_data==null && i<array.length; i++)
					if(array[i].startsWith("appsite_data"))
						temp_appsite_data = array[i];
				
				if(temp_appsite_data != null){
					String appsite_data = URLDecoder.decode(temp_appsite_data);
					appsite_data = appsite_data.replaceAll("[\\x00-\\x1f]", "");
					// Keeps the text from the first '[' on, and the next step drops its last
					// character, so for example "x=[A]Z" becomes "[A]" before it is parsed.
					appsite_data = appsite_data.substring(appsite_data.indexOf('['));
					Type listType = new TypeToken<List<APPLinkData>>() {}.getType();
					android_2 = new Gson().fromJson(appsite_data.substring(0,appsite_data.length() - 1), listType);
				}
			}
		}catch(Throwable t){
			APLogger.error(TAG, "Failed to parse app link " + t.toString());
		}		
	}

	public Uri getUrlScheme() {
		Uri retVal = null;
		try{
			if(android_2 != null && android_2.size() > 0)
				retVal = Uri.parse(android_2.get(0).getAppsite_url());
			APLogger.debug(TAG, "getUrlScheme::: " + retVal);	
		}catch(Exception e){
			APLogger.error(TAG, "getUrlScheme::: Failed to parse app link ");
		}
		return retVal;

	}
	
}
