/*
 * Holds one purchase record as kept in a database table, with string fields for ids, signature,
 * time stamp and voucher data plus a typed status. Entries are built either from the current row
 * of a Cursor with matching column names or from plain values before a row exists. In both
 * directions the status travels as its enum name.
 */
package com.calletro.billing.v3.model;

import android.database.Cursor;

public class APPurchaseHistoryEntry {
    /**
     * Constants are stored and read back by name, so renaming one makes existing rows unreadable
     * through setPurchaseStatus.
     */
    public static enum PurchaseStatus {
        PURCHASE_STARTED,
        VERIFICATION_STARTED,
        VERIFIED,
        CONSUMED
    }

    /**
     * Left null by createPurchaseHistoryEntry and set only when read from a cursor's _id column.
     */
    private String rowId;
    private String orderId;
    private String productId;
    private PurchaseStatus purchaseStatus;
    private String voucherParams;
    private String voucherDomainId;
    private String signature;
    private String timeStamp;

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProdcutId(String prodcutId) {
        this.productId = prodcutId;
    }

    /**
     * valueOf needs an exact constant name. Null throws NullPointerException, and any other
     * string, for example "verified" in lower case, throws IllegalArgumentException.
     */
    public void setPurchaseStatus(String newStatus) {
        this.purchaseStatus = PurchaseStatus.valueOf(newStatus);
    }

    public void setVoucherParams(String voucherParams) {
        this.voucherParams = voucherParams;
    }

    public void setVoucherDomainId(String voucherDomainId) {
        this.voucherDomainId = voucherDomainId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRowId() {
        return rowId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public PurchaseStatus getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * Throws NullPointerException if no status was set.
     */
    public String getPurchaseStatusString() {
        return purchaseStatus.toString();
    }

    public String getVoucherParams() {
        return voucherParams;
    }

    public String getVoucherDomainId() {
        return voucherDomainId;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Reads whatever row the cursor is positioned on, so callers must move it to a row first, and
     * only an empty cursor yields null. Each column must exist, since a missing name gives index
     * -1 and getString then fails.
     */
    public static APPurchaseHistoryEntry getPurchaseHistoryEntryFromCursor(Cursor data) {
        APPurchaseHistoryEntry result = null;
        if (data.getCount() == 0) {
            return result;
        }
        result = new APPurchaseHistoryEntry();
        result.setRowId(data.getString(data.getColumnIndex("_id")));
        result.setOrderId(data.getString(data.getColumnIndex("order_id")));
        result.setProdcutId(data.getString(data.getColumnIndex("product_id")));
        result.setPurchaseStatus(data.getString(data.getColumnIndex("purchase_status")));
        result.setSignature(data.getString(data.getColumnIndex("signature")));
        result.setTimeStamp(data.getString(data.getColumnIndex("time_stamp")));
        result.setVoucherDomainId(data.getString(data.getColumnIndex("voucher_domain_id")));
        result.setVoucherParams(data.getString(data.getColumnIndex("voucher_params")));
        return result;
    }

    /**
     * purchaseStatus must be a PurchaseStatus name, as in setPurchaseStatus.
     */
    public static APPurchaseHistoryEntry createPurchaseHistoryEntry(String orderId, String productId,
                                                                    String purchaseStatus, String signature, String timeStamp,
                                                                    String voucherDomainId, String voucherParams) {
        APPurchaseHistoryEntry entry = new APPurchaseHistoryEntry();
        entry.setOrderId(orderId);
        entry.setProdcutId(productId);
        entry.setPurchaseStatus(purchaseStatus);
        entry.setSignature(signature);
        entry.setTimeStamp(timeStamp);
        entry.setVoucherDomainId(voucherDomainId);
        entry.setVoucherParams(voucherParams);

        return entry;
    }

}
