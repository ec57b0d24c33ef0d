/*
 * Loads an Atom feed through APAtomFeedLoader and compares the whole parsed model, turned into a
 * JSON tree by Gson, with an expected document. A second test checks that a missing feed reaches
 * the listener as an exception carrying its HTTP status.
 */
package com.calletro.loader.xml;

import static org.junit.Assert.assertEquals;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.util.exception.APException;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** An Atom feed served by the stand-in (stubs/data/files/feed.xml), parsed by the configured DefaultAtomFeedParser. */
@RunWith(CalletroTestRunner.class)
public class APAtomFeedLoaderTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	/** Every value of the feed and its entries; an element the parser does not know (category, an author's email) is skipped. */
	@Test
	public void loaderGivesTheFeedWithItsEntries() throws Exception {
		Heard<APAtomFeed> heard = new Heard<>();
		new APAtomFeedLoader(heard, StandIn.base() + "/files/feed.xml").loadBean();

		// {{base}} is replaced by StandIn.base() because the feed's links carry the server
		// address, which can differ from run to run.
		String expected = """
				{"name": "Stand-in TV News", "id": "urn:standin:feed:news", "subtitle": "What is on the stand-in channel",
				 "updated": "2024-05-01T12:00:00Z", "author": "Stand-in TV",
				 "link": {"rel": "self", "href": "{{base}}/files/feed.xml", "type": "application/atom+xml"},
				 "entries": [
				  {"title": "Season 1 starts", "summary": "The show comes back tonight", "id": "urn:standin:entry:1",
				   "published": "2024-05-01T10:00:00Z", "updated": "2024-05-01T11:00:00Z", "author": "Newsdesk",
				   "content": {"type": "text", "content": "Episode 1 airs at 18:00."},
				   "link": {"rel": "alternate", "href": "{{base}}/files/about.html"}, "type": "IMAGE_GALLERY",
				   "mediaGroups": [{"type": "thumbnail", "mediaItems": [{"src": "{{base}}/files/images/placeholder.png", "scale": "small"}]}]},
				  {"title": "Behind the scenes", "type": "ARTICLE"}]}
				""".replace("{{base}}", StandIn.base());
		// JsonElement equality ignores whitespace and member order but not values, so any field
		// Gson writes that the expected text lacks, or the reverse, fails the test. The second
		// entry shows only title and type because Gson omits null fields by default.
		assertEquals(JsonParser.parseString(expected), new Gson().toJsonTree(heard.result()));
		assertEquals("Behind the scenes", heard.result().getEntries().get(1).getTitle());
	}

	@Test
	public void aMissingFeedReachesTheListenersHandleException() throws Exception {
		Heard<APAtomFeed> heard = new Heard<>();
		new APAtomFeedLoader(heard, StandIn.base() + "/files/none.xml").loadBean();

		// The 404 arrives through the listener's exception rather than as a null result.
		assertEquals(404, ((APException.APConnectionException) heard.exception()).getStatusCode());
	}
}
