/*
 * Connects storefront purchase events from the message broker to StorefrontEvent handling. Callers
 * either register the shared default listener or supply their own for the same six broker event
 * types. When removeDefault is true, the default is first detached from those types. Removal goes
 * by listener instance, so callers must remove the same object they registered.
 */
package com.calletro.util;

import android.content.Context;

import com.calletro.app.CustomApplication;
import com.calletro.billing.utils.StorefrontEvent;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;

import proguard.annotation.Keep;

/**
 * This class handles purchases and Storefront interactions.
 *
 */

@Keep
public class BillingUtil {

    //This class holds the default implementation of the purchases broker listener.
    public static class DefaultPurchaseListener implements IAPBrokerListener {

        /**
         * Created once when the class loads, so every registration and removal of the default
         * refers to this one listener object.
         */
        private static final DefaultPurchaseListener instance = new DefaultPurchaseListener();

        protected static DefaultPurchaseListener getInstance() {
            return instance;
        }

        @Override
        public void onBrokerEventOccurred(Integer eventType, Object eventParams) {
            // Looks up the storefront_description string resource through the application context
            // on every event, so that context must already be set before any event arrives.
            final String description = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("storefront_description"));
            BillingUtil.handleBrokerEvent(CustomApplication.getAppContext(), eventType, eventParams, description);
        }
    }

    public static final String PURCHESE_ARS_TYPE = "subs";


    public static void registerPurchaseListeners() {
        BillingUtil.registerPurchaseListeners(DefaultPurchaseListener.getInstance());
    }


    public static void registerPurchaseListeners(IAPBrokerListener listener) {
        BillingUtil.registerPurchaseListeners(listener, false);
    }


    /**
     * The six codes here must match those in removePurchaseListeners; a type added only here would
     * leave the listener attached after it is removed.
     */
    public static void registerPurchaseListeners(IAPBrokerListener listener, boolean removeDefault) {
        if (removeDefault) {
            BillingUtil.removePurchaseListeners(DefaultPurchaseListener.getInstance());
        }
        // storefront broker event types
        APMessageBroker.getInstance().addListener(268435457, listener);
        APMessageBroker.getInstance().addListener(268435460, listener);
        APMessageBroker.getInstance().addListener(268435461, listener);
        APMessageBroker.getInstance().addListener(268435462, listener);
        APMessageBroker.getInstance().addListener(268435463, listener);
        APMessageBroker.getInstance().addListener(268435464, listener);
    }


    public static void removePurchaseListeners(IAPBrokerListener listener) {
        APMessageBroker.getInstance().removeListener(268435457, listener);
        APMessageBroker.getInstance().removeListener(268435460, listener);
        APMessageBroker.getInstance().removeListener(268435461, listener);
        APMessageBroker.getInstance().removeListener(268435462, listener);
        APMessageBroker.getInstance().removeListener(268435463, listener);
        APMessageBroker.getInstance().removeListener(268435464, listener);
    }


    /**
     * Passes a null description to StorefrontEvent, and the boolean result comes straight from it.
     */
    public static boolean handleBrokerEvent(final Context context, Integer eventType, Object eventParams) {
        return StorefrontEvent.onBrokerEventOccurred(context, eventType, eventParams, null);
    }


    public static boolean handleBrokerEvent(final Context context, Integer eventType, Object eventParams, final String description) {
        return StorefrontEvent.onBrokerEventOccurred(context, eventType, eventParams, description);
    }


    /**
     * True only when the purchase's item type equals "subs" exactly; a null item type gives false,
     * because equals is called on the constant.
     */
    public static boolean isARS(Purchase purchase) {
        return PURCHESE_ARS_TYPE.equals(purchase.getItemType());
    }
}
