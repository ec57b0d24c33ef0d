/*
 * Plain holder for the device's location as text: country name and code, city, region and zip
 * code. Each setter stores its value as given, with no checks or conversion, and a field that is
 * never set stays null.
 */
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

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
