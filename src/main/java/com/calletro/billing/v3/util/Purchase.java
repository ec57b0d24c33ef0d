package com.calletro.billing.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the market reports it: its item type ("inapp" or "subs"), the purchase data JSON
 * and its signature. The developer payload is the voucher params JSON sent with the purchase flow.
 */
public class Purchase {

    private String mItemType;
    private String mOrderId;
    private String mSku;
    private String mToken;
    private String mDeveloperPayload;
    private String mOriginalJson;
    private String mSignature;

    Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
