/*
 * Chains the three stars loaders by hand, each result cached in FeedUtil before the next loader
 * runs. TimelinesLoader fetches the account's timelines, which are cached with setTimelines.
 * StarsFeedsLoader then returns t1's feeds, cached with setFeedsData. StarsEventsLoader finally
 * returns the events of the followed feeds once a last update time is stored.
 */
package com.calletro.stars.commons.loader;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.model.APModel;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.Events2TimelineId;
import com.calletro.stars.commons.model.Feeds2TimelineId;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.AppData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The stars loaders against the stand-in (stubs/data/stars), chained as StarsDataService chains them. */
@RunWith(CalletroTestRunner.class)
public class StarsLoadersTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void timelinesThenTheirFeedsThenTheNewEventsOfTheFeedsFollowed() throws Exception {
		Heard<List<APTimeline>> timelines = new Heard<>();
		new TimelinesLoader(AppData.getProperty("crossDomainAccountsId"), timelines).doQuery();
		APTimeline timeline = timelines.result().get(0);
		assertEquals("t1", timeline.getId());
		assertEquals(APTimeline.TimelineType.feed, timeline.getType());
		// zones maps a zone name to an offset; cet is 3600 in the served data.
		assertEquals(Integer.valueOf(3600), timeline.getZones().get("cet"));
		// setTimelines takes an ArrayList, so the cast holds only while the loader returns one.
		FeedUtil.setTimelines((ArrayList<APTimeline>) timelines.result());

		Heard<List<Feeds2TimelineId>> feeds = new Heard<>();
		new StarsFeedsLoader(feeds).execute("t1");
		Feeds2TimelineId ofTimeline = feeds.result().get(0);
		assertEquals("t1", ofTimeline.getTimelineId());
		List<String> names = new ArrayList<>();
		for (APFeed feed : ofTimeline.getFeeds()) {
			names.add(feed.getName());
		}
		assertEquals(List.of("Ann Host", "Ben Guest"), names);
		FeedUtil.setFeedsData("t1", ofTimeline.getFeeds());

		// Followed: the selected feed (none here) and the public ones (f1), so f2's own entry e3 is left out.
		FeedPersistentUtil.setLastUpdateTime("timeline_general_info", 1699999999000L);
		Heard<List<Events2TimelineId>> events = new Heard<>();
		new StarsEventsLoader(events).execute("t1");
		List<String> ids = new ArrayList<>();
		for (APModel entry : events.result().get(0).getEvents()) {
			ids.add(entry.getId());
		}
		// The order is e1, e2, e4; e4 is kept because it also belongs to the public f1.
		assertEquals(List.of("e1", "e2", "e4"), ids);
	}
}
