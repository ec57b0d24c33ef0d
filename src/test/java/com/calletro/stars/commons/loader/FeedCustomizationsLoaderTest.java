/*
 * Loads the customization of timeline t1 from the server StandIn.connect points the app at, then
 * round-trips it through FeedUtil's cache. The loaded object is compared as Gson JSON twice. First
 * its write_a_post image URL is checked, built from StandIn.base(). Then it is checked for
 * equality after being cached under t1 with no theme.
 */
package com.calletro.stars.commons.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.utils.FeedUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class FeedCustomizationsLoaderTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void timelineLookIsLoadedAndCachedPerTimelineAndTheme() throws Exception {
		Heard<APFeedCustomization> look = new Heard<>();
		new FeedCustomizationsLoader("t1", look, false).doQuery();
		String json = new Gson().toJson(look.result());
		assertTrue(json, json.contains("\"write_a_post\":\"" + StandIn.base() + "/files/images/placeholder.png\""));

		FeedUtil.setFeedsCustomizationData(look.result(), "t1");
		assertEquals(json, new Gson().toJson(FeedUtil.getFeedsCustomizationData("t1")));
		// A look saved without a theme is not returned for the dark theme, so the cache is keyed
		// by timeline and theme together.
		assertNull(FeedUtil.getFeedsCustomizationData("t1", "dark"));
	}
}
