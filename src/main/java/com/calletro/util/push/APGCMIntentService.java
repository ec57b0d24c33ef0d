/*
 * Receives callbacks from the GCM client library for device registration, unregistration, incoming
 * messages and errors. The sender id passed to the base class comes from the
 * googleApiProjectNumber property, the same one PushUtil.register uses. On registration the new id
 * goes to the identity service's push server unless a stored flag says this was already done, and
 * also to Appoxee when the account has an SDK key. Unregistration and messages are handed to the
 * handler that APDynamicConfiguration supplies.
 */
package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.appoxee.AppoxeeManager;
import com.google.android.gcm.GCMBaseIntentService;

public class APGCMIntentService extends GCMBaseIntentService
{
    protected static final String TAG = "GCMIntentService";

    public APGCMIntentService()
    {   
        super(AppData.getProperty("googleApiProjectNumber"));
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device registered: regId = " + registrationId);

        // The flag is read from preferences through PushUtil, so a device already recorded as
        // registered skips the server call.
        if (!PushUtil.isRegisterOnServer())
        {
            AISUtil.registerOnPushServer(registrationId);
        }

        // Both the account and its SDK key must be present; without a key the Appoxee client is
        // never asked to register.
        if (AppData.getAPAccount() != null && StringUtil.isEmpty(AppData.getAPAccount().getAppoxee_sdk_key()) == false)
        {
            registerOnAppoxee(registrationId);
        }

    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device unregistered");

        PushEventsHandlerI pushEventsHandler = APDynamicConfiguration.getPushEventsHandler();

        pushEventsHandler.onUnregistered(context, registrationId);
    }

    /**
     * Method called on receiving a new message
     */

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        Log.i(TAG, "Received message. Extras: " + intent.getExtras());

        PushEventsHandlerI pushEventsHandler = APDynamicConfiguration.getPushEventsHandler();

        pushEventsHandler.onMessage(context, intent);
    }

    @Override
    protected void onDeletedMessages(Context context, int total)
    {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId)
    {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Records REGISTERED_ON_APPOXEE only when the client reports success. Any exception is logged
     * and swallowed, so the registration callback still completes.
     */
    protected void registerOnAppoxee(String registrationId)
    {
        try
        {
            boolean result = AppoxeeManager.getClient().registerDevice(registrationId);

            if (result)
            {
                AppoxeeManager.setConfiguration("REGISTERED_ON_APPOXEE", true);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,"Failed to register on Appoxxe server "+ e.getMessage());
        }
    }
}
