/*
 * Tests FeedUtil's feed ordering, its combined feed cache, the sharing link and the daily use
 * ping, against the server set up by StandIn.connect. The entry helper writes one message entry
 * per feed into APFeedDBHandler, each with its own timestamp, so sortData can rank feeds by their
 * newest entry. The device helper reads the server's device record back, which is how the ping's
 * effect is checked.
 */
package com.calletro.stars.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.database.APFeedDBHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class FeedUtilTest {

	private Application app;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Inserts entry e-<feedId> of timeline t1 with the given timestamp. It also leaves that feed
	 * as the selected one, so callers set the real selection afterwards.
	 */
	private void entry(String feedId, long timestamp) {
		// an entry of a private feed is kept only while that feed is the selected one
		FeedPersistentUtil.setSelectedFeedId("t1", feedId);
		APFeedEntry entry = new APFeedEntry();
		entry.setId("e-" + feedId);
		entry.setText("hello");
		entry.setType(APFeedEntry.EntryType.message);
		entry.setTimestamp(timestamp);
		entry.setFeed_ids(Arrays.asList(feedId));
		entry.setTimeline_id("t1");
		// Each call opens and closes its own handler, so entries carry over between calls only
		// through the database.
		APFeedDBHandler db = APFeedDBHandler.init(app);
		db.insertQuery(entry);
		db.close();
	}

	private static ArrayList<APFeed> feeds(String json) {
		// The TypeToken keeps the generic ArrayList<APFeed> type, so Gson builds APFeed elements
		// rather than maps.
		return new Gson().fromJson(json, new TypeToken<ArrayList<APFeed>>() { }.getType());
	}

	@Test
	public void sortPutsTheSelectedFeedFirstThenPublicFeedsThenTheRestNewestFirst() {
		ArrayList<APFeed> feeds = feeds("[{'id':'a','is_public':true},{'id':'c'},{'id':'b','is_public':true},{'id':'e'},{'id':'d'}]");
		FeedUtil.setFeedsData("t1", feeds);
		entry("a", 1700000100);
		entry("b", 1700000300);
		entry("c", 1700000500);
		entry("e", 1700000200);
		// Set after the inserts, since entry() changes the selection each time. d has no entry but
		// still comes first as the selected feed.
		FeedPersistentUtil.setSelectedFeedId("t1", "d");

		List<String> order = new ArrayList<>();
		for (APFeed feed : FeedUtil.sortData(app, "t1", feeds)) {
			order.add(feed.getId());
		}
		// Traced: d is selected, so it comes first. The public feeds follow newest first, b
		// (1700000300) before a (1700000100). The private feeds come last, c (1700000500) before e
		// (1700000200).
		assertEquals(List.of("d", "b", "a", "c", "e"), order);

		// the list screen's holders sort the same way, by their is_public extension
		ArrayList<ImageLoader.ImageHolder> holders = new ArrayList<>();
		for (String id : new String[] {"a", "c", "b", "e", "d"}) {
			ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(id, id, null);
			// The value is "true" for a and b and "false" otherwise. The ids match the feeds, so
			// the same database entries decide the order.
			holder.setExtension("is_public", String.valueOf("a".equals(id) || "b".equals(id)));
			holders.add(holder);
		}
		order.clear();
		for (ImageLoader.ImageHolder holder : FeedUtil.sortData(app, "t1", holders)) {
			order.add(holder.getImageId());
		}
		assertEquals(List.of("d", "b", "a", "c", "e"), order);
	}

	@Test
	public void savingATimelineAgainReplacesItsFeedsInTheCombinedList() {
		FeedUtil.setFeedsData("t1", feeds("[{'id':'a'}]"));
		FeedUtil.setFeedsData("t2", feeds("[{'id':'x'}]"));
		// Saving t1 again must replace its a rather than add a second copy next to t2's x.
		FeedUtil.setFeedsData("t1", feeds("[{'id':'a','is_public':true}]"));

		List<String> ids = new ArrayList<>();
		// An empty timeline id returns the feeds of all timelines together.
		for (APFeed feed : FeedUtil.getFeedsData("")) {
			ids.add(feed.getId());
		}
		assertEquals(1, ids.stream().filter("a"::equals).count());
		assertTrue(ids.contains("x"));
		// getFeedById finds the newer a, the one with is_public true.
		assertTrue(FeedUtil.getFeedById("a").isPublic());
	}

	@Test
	public void sharingLinkIsTheAppsPublicPageWithTheEntryAsEncodedScheme() {
		String link = FeedUtil.createSharingLink("f1", "e1", "t1");
		// broadcaster 2001 is "1UH" in base 32
		String page = StandIn.base() + "/a/1UH?scheme=";
		assertTrue(link, link.startsWith(page));
		// Base64.DEFAULT inserts line breaks into long output; the link must carry none.
		assertFalse(link, link.contains("\n"));
		String scheme = new String(Base64.decode(link.substring(page.length()), Base64.DEFAULT), StandardCharsets.UTF_8);
		assertTrue(scheme, scheme.startsWith("Present?"));
		// Compared as sets, so the order of the query pairs does not matter.
		assertEquals(new HashSet<>(List.of("timelineid=t1", "feedid=f1", "eventid=e1", "type=crossmates")),
				new HashSet<>(Arrays.asList(scheme.substring("Present?".length()).split("&"))));
	}

	/** The device record as the identity stand-in keeps it (a PUT with no fields changes nothing). */
	private JsonObject device() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandIn.base() + "/api/v1/devices/device-0001.json").openConnection();
		c.setRequestMethod("PUT");
		// try-with-resources closes the stream; getInputStream throws on an error status, which
		// fails the test.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	@Test
	public void monthlyUsePingIsSentAtMostOnceADay() throws Exception {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.setStringPref("QA_UUID", "device-0001");
		// In seconds, like mau_time.
		long now = System.currentTimeMillis() / 1000;
		// 86340 s is one minute short of a day (86400 s), so this ping falls inside the day
		// window. The second call sets mau_time a full day back.
		prefs.setLongPref("mau_time", now - 86340);
		FeedUtil.sendMAUEvent(app, false);
		prefs.setLongPref("mau_time", now - 86400);
		FeedUtil.sendMAUEvent(app, true);

		// both would run one after the other: once the second is through, the first was never sent
		Idle.until("ping sent", () -> prefs.getLongPref("mau_time", 0) >= now);
		JsonObject device = device();
		// The stored time must be at least now, so it was written during this run.
		assertTrue(device.get("feed_last_used_at").getAsLong() >= now);
		assertFalse(device.has("cm_last_used_at"));
	}
}
