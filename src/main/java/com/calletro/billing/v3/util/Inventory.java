/*
 * Keeps one purchase per SKU in a hash map that only this package fills, so a later purchase with
 * the same SKU replaces the earlier one.
 */
package com.calletro.billing.v3.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {

    private Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public List<String> getAllOwnedSkus() {
        // A new list on each call, in no fixed order.
        return new ArrayList<String>(mPurchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
