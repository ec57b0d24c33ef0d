/* Stand-in for the market's in-app billing v3 service (the IInAppBillingService AIDL of the Play Store app;
 * not served, and no market runs here). In-process, it answers unpaid: billing is supported, no purchase is
 * owned, and every buy ends "user cancelled" (response 1). Only a test's own call (Stub.setPurchase) gives it
 * an owned purchase, which getPurchases then lists and consumePurchase removes. It signs nothing (empty
 * signature): the receipts are verified by the admin server. */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub implements IInAppBillingService {

        private static final Stub MARKET = new Stub();
        private String mType;
        private JSONObject mPurchase;

        /** The binder the host hands over is not the market's: the in-process stand-in answers. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return MARKET;
        }

        /** For tests only: the market owns this purchase ("inapp" or "subs") until it is consumed; a null type clears it. */
        public static void setPurchase(String type, String sku, String developerPayload) throws JSONException {
            synchronized (MARKET) {
                MARKET.mType = type;
                MARKET.mPurchase = type == null ? null : new JSONObject().put("orderId", UUID.randomUUID().toString())
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                        .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
            }
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }

        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            if (mPurchase != null && type.equals(mType)) {
                data.add(mPurchase.toString());
                signatures.add("");
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        /** 8: the item is not owned. */
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (mPurchase == null || !mPurchase.optString("purchaseToken").equals(purchaseToken)) {
                return 8;
            }
            mPurchase = null;
            return 0;
        }
    }
}
