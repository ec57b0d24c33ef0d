/*
 * Fallback PushEventsHandlerI whose only action is on registration: it sends the id to the push
 * server through AISUtil when the stored registered flag is false. Unregister and message events
 * do nothing.
 */
package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;

import com.calletro.identityservice.AISUtil;

public class DefaultPushEventsHandler implements PushEventsHandlerI
{

	@Override
	public void onRegistered(Context context, String registrationId)
	{	
		
		if (!PushUtil.isRegisterOnServer())
        {
            AISUtil.registerOnPushServer(registrationId);
        }
	  
	}

	@Override
	public void onUnregistered(Context context, String registrationId)
	{
		// nothing by default
		
	}

	@Override
	public void onMessage(Context context, Intent intent)
	{
        // nothing by default
		
	}

}
