/*
 * Holds two image URLs for one entry: a large default image and a small thumbnail.
 */
package com.calletro.stars.commons.model;

public class EntryImage{
    protected String default_image; //large
    protected String thumb; //small

    /**
     * The constructor takes thumb first and default_image second, the reverse of the field order.
     * Swapping the arguments swaps the two sizes.
     */
    public EntryImage(String thumb, String default_image){
        this.thumb = thumb;
        this.default_image = default_image;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
