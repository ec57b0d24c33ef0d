/*
 * Holds two asset strings, one for Android phones and one for tablets. The phone value is exposed
 * as getSmartphone and setSmartphone, while the field keeps the android_phone name.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APFeedAsset extends APModel {
    protected String android_phone;
    protected String android_tablet;

    public String getSmartphone() {
        return android_phone;
    }

    public void setSmartphone(String smartphone) {
        this.android_phone = smartphone;
    }

    public String getAndroid_tablet() {
        return android_tablet;
    }

    public void setAndroid_tablet(String android_tablet) {
        this.android_tablet = android_tablet;
    }
}
