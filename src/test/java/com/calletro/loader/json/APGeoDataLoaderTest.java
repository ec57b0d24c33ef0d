package com.calletro.loader.json;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.model.APGeoData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The geo-IP lookup at its fixed host (freegeoip.net, mapped to the stand-in by src/test/resources/hosts). */
@RunWith(CalletroTestRunner.class)
public class APGeoDataLoaderTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	/**
	 * The record of stubs/data/geo/locations.json for the caller's address (127.0.0.1, not the first record); its
	 * fields the loader does not name (latitude, ...) are left out.
	 */
	@Test
	public void loaderGivesTheLocationOfTheCallersAddress() throws Exception {
		Heard<APGeoData> heard = new Heard<>();
		new APGeoDataLoader(heard).loadBean();

		assertEquals(JsonParser.parseString("{\"countryName\": \"Germany\", \"countryCode\": \"DE\", \"city\": \"Berlin\","
				+ " \"region\": \"Berlin\", \"zipCode\": \"10117\"}"), new Gson().toJsonTree(heard.result()));
		assertEquals("Germany Berlin", heard.result().getCountryName() + " " + heard.result().getCity());
	}
}
