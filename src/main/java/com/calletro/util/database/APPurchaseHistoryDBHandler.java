/*
 * Stores in-app purchase records in PURCHASE_HISTORY_ENTRIES and changes their status and order
 * id. The constructor is private, so handlers come only from init, which opens db before
 * returning. Each row gets an _id from SQLite on insert; the update, delete and lookup-by-id
 * methods match their orderId argument against that _id column, not against order_id. The lookup
 * methods move the cursor to its first row and pass it to
 * APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor to build the entry.
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.calletro.billing.v3.model.APPurchaseHistoryEntry;

public class APPurchaseHistoryDBHandler extends APDBHandler {

	protected static final String TABLE = "PURCHASE_HISTORY_ENTRIES";

	public static final String ORDER_ID = "order_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String PURCHASE_STATUS = "purchase_status";
	public static final String VOUCHER_PARAMS = "voucher_params";
	public static final String VOUCHER_DOMAIN_ID = "voucher_domain_id";
	public static final String SIGNATURE = "signature";
	public static final String TIME_STAMP = "time_stamp";

	String[] ALL_COLUMNS = { _ID, ORDER_ID, PRODUCT_ID, PURCHASE_STATUS,
			VOUCHER_PARAMS, VOUCHER_DOMAIN_ID, SIGNATURE, TIME_STAMP, };
	
	String ALL_COLUMNS_STRING = "_ID, ORDER_ID, PRODUCT_ID, PURCHASE_STATUS, VOUCHER_PARAMS, VOUCHER_DOMAIN_ID, SIGNATURE, TIME_STAMP";

	private APPurchaseHistoryDBHandler(Context context) {
		super(context);
	}

	public static APPurchaseHistoryDBHandler init(Context context) {

		APPurchaseHistoryDBHandler dbh = new APPurchaseHistoryDBHandler(context);
		dbh.open();
		return dbh;
	}

	/**
	 * _id is left out of the values, so SQLite assigns the next integer key; the method returns
	 * the new row id, or -1 if the insert failed.
	 */
	public long insert(APPurchaseHistoryEntry entry) {

		ContentValues initialValues = prepareInitialContentValues(entry);
		return db.insert(TABLE, null, initialValues);
	}

	/**
	 * Changes only purchase_status and returns the number of rows changed, which is 0 when no _id
	 * matched.
	 */
	public int updatePurchaseStatus(String orderId,
			APPurchaseHistoryEntry.PurchaseStatus newPurchaseStatus) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(PURCHASE_STATUS, newPurchaseStatus.toString());

		String where = _ID + " =  ?";
		String[] whereArgs = { orderId };

		return db.update(TABLE, contentValues, where, whereArgs);
	}

	/**
	 * The row is found by _id, so order_id can be replaced while the row keeps its key.
	 */
	public int updatePurchaseOrderId(String oldOrderId, String newOrderId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(ORDER_ID, newOrderId);

		String where = _ID + " = ?";
		String[] whereArgs = { oldOrderId };

		return db.update(TABLE, contentValues, where, whereArgs);
	}
	
	public int deletePurchaseEntry(String orderId) {

		String where = _ID + " = ?";
		String[] whereArgs = { orderId };

		int result =  db.delete(TABLE, where, whereArgs);
		
		Log.d("Test", "deletePurchaseEntry(): " + result + " items deleted from the DB");
		
		return result;
	}
	
	public APPurchaseHistoryEntry getUnfinishedPurchaseHistoryEntryByVoucherDomainId(String voucherDomainId)
	{
		Cursor c = queryPurchaseHistoryRecordByVoucherDomainId(voucherDomainId);

		APPurchaseHistoryEntry entry = APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor(c);
		
		return entry;
	}

	public APPurchaseHistoryEntry getPurchaseHistoryEntryById(String orderId)
	{
		Cursor c = queryPurchaseHistoryRecordById(orderId);

		APPurchaseHistoryEntry entry = APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor(c);
		
		return entry;
	}

	private Cursor queryPurchaseHistoryRecordByVoucherDomainId(String voucherDomainId) {

		// CONSUMED is written into the SQL as a quoted literal. Rows with a null status are
		// dropped too, because a != comparison with NULL is never true.
		String queryString = "SELECT * FROM " + TABLE + " WHERE " + VOUCHER_DOMAIN_ID + "=?" +
				
							 " AND " +
				
							 PURCHASE_STATUS +  " != " + "'" + APPurchaseHistoryEntry.PurchaseStatus.CONSUMED.toString() + "'";
		
		Cursor c = db.rawQuery(queryString, new String[] { String.valueOf(voucherDomainId) });

		c.moveToFirst();
		
		// dumpCursorToString puts the cursor back where it was, so the row selected above is still
		// current for the caller.
		Log.d("Test", DatabaseUtils.dumpCursorToString(c));
		
		return c;
	}

	private Cursor queryPurchaseHistoryRecordById(String orderId) {

		Cursor c = db.query(TABLE, 
				ALL_COLUMNS, 
				_ID + " = ?", 
				new String[] { orderId }, 
				null, null, TIME_STAMP + " DESC", null);

		c.moveToFirst();
		
		return c;
	}
	
	/**
	 * Returns every row, newest time_stamp first, as the text that DatabaseUtils builds from the
	 * cursor.
	 */
	public String getAllPurchaseHistoryRecordsAsString() {

		Cursor c = db.query(TABLE, 
				ALL_COLUMNS, 
				null, 
				null, 
				null, null, TIME_STAMP + " DESC", null);

		c.moveToFirst();
		
		return DatabaseUtils.dumpCursorToString(c);
	}

	private ContentValues prepareInitialContentValues(APPurchaseHistoryEntry entry) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(ORDER_ID, entry.getOrderId());
		initialValues.put(PRODUCT_ID, entry.getProductId());
		initialValues.put(PURCHASE_STATUS, entry.getPurchaseStatusString());
		initialValues.put(VOUCHER_PARAMS, entry.getVoucherParams());
		initialValues.put(VOUCHER_DOMAIN_ID, entry.getVoucherDomainId());
		initialValues.put(SIGNATURE, entry.getSignature());
		initialValues.put(TIME_STAMP, entry.getTimeStamp());

		return initialValues;
	}
	
	public void printCurrentStatus(APPurchaseHistoryEntry entry) {
		Log.d("Test", "*** Purchase Data from the DB: Order Id: " + entry.getOrderId() + ", " +
								      "Purcashe Status: " + entry.getPurchaseStatusString() + ", " +
								      "Voucher Domain Id: " + entry.getVoucherDomainId());
	}
}
