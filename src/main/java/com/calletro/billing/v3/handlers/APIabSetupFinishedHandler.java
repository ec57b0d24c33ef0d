/*
 * Callback pair reporting whether billing setup in APBillingUtil.initBillingHelper succeeded.
 */
package com.calletro.billing.v3.handlers;

public interface APIabSetupFinishedHandler {
    public void onIabSetupSucceeded();
    public void onIabSetupFailed();

}
