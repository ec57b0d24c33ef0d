/*
 * Callback pair that APBillingUtil's consume listener calls with the consume result.
 */
package com.calletro.billing.v3.handlers;

public interface APConsumeFinishedHandler {
    public void onIabConsumeSucceeded();
    public void onIabConsumeFailed();
}
