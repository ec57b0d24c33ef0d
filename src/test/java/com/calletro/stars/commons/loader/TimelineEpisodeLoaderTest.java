/*
 * Fetches the episodes of timeline t1 and checks that they come back as a raw JSON string. The
 * string is parsed here only to read the first episode's id and name. The timeline, with its utc
 * and cet zones, is seeded into AppData's cached timelines first.
 */
package com.calletro.stars.commons.loader;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.AppData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class TimelineEpisodeLoaderTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void episodesOfTheTimelinesZoneComeBackUnparsed() throws Exception {
		AppData.setProperty(FeedUtil.TIMELINES, "[{\"id\":\"t1\",\"type\":\"feed\",\"zones\":{\"utc\":0,\"cet\":3600}}]");
		Heard<String> episodes = new Heard<>();
		new TimelineEpisodeLoader("t1", episodes).doQuery();
		// The result must be a JSON array; get(0) fails the test if the server returns no episode.
		JsonObject episode = JsonParser.parseString(episodes.result()).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("ep1", episode.get("id").getAsString());
		assertEquals("Episode 1", episode.get("name").getAsString());
	}
}
