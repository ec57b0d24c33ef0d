/*
 * Static helpers that adapt IabHelper's callback listeners to the AP handler interfaces. They set
 * up the billing connection, query owned purchases, report purchase and consume results, and hand
 * a purchase to APBillingLoader for verification. Voucher data travels as JSON in the purchase's
 * developer payload, which the parse helpers read with Gson into IabVoucherParams. A one-button
 * dialog covers the case where billing cannot connect.
 */
package com.calletro.billing.v3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.calletro.billing.v3.handlers.APConsumeFinishedHandler;
import com.calletro.billing.v3.handlers.APIabSetupFinishedHandler;
import com.calletro.billing.v3.handlers.APPurchaseFinishedHandler;
import com.calletro.billing.v3.handlers.APQueryInventoryFinishedHandler;
import com.calletro.billing.v3.model.IabVoucherParams;
import com.calletro.loader.json.APBillingLoader;
import com.calletro.model.APEndUserProfile;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class APBillingUtil {

    private static String TAG = APBillingUtil.class.getSimpleName();
    public static final int PURCHASE_REQUEST_CODE = 10;

    /**
     * Returns the helper at once, before setup has finished, and the outcome arrives later through
     * one of the listener's two callbacks.
     */
    public static IabHelper initBillingHelper(Context context, final APIabSetupFinishedHandler listener) {

        //创建一个新的服务连接
        IabHelper billingHelper = new IabHelper(context, "");
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    //如果连接失败,就暴露一个lisener，并回调onIabSetupFailed
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    listener.onIabSetupFailed();
                } else {
                    //如果连接成功
                    listener.onIabSetupSucceeded();
                }
            }
        });
        return billingHelper;

    }


    public static void queryInventoryAsync(IabHelper billingHelper, final APQueryInventoryFinishedHandler handler) {
        billingHelper.queryInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                //查询是否有问题?
                if (result.isFailure()) {
                    // A failed query reports only onInventoryQueryFailed, while a successful query
                    // with a null inventory calls no handler method at all.
                    handler.onInventoryQueryFailed();
                    Log.d(TAG, "Query Inventory Failed");
                } else {
                    if (inventory != null) {
                        boolean isRelatedPurchaseFound = false;
                        //获取查询到的商品集合
                        List<String> ownedProductsIds = inventory.getAllOwnedSkus();
                        if (ownedProductsIds.size() > 0) {
                            Iterator itr = ownedProductsIds.iterator();
                            //遍历所有的商品

                            while (itr.hasNext()) {
                                String productId = (String) itr.next();
                                Purchase purchase = inventory.getPurchase(productId);
                                //如果商品的购买存在，则调用handler.onUnconsumedPurchaseFound
                                if (purchase != null) {
                                    // Because || short-circuits, once one call returns true the
                                    // handler is not called for later purchases. With owned SKUs
                                    // A, B and C, where A returns false and B returns true, C is
                                    // never passed on and onInventoryEmpty is skipped.
                                    isRelatedPurchaseFound = isRelatedPurchaseFound || handler
                                            .onUnconsumedPurchaseFound(purchase);
                                }

                            }
                            //如果没有找到相关的购买，则表示没有找到对应的商品信息
                            if (!isRelatedPurchaseFound) {
                                // Reached when purchases were found but the handler claimed none
                                // of them, the same outcome as owning nothing.
                                handler.onInventoryEmpty();
                            }
                        } else {
                            handler.onInventoryEmpty();
                        }
                    }
                }
            }

        });
    }

    /**
     * The returned listener is what the purchase flow is given, and a failed result calls
     * onIabPurchaseFailed without the Purchase.
     */
    public static IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(final APPurchaseFinishedHandler handler) {
        //购买
        IabHelper.OnIabPurchaseFinishedListener pfListener
                //购买完成
                = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                //购买失败?
                if (result.isFailure()) {
                    handler.onIabPurchaseFailed();
                } else {
                    //购买成功
                    handler.onIabPurchaseSucceeded(purchase);
                }
            }
        };
        return pfListener;
    }


    public static IabHelper.OnConsumeFinishedListener getConsumeFinishedListener(final APConsumeFinishedHandler handler) {
        //消耗
        IabHelper.OnConsumeFinishedListener cfListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                //消耗失败
                if (result.isFailure()) {
                    // Reads the SKU on failure, so the purchase passed with a failed result must
                    // be non-null.
                    Log.d(TAG, "Consume Failed for purchase SKU: " + purchase.getSku());
                    handler.onIabConsumeFailed();
                } else {
                    Log.d(TAG, "Item Consumed");
                    handler.onIabConsumeSucceeded();
                }
            }
        };
        return cfListener;
    }

    /**
     * The developer payload is passed on as the voucher params, and loadBean starts the load. The
     * listener, typed for APEndUserProfile, receives the outcome.
     */
    public static void verifyPurchase(AsyncTaskListener<APEndUserProfile> listener, Purchase purchase, String accountId) {

        String voucherParams = purchase.getDeveloperPayload();
        APBillingLoader loader = new APBillingLoader(listener, accountId, purchase, voucherParams);
        loader.loadBean();
    }

    /**
     * Null input makes Gson return null, which this method passes on. A JSON object without
     * voucher_domain_id also gives null, and malformed JSON throws JsonSyntaxException.
     */
    public static String getVoucherDomainIdFromParams(String voucherParams) {
        String result = null;
        Gson gson = new Gson();
        IabVoucherParams params = gson.fromJson(voucherParams,
                IabVoucherParams.class);
        if (params != null) {
            result = params.getVoucherDomainId();
        }
        return result;
    }

    /**
     * Unlike getVoucherDomainIdFromParams, this dereferences the parsed object directly, so the
     * payload must be non-null JSON. A missing timestamp key gives null.
     */
    public static String getTimeStampFromParams(String voucherParams) {
        Gson gson = new Gson();
        IabVoucherParams params = gson.fromJson(voucherParams,
                IabVoucherParams.class);
        return params.getTimestamp();
    }

    /**
     * Same precondition as getTimeStampFromParams; this reads the voucher_domain_type key.
     */
    public static String getVoucherDomainTypeFromParams(String voucherParams) {
        Gson gson = new Gson();
        IabVoucherParams params = gson.fromJson(voucherParams,
                IabVoucherParams.class);
        return params.getVoucherDomainType();
    }


    /**
     * Shows a one-button cannot-connect dialog whose OK dismisses it and, when context is an
     * Activity, also finishes that activity.
     */
    public static void showInappBillingNotSupportedDialog(final Context context) {

        // Any Throwable while building or showing the dialog is caught and ignored, so callers get
        // no sign that it was not shown.
        try {
            //该提示窗只提供一个ok按钮
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getString(OSUtil.getStringResourceIdentifier("storefront_cannot_connect_title")))
                    .setMessage(context.getString(OSUtil.getStringResourceIdentifier("storefront_cannot_connect_message")))
                    .setPositiveButton(context.getString(OSUtil.getStringResourceIdentifier("ok_btn")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                    });
            dialogBuilder.show();
        } catch (Throwable t) {
        }
    }
}
