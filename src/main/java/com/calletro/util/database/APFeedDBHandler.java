/*
 * Stores feed entries in FEED_ENTRIES and records which feeds each entry belongs to in
 * ENTRY_ID_TO_FEED_ID_TABLE, on the database that the parent helper creates and upgrades. Callers
 * get a handler through init, which opens the writable database into db; the query and write
 * methods all read db, so they fail if open was never called. Writes turn an APFeedEntry into
 * column values through prepareContentValues, and insertQuery adds the feed mappings in the same
 * transaction. Most reads match entries to a feed through an IN subquery on entry_id and return a
 * raw Cursor, which the caller owns and must close.
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.AnswerEntry;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.SerializationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores feed entries and the feeds they belong to in the local SQLite database.
 */
public class APFeedDBHandler extends APDBHandler {

    public static final String TAG = "APFeedDBHandler";
    protected static final String TABLE = "FEED_ENTRIES";
    /**
     * Join table with a composite key of entry_id and feed_id, so one entry can map to several
     * feeds but each pair is stored once; a repeated pair makes the mapping insert in insertQuery
     * return -1 without throwing.
     */
    protected static final String ENTRY_ID_TO_FEED_ID_TABLE = "ENTRY_ID_TO_FEED_ID_TABLE";

    // Column names
    public static final String TEXT = "text";
    public static final String TIMESTAMP = "timestamp";
    public static final String FEED_ID = "feed_id";
    public static final String TIMELINE_ID = "timeline_id";
    public static final String IMAGE_ORIENTATION = "image_orientation";
    public static final String ENTRY_IMAGE = "entry_image";
    public static final String VIDEO_URL = "video_url";
    public static final String QUESTION = "question";
    public static final String ANSWERS_LIST = "answers";
    public static final String USER_ANSWER = "user_answer";
    public static final String PROMOTION_LINK = "promotion_link";
    public static final String IS_USER_GENERATED = "user_generated";
    public static final String IS_READ = "is_read";
    public static final String ENTRY_ID = "entry_id";


    /**
     * Column list for "select" queries.
     */
    protected static final String[] COLUMN_LIST = { _ID, TEXT, TYPE, TIMESTAMP, FEED_ID, TIMELINE_ID, ENTRY_IMAGE, VIDEO_URL, QUESTION, ANSWERS_LIST, USER_ANSWER, PROMOTION_LINK, IS_USER_GENERATED,IS_READ,IMAGE_ORIENTATION };

    /**
     * Builds the handler on the application context from CustomApplication and opens the writable
     * database, so the returned handler is ready for queries.
     */
    public static APFeedDBHandler init(Context context){
        APFeedDBHandler dbh = new APFeedDBHandler(CustomApplication.getAppContext());
        dbh.open();
        return dbh;
    }

    public APFeedDBHandler(Context context) {
        super(context);
    }

    public APFeedDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory);

    }

    /**
     * Writes the entry row and its feed mappings in one transaction. It is skipped when the type
     * is null or unsupported. Any exception before setTransactionSuccessful rolls back both
     * tables. A duplicate key makes insert return -1 rather than throw, so it does not roll back.
     * @return false when the entry was skipped or rolled back
     */
    public boolean insertQuery(APFeedEntry entry){
        boolean inserted = false;
        // The type is checked here, before prepareContentValues, because that method calls
        // toString on the type with no null check.
        if (entry.getType() != null && APFeedEntry.isCrossmatesSupportsType(entry.getType().toString())){
            db.beginTransaction();
            try {
                ContentValues initialValues = prepareContentValues(entry, true);
                db.insert(TABLE, null, initialValues);
                // insert entry_id with all feed_ids that the entry belong to.
                for (String feed_id : entry.getFeed_ids()) {
                    // A mapping row is written only for a feed that is public or that is the feed
                    // currently selected for the entry's timeline; other feed ids in the list get
                    // no mapping, so the feed-based queries won't return the entry for them.
                    if (FeedUtil.getFeedById(feed_id).isPublic() || feed_id.equals(FeedPersistentUtil.getSelectedFeedId(entry.getTimeline_id()))){
                        initialValues = new ContentValues();
                        initialValues.put(ENTRY_ID, entry.getId());
                        initialValues.put(FEED_ID, feed_id);
                        db.insert(ENTRY_ID_TO_FEED_ID_TABLE, null, initialValues);
                    }
                }
                db.setTransactionSuccessful();
                inserted = true;
            }catch (Exception ex){
                Log.d(TAG, "failed between transaction : "+ex.getMessage());
            }finally {
                db.endTransaction();
                Log.d(TAG, inserted ? "transaction succeed" : "transaction rolled back");
            }
        }
        return inserted;
    }

    /**
     * Writes only the FEED_ENTRIES row, with no type check and no feed mappings, so the feed-based
     * queries won't find the entry; returns the new row id, or -1 if the insert failed.
     */
    @Deprecated
    public long insert(APFeedEntry entry) {

        ContentValues initialValues = prepareContentValues(entry, true);
        return db.insert(TABLE, null, initialValues);
    }

    /**
     * Rewrites every column except _id on the row with this entry's id; returns false when no row
     * matched.
     */
    public boolean update(APFeedEntry entry) {
        ContentValues initialValues = prepareContentValues(entry, false);
        if (db.update(TABLE, initialValues, _ID + "=?", new String[] { String.valueOf(entry.getId()) }) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes only the FEED_ENTRIES row; the entry's rows in ENTRY_ID_TO_FEED_ID_TABLE stay
     * behind.
     */
    public boolean delete(String id) {
        if (db.delete(TABLE, _ID + "=?", new String[] { id }) > 0) {
            return true;
        }
        return false;
    }

    /*
	 * Query local db for all feeds Ids
	 */
    public Cursor getFeedIdsFromLocalDb(){
        // The distinct flag makes each feed id appear once, however many entries map to it.
        Cursor c = db.query(true, ENTRY_ID_TO_FEED_ID_TABLE, new String[] { FEED_ID }, null, null, null, null, null, null);

        // The loop body returns on its first pass, so this only moves the cursor to its first row
        // when there is one; an empty result is returned as is.
        while (c.moveToFirst()){
            return c;
        }
        return c;
    }

    public Cursor getAllExcept(String orderId) {
        Cursor c = db.query(false, TABLE, COLUMN_LIST, _ID + "!=?", new String[] { String.valueOf(orderId) }, null, null, null, null);
        // Same positioning as above: the cursor comes back on its first row if any entry's id
        // differs from orderId.
        while (c.moveToFirst()) {
            return c;
        }
        return c;
    }

    public Cursor get(String orderId) {
        Cursor c = db.query(false, TABLE, COLUMN_LIST, _ID + "=?", new String[] { String.valueOf(orderId) }, null, null, null, null);
        while (c.moveToFirst()) {
            return c;
        }
        return c;
    }

    public Cursor getLastEntry() {
        // Every row that shares the highest timestamp matches, and moving to the last one leaves a
        // single current row; with two rows at 500, the second in query order is current.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, TIMESTAMP + " IN (" + "SELECT " + "MAX(timestamp)" + " FROM " + TABLE + ")", null, null, null, null, null);
        while (c.moveToLast()) {
            break;
        }
        return c;
    }

    public Cursor getLastEntryQuery(String feed_id) {
        // The maximum is taken over this feed's entries only, and the outer match is limited to
        // this feed's entries as well.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, TIMESTAMP + " IN (" + "SELECT MAX(timestamp) FROM FEED_ENTRIES WHERE " + "_id" + " IN(SELECT " + "entry_id" + " FROM " + "ENTRY_ID_TO_FEED_ID_TABLE" + " WHERE " + "feed_id" + "=?))" + " AND " + _ID + " IN (SELECT " + ENTRY_ID + " FROM " + ENTRY_ID_TO_FEED_ID_TABLE + " WHERE " + FEED_ID + "=?)", new String[] { String.valueOf(feed_id), String.valueOf(feed_id) }, null, null, null, null);
        // Both placeholders are bound to the same feed_id. For a feed whose entries have
        // timestamps 100 and 300, only that feed's rows at 300 remain, and the cursor moves to the
        // last of them.
        while (c.moveToLast()) {
            break;
        }
        return c;
    }

    public Cursor getImages(String feed_id) {
        // COALESCE turns a null entry_image into an empty string, so rows with no image are
        // excluded whether the image is stored as NULL or as the empty string that
        // prepareContentValues writes.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, "COALESCE (entry_image,'')" + " != '' AND _ID IN (SELECT entry_id FROM ENTRY_ID_TO_FEED_ID_TABLE WHERE feed_id=?)", new String[] { String.valueOf(feed_id) }, null, null, null, null);
        return c;
    }

    @Deprecated
    public Cursor getLastEntry(String feed_id) {
        // Here the maximum spans the whole table and is then filtered on the feed_id column of
        // FEED_ENTRIES, so the cursor is empty unless the newest row overall carries this feed_id.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, TIMESTAMP + " IN (" + "SELECT MAX(timestamp) FROM FEED_ENTRIES" + ")"
                + " AND " + FEED_ID + "=?", new String[] { String.valueOf(feed_id) }, null, null, null, null);
        while (c.moveToLast()) {
            break;
        }
        return c;
    }

    public Cursor getByfeedId(String feed_id) {
        // The one bound id fills an IN list of a single value, and rows come back in ascending
        // timestamp order.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, _ID + " IN " + "(SELECT " + "entry_id FROM " + ENTRY_ID_TO_FEED_ID_TABLE + " WHERE " + FEED_ID + " IN " + "(?)" + ")"  , new String[] { String.valueOf(feed_id) }, null, null, TIMESTAMP, null);
        return c;
    }

    public Cursor getByfeedIdAccordingToTimestamp(String feed_id, String since) {
        // Arguments bind in order: since fills the timestamp bound and feed_id fills the subquery,
        // so since=1000 keeps this feed's entries with timestamp 1000 or later.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, TIMESTAMP + ">=?" + " AND " + _ID + " IN " + "(SELECT " + ENTRY_ID + " FROM " + ENTRY_ID_TO_FEED_ID_TABLE + " WHERE " + FEED_ID + " IN " + "(?)" + ")"  , new String[] { String.valueOf(since), String.valueOf(feed_id) }, null, null, TIMESTAMP, null);
        return c;
    }

    @Deprecated
    public Cursor getByfeedIds(String feed_ids) {
        // feed_ids is written straight into the SQL text, so it must already be a list of quoted
        // literals such as 'a','b'; it is matched against the feed_id column of FEED_ENTRIES, not
        // the mapping table.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, "feed_id IN (" + feed_ids + ")", null, null, null, TIMESTAMP, null);
        return c;
    }

    public Cursor getFeedIdByEntryId(String entry_id){
        // Returns one row for each feed the entry is mapped to, in no set order.
        Cursor c = db.query(false, ENTRY_ID_TO_FEED_ID_TABLE, new String[] { FEED_ID }, (ENTRY_ID + "=?"), new String[] { String.valueOf(entry_id) }, null, null, null, null);
        return c;
    }

    public Cursor getAll() {
        // Returns every entry, oldest timestamp first.
        Cursor c = db.query(false, TABLE, COLUMN_LIST, null, null, null, null, TIMESTAMP, null);
        return c;
    }

    // Deletes all feed entry rows
    public boolean deleteAll() {
        // Mapping rows are left in place; false means the table was already empty.
        if (db.delete(TABLE, null, null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * The id is put in only for inserts, so an update never changes the primary key.
     */
    public ContentValues prepareContentValues(APFeedEntry entry, boolean isForInsert) {
        ContentValues initialValues = new ContentValues();
        if (isForInsert)
            initialValues.put(_ID, entry.getId());
        initialValues.put(TEXT, entry.getText());
        initialValues.put(TYPE, entry.getType().toString());
        initialValues.put(TIMESTAMP, entry.getTimestamp());
        initialValues.put(FEED_ID, entry.getFeed_id());
        initialValues.put(TIMELINE_ID, entry.getTimeline_id());
        // A null image, answers list, user answer or promotion link is stored as the empty string
        // rather than NULL; a non-null one is stored as JSON.
        initialValues.put(ENTRY_IMAGE, entry.getImage() == null ? "" : SerializationUtil.toJson(entry.getImage()));
        initialValues.put(VIDEO_URL, entry.getVideo());
        initialValues.put(QUESTION, entry.getQuestion());
        Gson gson = new Gson();
        // The TypeToken gives Gson the full List<AnswerEntry> type, so each element is written
        // according to that declared type.
        Type type = new TypeToken<List<AnswerEntry>>(){}.getType();
        initialValues.put(ANSWERS_LIST, entry.getAnswers() == null ? "" : gson.toJson(entry.getAnswers(), type));
        initialValues.put(USER_ANSWER, entry.getUserAnswer() == null ? "" : SerializationUtil.toJson(entry.getUserAnswer()));
        initialValues.put(PROMOTION_LINK, entry.getPromotion_link() == null ? "" : SerializationUtil.toJson((entry.getPromotion_link())));
        // Booleans are stored as the text "true" or "false", which suits the text columns in the
        // schema.
        initialValues.put(IS_USER_GENERATED, "" + entry.isUserGenerated());
        initialValues.put(IS_READ, "" + entry.isRead());
        initialValues.put(IMAGE_ORIENTATION, "" + entry.getImage_orientation());
        return initialValues;
    }

}
