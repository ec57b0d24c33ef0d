/*
 * Pure data describing one banner: where it links, which image asset it shows, an interval, and
 * the phone and tablet ad unit ids.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APLink;
import com.calletro.model.APModel;

public class BannerConfiguration extends APModel
{
    protected APLink link;

    /**
     * Despite its name, this field holds an APFeedAsset object, not a URL string.
     */
    protected APFeedAsset image_url;

    /**
     * The interval's unit is not fixed by this class. It is 0 until setInterval is called.
     */
    protected long interval;

    protected AdUnitId ad_unit_id;

    public APLink getLink()
    {
        return link;
    }

    public void setLink(APLink link)
    {
        this.link = link;
    }

    public APFeedAsset getImage_url()
    {
        return image_url;
    }

    public void setImage_url(APFeedAsset image_url)
    {
        this.image_url = image_url;
    }

    public long getInterval()
    {
        return interval;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public AdUnitId getAd_unit_id()
    {
        return ad_unit_id;
    }

    public void setAd_unit_id(AdUnitId ad_unit_id)
    {
        this.ad_unit_id = ad_unit_id;
    }

}
