/*
 * Checks that databases left at schema versions 2 and 3 get the timeline_id and image_orientation
 * columns when opened, and that an entry for a feed that is not stored is refused. Each pass of
 * the loop deletes the database and builds the old tables with raw SQL at that version. It then
 * opens the file through APFeedDBHandler, inserts an entry and reads it back. FeedUtil.sortData
 * then has to find the entry's timestamp through the entry-to-feed table.
 */
package com.calletro.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calletro.CalletroTestRunner;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.utils.FeedUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class APDBHandlerTest {

	@Test
	public void oldDatabasesUpgradeToTheCurrentSchema() {
		Application app = RuntimeEnvironment.getApplication();
		APFeed feed = new APFeed();
		feed.setId("f1");
		feed.setPublic(true);
		// Feed f1 is registered under timeline t1 before any insert; the second test shows an
		// entry whose feed is unknown is refused.
		FeedUtil.setFeedsData("t1", new ArrayList<APFeed>(Arrays.asList(feed)));

		for (int version = 2; version <= 3; version++) {
			// Deleting first makes each pass start from the hand-built old schema and not from the
			// previous pass's upgraded file.
			app.deleteDatabase(APDBHandler.DB_NAME);
			// the tables as they were: v2 had no timeline_id nor image_orientation, v3 added the purchases
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(APDBHandler.DB_NAME), null);
			old.execSQL(APDBHandler.CREATE_VOD_ITEM_TABLE);
			// Written without timeline_id and image_orientation, so reading them back below
			// depends on the upgrade adding them.
			old.execSQL("create table FEED_ENTRIES(_id text primary key, text text not null, type text,timestamp integer default 0, feed_id text,entry_image text,video_url text,question text,answers text,user_answer text,promotion_link text,user_generated  text,is_read  text)");
			if (version == 3) {
				old.execSQL(APDBHandler.CREATE_PURCHASE_HISTORY_TABLE);
			}
			// Stores the old version number in the file before it is closed and reopened through
			// the handler.
			old.setVersion(version);
			old.close();

			APFeedEntry entry = new APFeedEntry();
			entry.setId("e1");
			entry.setText("hello");
			entry.setType(APFeedEntry.EntryType.message);
			entry.setTimestamp(1700000000000L);
			entry.setFeed_ids(Arrays.asList("f1"));
			entry.setTimeline_id("t1");
			entry.setImage_orientation(APFeedEntry.LANDSCAPE);
			// This open happens after the old file is in place, so it is the one that meets the
			// old version.
			APFeedDBHandler db = APFeedDBHandler.init(app);
			db.insertQuery(entry);

			Cursor row = db.getByfeedId("f1");
			assertTrue("v" + version, row.moveToFirst());
			APFeedEntry stored = APFeedEntry.getFeedEntryFromDBEntry(row);
			assertEquals("t1", stored.getTimeline_id());
			assertEquals(APFeedEntry.LANDSCAPE, stored.getImage_orientation());
			db.close();

			// the feed list sorts by the last entry of each feed, read through ENTRY_ID_TO_FEED_ID_TABLE
			feed.setLastMessageRecievedTimeStamp(0);
			FeedUtil.sortData(app, "t1", new ArrayList<APFeed>(Arrays.asList(feed)));
			assertEquals(1700000000000L, feed.getLastMessageRecievedTimeStamp());
		}
	}

	@Test
	public void anEntryOfAFeedThatIsNotStoredIsReportedAsNotInserted() {
		Application app = RuntimeEnvironment.getApplication();
		APFeedEntry entry = new APFeedEntry();
		entry.setId("e2");
		entry.setText("hello");
		entry.setType(APFeedEntry.EntryType.message);
		entry.setFeed_ids(Arrays.asList("unknown-feed"));
		entry.setTimeline_id("t1");
		APFeedDBHandler db = APFeedDBHandler.init(app);
		// insertQuery reports false, and no row can be read back for that feed.
		assertFalse(db.insertQuery(entry));
		assertFalse(db.getByfeedId("unknown-feed").moveToFirst());
		db.close();
	}
}
