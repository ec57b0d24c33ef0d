package com.calletro.billing.v3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the market's in-app billing service (v3): setup, inventory, purchase flow and consume,
 * each reporting an IabResult to its listener. Purchases are verified by the server
 * (APBillingLoader posts them to the admin API), so no signature is checked here: the callers
 * pass an empty public key.
 */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private Context mContext;
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;

    // The purchase flow waiting for its activity result; while it is set no other flow starts.
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private int mRequestCode;
    private String mPurchaseItemType;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    /**
     * Binds the market's billing service and reports whether it supports in-app billing v3.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful" : "In-app billing v3 not supported"));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    /**
     * Reads the owned purchases of both item types in the background. SKU details are not read:
     * no caller uses them.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new AsyncTask<Void, Void, IabResult>() {
            private Inventory inventory = new Inventory();

            @Override
            protected IabResult doInBackground(Void... params) {
                try {
                    for (String itemType : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
                        String continuationToken = null;
                        do {
                            Bundle owned = service.getPurchases(API_VERSION, packageName, itemType, continuationToken);
                            int response = owned.getInt("RESPONSE_CODE");
                            if (response != BILLING_RESPONSE_RESULT_OK) {
                                return new IabResult(response, "Error refreshing inventory (" + itemType + ")");
                            }
                            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            for (int i = 0; i < data.size(); i++) {
                                inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
                            }
                            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                        } while (continuationToken != null);
                    }
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
                } catch (Exception e) {
                    // RemoteException, a purchase whose JSON does not parse, or no service bound
                    return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
                }
            }

            @Override
            protected void onPostExecute(IabResult result) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.execute();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the market for the buy screen, sending extraData as the developer payload, and starts it
     * for result. The outcome reaches the listener from handleActivityResult, or at once when the
     * market refuses.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        if (mPurchaseListener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Another purchase flow is in progress"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mPurchaseListener = listener;
            mRequestCode = requestCode;
            mPurchaseItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // RemoteException, IntentSender.SendIntentException, or no service bound
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Failed to launch the purchase flow: " + e), null);
        }
    }

    /**
     * Takes the result of the buy screen started by launchPurchaseFlow. Returns false when the
     * result is not for the flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        int response = resultCode == Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : BILLING_RESPONSE_RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            try {
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    purchase = new Purchase(mPurchaseItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                            data.getStringExtra("INAPP_DATA_SIGNATURE"));
                }
            } catch (Exception e) {
                // the purchase data is missing or does not parse
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, purchase != null ? "Purchase successful"
                : "Purchase not completed"), purchase);
        return true;
    }

    /**
     * Consumes the purchase in the background so that its product can be bought again. The service
     * is taken now: dispose() may run before the task does, and the consume still reports.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new AsyncTask<Void, Void, IabResult>() {
            @Override
            protected IabResult doInBackground(Void... params) {
                try {
                    int response = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
                    return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                            ? "Consumed sku " : "Error consuming sku ") + purchase.getSku());
                } catch (Exception e) {
                    // RemoteException, or no service bound
                    return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
                }
            }

            @Override
            protected void onPostExecute(IabResult result) {
                listener.onConsumeFinished(purchase, result);
            }
        }.execute();
    }

    /**
     * Ends the purchase flow in progress, so that another one can start.
     */
    public void flagEndAsync() {
        mPurchaseListener = null;
    }

    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }
}
