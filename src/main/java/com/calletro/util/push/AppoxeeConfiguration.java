/*
 * Builds an Appoxee Configuration by passing the SDK key, secret key, inbox switch and default
 * activity class name to the base setters.
 */
package com.calletro.util.push;

import com.appoxee.Configuration;

public class AppoxeeConfiguration extends Configuration
{
    public AppoxeeConfiguration(final String sdkKey, final String secretKey, final boolean isInboxEnable, final String defaultActivity)
    {
        SetAppSDKKey(sdkKey);
        SetAppSecretKey(secretKey);
        SetAppoxeeInboxEnable(isInboxEnable);
        SetAppDefaultActivityClass(defaultActivity);
    }
}
