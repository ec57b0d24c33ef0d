/*
 * Callbacks for a finished purchase flow, where success receives the completed Purchase.
 */
package com.calletro.billing.v3.handlers;

import com.calletro.billing.v3.util.Purchase;

public interface APPurchaseFinishedHandler {
    public void onIabPurchaseSucceeded(Purchase purchase);
    public void onIabPurchaseFailed();

}
