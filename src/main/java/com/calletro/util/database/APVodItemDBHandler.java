/*
 * Stores VOD items in the VOD_ITEM table, keyed by model_id, with a name, a duration and a saved
 * playback position. Callers get an opened handler through init. The write methods return SQLite's
 * row id or whether a row changed, and get returns the matching row as a Cursor.
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores VOD items and their playback positions in the local SQLite database.
 */
public class APVodItemDBHandler extends APDBHandler {
	
	protected static final String TABLE = "VOD_ITEM";
	
	protected static final String DURATION = "duration";
	protected static final String CURRENT_POSITION = "current_pos";
	
	public static APVodItemDBHandler init(Context context) {
		APVodItemDBHandler dbh = new APVodItemDBHandler(context);
		dbh.open();
		return dbh;
	}

	public APVodItemDBHandler(Context context) {
		super(context);
	}
 
	public APVodItemDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, factory);
	}

	/**
	 * model_id is the primary key, so inserting an id that is already stored fails and returns -1.
	 */
	public long insert(String id, String title, long duration, long currentPosition) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(MODEL_ID, id);
		initialValues.put(NAME, title);
		initialValues.put(DURATION, duration);
		initialValues.put(CURRENT_POSITION, currentPosition);
		return db.insert(TABLE, null, initialValues);
	}

	/**
	 * Only current_pos changes; false means no item has this id, so nothing was saved.
	 */
	public boolean update(String id, long currentPosition) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CURRENT_POSITION, currentPosition);
		
		if (db.update(TABLE, initialValues,MODEL_ID + "=?", new String[] { id }) > 0) {
			return true;
		}
		return false;
	}

	public boolean delete(String id) {
		if (db.delete(TABLE, MODEL_ID + "=?", new String[] { id }) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns at most one row, because model_id is unique. The cursor is not moved, so callers
	 * must position it before reading.
	 */
	public Cursor get(String modelId) {
		Cursor c =
			db.query(	false,
						TABLE,
						new String[] {MODEL_ID, NAME, CURRENT_POSITION, DURATION},
						(MODEL_ID + "=?"),
						new String[] { modelId },
						null,
						null,
						null,
						null);
		return c;
	}
}
