/*
 * Dispatches message-broker event codes to storefront actions: launching the storefront for an
 * item, starting the player for a VOD item or channel, or showing a fatal-error toast. The boolean
 * result tells the caller whether the code was one it knows, and optional tracing goes through an
 * APBillingLogger.
 */
package com.calletro.billing.utils;

import android.content.Context;
import android.widget.Toast;

import com.calletro.activities.Player;
import com.calletro.billing.APStorefront;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

import proguard.annotation.Keep;

@Keep
public class StorefrontEvent {
    /**
     * Shared logger used by the public four-argument overload.
     */
    static APBillingLogger _logger = new APBillingLogger(StorefrontEvent.class.getSimpleName());

    public static boolean onBrokerEventOccurred(Context context, Integer eventType, Object eventParams, String storeFrontDescription) {
        return onBrokerEventOccurred(_logger, context, eventType, eventParams, storeFrontDescription);
    }

    /**
     * Same as the full overload, with no storefront description.
     */
    private static boolean onBrokerEventOccurred(APBillingLogger _logger, Context context, Integer eventType, Object eventParams) {
        return onBrokerEventOccurred(_logger, context, eventType, eventParams, null);
    }

    /**
     * Passing a null logger turns tracing off. eventType is unboxed by each ==, so it must be
     * non-null. eventParams must be an APVodItem or null for the codes that cast it.
     */
    public static boolean onBrokerEventOccurred(APBillingLogger _logger,
                                                Context context,
                                                Integer eventType,
                                                Object eventParams,
                                                String storeFrontDescription) {
        if (_logger != null) {
            _logger.entering("onBrokerEventOccurred: eventType = " + eventType + ", eventParams = " + eventParams);
        }
        boolean result = true;

        // Only this branch uses storeFrontDescription and the account from AppData.
        if (eventType == 268435457) {
            APVodItem vodItem = (APVodItem) eventParams;
            APStorefront.launchStorefront(context, AppData.getInstance().getAccount(), vodItem, storeFrontDescription);
        } else if (eventType == 268435460) {
            // Both 268435460 and 268435461 start the player the same way.
            handleOnClickEvent(context, (APVodItem) eventParams);
        } else if (eventType == 268435461) {
            handleOnClickEvent(context, (APVodItem) eventParams);
        } else if (eventType == 268435463) {
            // counted as handled, nothing to do
        } else if (eventType == 268435464) {
            Toast.makeText(context, OSUtil.getStringResourceIdentifier("storefront_fatal_error"), Toast.LENGTH_LONG).show();
        } else {
            // Unknown codes report false, while 268435463 counts as handled with no action.
            result = false;
        }
        if (_logger != null) {
            _logger.exiting("onBrokerEventOccurred, Event handled: " + result);
        }
        return result;
    }

    /**
     * Does nothing for a null item. Otherwise the runtime type picks the parameters: an APChannel
     * gets channel playback and every other item gets VOD playback, each built from its id, title
     * and show name.
     */
    public static void handleOnClickEvent(Context context, APVodItem eventParam) {
        if (eventParam != null) {
            if (eventParam instanceof APChannel) {
                Player.startPlayerActivity(context, PlayerParameters.getSimpleChannelParams(eventParam.getId(), eventParam.getTitle(), eventParam.getShow_name()));
            } else {
                Player.startPlayerActivity(context, PlayerParameters.getSimpleVodParams(eventParam.getId(), eventParam.getTitle(), eventParam.getShow_name()));
            }
        }
    }
}
