package com.calletro.billing.v3.util;

/**
 * The outcome of a billing operation: the market's response code (0 is success) and a message.
 */
public class IabResult {

    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
