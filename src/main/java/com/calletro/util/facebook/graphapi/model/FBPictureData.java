/*
 * Holds a picture URL string, which is null until setUrl stores one.
 */
package com.calletro.util.facebook.graphapi.model;

public class FBPictureData {
    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String inUrl) {
        url = inUrl;
    }
}
