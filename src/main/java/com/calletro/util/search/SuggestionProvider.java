package com.calletro.util.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.calletro.util.AppData;

import java.util.List;
import java.util.Locale;

/**
 * Search suggestions ContentProvider over the account's searchable items (AppData). The items are
 * read once and kept until clearSearchableItems, which runs when the account is loaded again.
 */
public class SuggestionProvider extends ContentProvider {

	private static List<SearchableItem> searchableItems;

	public static synchronized void clearSearchableItems() {
		searchableItems = null;
	}

	private static synchronized List<SearchableItem> getSearchableItems() {
		if (searchableItems == null) {
			searchableItems = AppData.getSearchableItems();
		}
		return searchableItems;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The query text is the first selection argument, or else the last path segment of the
	 * suggestion URI. Items whose name contains it (ignoring case) are returned.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String query = (selectionArgs != null && selectionArgs.length > 0) ? selectionArgs[0] : uri.getLastPathSegment();
		query = query == null ? "" : query.toLowerCase(Locale.getDefault());
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
		List<SearchableItem> items = getSearchableItems();
		if (items != null) {
			int row = 0;
			for (SearchableItem item : items) {
				if (item.name != null && item.name.toLowerCase(Locale.getDefault()).contains(query)) {
					cursor.addRow(new Object[] { row++, item.name, item.id });
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
