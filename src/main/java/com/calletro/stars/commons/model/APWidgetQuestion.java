/*
 * Holds a widget question's URL, its end time and its take-over marker, all as raw strings with no
 * parsing or validation.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APWidgetQuestion extends APModel
{
    protected String url;
    protected String ends_at;
    /**
     * The take-over marker is a String rather than a boolean, so callers must read its text
     * themselves.
     */
    protected String is_take_over;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getEnds_at()
    {
        return ends_at;
    }

    public void setEnds_at(String ends_at)
    {
        this.ends_at = ends_at;
    }

    public String getIs_take_over()
    {
        return is_take_over;
    }

    public void setIs_take_over(String is_take_over)
    {
        this.is_take_over = is_take_over;
    }
}
