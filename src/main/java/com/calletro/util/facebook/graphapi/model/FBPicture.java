/*
 * Holds one FBPictureData, whose URL is read through getFBPictureData().getUrl(); the data is null
 * until set.
 */
package com.calletro.util.facebook.graphapi.model;

public class FBPicture {
    protected FBPictureData data;

    public FBPictureData getFBPictureData() {
        return data;
    }

    public void setFBPictureData(FBPictureData inData) {
        data = inData;
    }
}
