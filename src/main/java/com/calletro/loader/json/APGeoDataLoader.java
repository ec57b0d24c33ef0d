/*
 * Looks up the device's location from a fixed public geo-IP endpoint, without the common signed
 * parameters. Gson fills the snake_case fields on a new loader, and handleLoadResult turns them
 * into an APGeoData.
 */
package com.calletro.loader.json;

import com.calletro.model.APGeoData;
import com.calletro.model.APModel;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APGeoDataLoader extends APLoader {
    public APGeoData geoData;

    protected String country_name;
    protected String country_code;
    protected String city;
    protected String region_name;
    protected String zipcode;

    public APGeoDataLoader(AsyncTaskListener asyncTaskListener) {
        super(asyncTaskListener);

        queryUrl =  "http://freegeoip.net/json/";
    }

    @Override
    public APModel getBean() {
        return geoData;
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        // The new object is also stored on the parsed loader, because the task hands the listener
        // that loader's getBean, not this one's.
        geoData = ((APGeoDataLoader)loader).geoData = new APGeoData();

        geoData.setCountryName(((APGeoDataLoader)loader).country_name);
        geoData.setCountryCode(((APGeoDataLoader)loader).country_code);
        geoData.setCity(((APGeoDataLoader)loader).city);
        geoData.setRegion(((APGeoDataLoader)loader).region_name);
        geoData.setZipCode(((APGeoDataLoader)loader).zipcode);

    }
}
