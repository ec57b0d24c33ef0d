package com.calletro.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DBHandler let you easily deal with the SQLite database supported by Android devices.  
 * The DBHandler abstracts some of the difficult stuff that's involved in using SQLite directly.
 * <p>
 * You need to extend the APDBHandler and implement the parent SQLiteOpenHelper abstract methods and define your DB schema using the <code>onCreate()</code> method.
 * 
 */
public class APDBHandler extends SQLiteOpenHelper {

	protected SQLiteDatabase db;
	Context context;
	
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	// Database info
	public static final String DB_NAME = "CALLETRO_DB";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version, so each
	 * new value needs a matching case there.
	 */
	public static final int DB_VERSION = 5;

	// Column names
	public static final String _ID = "_id";
	public static final String MODEL_ID = "model_id";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String TYPE = "type";
	
	// DB SCHEMA	
	// VOD Items table
	public static final String CREATE_VOD_ITEM_TABLE = "create table VOD_ITEM(model_id text primary key, name text not null, current_pos integer default 0, duration integer default 0)";

	/**
	 * This statement already contains timeline_id and image_orientation, so the ALTER statements
	 * below must never run against a table created from it, or they fail with a duplicate column.
	 */
	public static final String CREATE_FEED_ENTRY_TABLE = "create table FEED_ENTRIES(_id text primary key, text text not null, type text,timestamp integer default 0, timeline_id text,feed_id text,entry_image text,video_url text,question text,answers text,user_answer text,promotion_link text,user_generated  text,is_read  text,image_orientation  text)";
	
	public static final String CREATE_PURCHASE_HISTORY_TABLE = "create table PURCHASE_HISTORY_ENTRIES(_id integer primary key, " +
																	"order_id text, " +
																	"product_id text, " +
																	"purchase_status text, " +
																	"voucher_params text, " +
																	"voucher_domain_id text, " +
																	"signature text, " +
																	"time_stamp integer default 0 )";
	
	public static final String CREATE_ENTRY_ID_TO_FEED_ID_TABLE = "create table ENTRY_ID_TO_FEED_ID_TABLE(entry_id text not null, feed_id text not null ,PRIMARY KEY(entry_id, feed_id))";

	public static final String UPDATE_FEED_ENTRIES_TABLE_TIMELINE_ID = "ALTER TABLE FEED_ENTRIES ADD timeline_id TEXT;";

	public static final String UPDATE_FEED_ENTRIES_TABLE_IMAGE_ORIENTATION = "ALTER TABLE FEED_ENTRIES ADD image_orientation TEXT;";

	/**
	 * Every subclass opens the same file and version, so all tables for the app live in one
	 * database.
	 */
	public APDBHandler(Context context) {
		this(context, null);
	}

	public APDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context,
			DB_NAME,
			factory, 
			DB_VERSION);
		
		this.context = context;
	}

	// Called when no database exists in disk and the helper class needs to create a new one.
	@Override
	public void onCreate(SQLiteDatabase db) {

		// One try covers all four tables: a failure stops the remaining creates and is only
		// logged, so onCreate still returns normally.
		try {
			db.execSQL(CREATE_VOD_ITEM_TABLE);
			db.execSQL(CREATE_FEED_ENTRY_TABLE);
			db.execSQL(CREATE_PURCHASE_HISTORY_TABLE);
			db.execSQL(CREATE_ENTRY_ID_TO_FEED_ID_TABLE);

		} catch (Exception e) {
			Log.e(APDBHandler.class.getSimpleName(), "db creation failed db version: "+db.getVersion()+" current version: "+DB_VERSION+ "\n" + e.getMessage());
		}
	}

	// Called when there is a database version mismatch meaning that
	// the version of the database on disk needs to be upgraded to
	// the current version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 gets the full current schema at once; from version 2 on, each case runs its
        // own step and falls through to the later ones.
        switch (oldVersion){
		case 1:
			// Creates the feed table with the full current schema, so this path needs no ALTER.
			db.execSQL(CREATE_FEED_ENTRY_TABLE);
			db.execSQL(CREATE_PURCHASE_HISTORY_TABLE);
			db.execSQL(CREATE_ENTRY_ID_TO_FEED_ID_TABLE);
			break;
		case 2:
			db.execSQL(CREATE_PURCHASE_HISTORY_TABLE);
		case 3:

            db.execSQL(CREATE_ENTRY_ID_TO_FEED_ID_TABLE);
			db.execSQL(UPDATE_FEED_ENTRIES_TABLE_TIMELINE_ID);
            case 4:
                db.execSQL(UPDATE_FEED_ENTRIES_TABLE_IMAGE_ORIENTATION);
                break;
		}
	}

	/**
	 * Must be called before any query, because db stays null until then; getWritableDatabase is
	 * also what triggers onCreate or onUpgrade.
	 */
	public void open(){
		db = this.getWritableDatabase();
	}
}
