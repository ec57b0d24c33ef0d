/*
 * Holds two ad unit id strings, one for Android phones and one for Android tablets. Callers choose
 * which one applies.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class AdUnitId extends APModel
{
    protected String android_phone;

    protected String android_tablet;

    public String getAndroid_phone()
    {
        return android_phone;
    }

    public void setAndroid_phone(String android_phone)
    {
        this.android_phone = android_phone;
    }

    public String getAndroid_tablet()
    {
        return android_tablet;
    }

    public void setAndroid_tablet(String android_tablet)
    {
        this.android_tablet = android_tablet;
    }

}
