/*
 * Inventory query callbacks; returning true from onUnconsumedPurchaseFound marks a related
 * purchase and suppresses onInventoryEmpty.
 */
package com.calletro.billing.v3.handlers;

import com.calletro.billing.v3.util.Purchase;

public interface APQueryInventoryFinishedHandler {
    public void onInventoryQueryFailed();
    public boolean onUnconsumedPurchaseFound(Purchase purchase);
    public void onInventoryEmpty();

}
