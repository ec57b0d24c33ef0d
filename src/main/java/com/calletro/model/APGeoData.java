package com.calletro.model;

/**
 * Location of the device as given by the geo-IP service, copied in by APGeoDataLoader.
 */
public class APGeoData extends APModel {

	protected String countryName;
	protected String countryCode;
	protected String city;
	protected String region;
	protected String zipCode;

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
