/*
 * Chooses how to start playback with a pre-roll based on which ad provider the app has configured.
 * playPreRollVideo tries the Freewheel provider, then Google, and with neither starts the plain
 * player without ads; the shorter overloads fill in the arguments for the route they serve.
 */
package com.calletro.util.ads.ima;

import android.content.Context;

import com.calletro.activities.FreewheelPlayerActivity;
import com.calletro.activities.IMAPlayerActivity;
import com.calletro.activities.Player;
import com.calletro.model.APAdProviderType;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

public class VideoAdsUtil {

	public static final String DEFAULT_PREROLL_SMARTPHONE_EXTENSION = "preroll_android_phone";
    public static final String DEFAULT_PREROLL_TABLET_EXTENSION = "preroll_android_tablet";
	
	public static APAdProviderType getVideoAdProvider () {
		
		// Google is the default; only a property exactly equal to the Freewheel constant's name
		// selects it, so a missing, misspelled or differently cased value gives Google.
		APAdProviderType currectVideoAdProvider = APAdProviderType.Google;
        
        final String  providerExtensionKey = "videoAdsProvider";
        
        String videoAdProvider = AppData.getProperty(providerExtensionKey);
                
        if (APAdProviderType.Freewheel.name().equals(videoAdProvider)) {
        	currectVideoAdProvider = APAdProviderType.Freewheel;
        }
        
		return currectVideoAdProvider;
	}
	
	

    public static void playPreRollVideo(Context context, PlayerParameters playerParameters, String imaUnitId, boolean shouldCallPlayer, String vodExtensionId) {
        // Passes no category or extension name; which activity starts still depends on the
        // providers configured in AppData.
        playPreRollVideo(context, playerParameters, imaUnitId, shouldCallPlayer, null, null, vodExtensionId);
    }



    public static void startFreewheelPlayerActivity(Context context, PlayerParameters playerParameters, boolean shouldCallPlayer, String categoryID, String vodExtensionId) {

        // The phone key is the default and is replaced by the tablet key on tablets; no unit id is
        // passed on this route.
        String preRollExtensionKey = DEFAULT_PREROLL_SMARTPHONE_EXTENSION;

        if (OSUtil.isTablet()) {
            preRollExtensionKey = DEFAULT_PREROLL_TABLET_EXTENSION;
        }

        playPreRollVideo(context, playerParameters, null, shouldCallPlayer, categoryID, preRollExtensionKey, vodExtensionId);
    }

	public static void playPreRollVideo(Context context, PlayerParameters playerParameters, String UnitId, boolean shouldCallPlayer, String categoryID, String extensionName, String vodExtensionId) {

        // The Freewheel check comes first, so when both providers are configured Freewheel wins,
        // and vodExtensionId is used only on this route.
        if (AppData.getAdProvider(APAdProviderType.Freewheel) !=  null) {

            FreewheelPlayerActivity.startFreewheelPlayerActivity(context, playerParameters, UnitId, shouldCallPlayer, categoryID, extensionName, vodExtensionId);

        } else {

            if (AppData.getAdProvider(APAdProviderType.Google) != null) {

                IMAPlayerActivity.startIMAPlayerActivity(context, playerParameters, UnitId, shouldCallPlayer, categoryID, extensionName);

            } else {

                // With no ad provider configured, playback starts directly with just the player
                // parameters.
                Player.startPlayerActivity(context, playerParameters);

            }
        }
    }
}
