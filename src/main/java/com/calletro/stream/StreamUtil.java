/*
 * Picks which video player implementation to use and reports live-stream support, from app
 * properties plus whether each player library can be reached at runtime. For HLS master playlists,
 * getLiveStreamUrl passes a StreamParserListener to a string loader, and that listener's
 * onTaskComplete collects every variant address with its bandwidth and hands the ordered map to
 * the subclass's onUrlParsed. It also picks a preferred variant by connection speed, though only
 * the map leaves the method. addPlayerParam writes the player choice into request parameters.
 */
package com.calletro.stream;

import android.util.Log;

import com.calletro.loader.string.APStringLoader;
import com.calletro.player.wrappers.AkamaiPlayerWrapper;
import com.calletro.player.wrappers.LVMediaPlayerWrapper;
import com.calletro.player.wrappers.VitamioPlayerWrapper;
import com.calletro.util.APConnectivity;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class StreamUtil {
    /**
     * Akamai wins when its property is set and its classes respond. Otherwise LVPlayer is used
     * under the same two conditions, and otherwise NATIVE.
     */
    public static APVideoViewWrapper.VideoViewTypes getVideoViewImplementation(boolean isLive) {
        APVideoViewWrapper.VideoViewTypes result = APVideoViewWrapper.VideoViewTypes.NATIVE;

            if (isAkamiPlayer()) {
                result = APVideoViewWrapper.VideoViewTypes.AKAMAI;
            } else {

                    if (Boolean.parseBoolean(AppData.getProperty("useLVPlayer")) &&
                            checkLVPlayerAvailable()) {
                        result = APVideoViewWrapper.VideoViewTypes.LVPLAYER;
                    }
            }



        return result;
    }

    public static boolean isLiveSupported() {
        boolean isSupportLiveRTSP =
                AppData.getBooleanProperty("isSupportRTSP");
        // Live is supported when the OS handles HLS or the RTSP property is true; only when both
        // are missing is the result false.
        if (!OSUtil.isHLSSupported() && !isSupportLiveRTSP) {

            return false;
        }

        return true;
    }

    /**
     * Holds the state for one playlist parse. It keeps the preferred variant and its bandwidth,
     * which start as the original URL and 0. It also maps every variant address to its bandwidth
     * text, in the order each was first seen.
     */
    private static class Url2Bandwidth {
        String url;
        int bandwith = 0;
        LinkedHashMap<String, String> url2BandwithMap =
                new LinkedHashMap<String, String>();
    }

    public static abstract class StreamParserListener implements AsyncTaskListener<String> {

        String origUrl;
        protected Exception exception = null;

        public StreamParserListener(String url) {
            origUrl = url;
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(String result) {
            Url2Bandwidth u2b = new Url2Bandwidth();
            u2b.url = origUrl;
            try {
                // Text without #EXTM3U is not parsed, so onUrlParsed receives an empty map.
                if (result.contains("#EXTM3U")) {
                    String[] parts = result.split("\n");
                    boolean isFastConnectivity = APConnectivity.isConnectedFast();
                    for (int i = 0; i < parts.length; i++) {

                        String currentPart = parts[i];
                        // the variant's URL is on the line following the stream info
                        if (currentPart.contains("#EXT-X-STREAM-INF:") && (i < parts.length - 1)) {

                            String[] properties = currentPart.replace("#EXT-X-STREAM-INF:", "").split(",");
                            for (String property : properties) {
                                // Only the first property on a line that contains BANDWIDTH is
                                // used, because of the break below. Its text after "=" must be an
                                // integer.
                                if (property.contains("BANDWIDTH")) {

                                    property = property.trim();

                                    String[] keyValue = property.split("=");

                                    int bandwith = Integer.parseInt(keyValue[1]);
                                    // Relative variant paths are resolved against the directory of origUrl;
                                    // absolute variant addresses are used as they are.
                                    // For example, "x/y/master.m3u8" followed by "low.m3u8" gives
                                    // "x/y/low.m3u8". A repeated variant path overwrites its value
                                    // but keeps its first position.
                                    String variantUrl = parts[i + 1].contains("://") ? parts[i + 1]
                                            : origUrl.substring(0, origUrl.lastIndexOf("/")) + "/" + parts[i + 1];
                                    u2b.url2BandwithMap.put(variantUrl, keyValue[1]);

                                    // && binds tighter than ||. On a fast connection the highest
                                    // bandwidth wins; otherwise the highest at or below 400000
                                    // wins. For variants 300000, 800000 and 200000, a fast link
                                    // gives 800000 and a slow one gives 300000. If every variant
                                    // exceeds 400000 on a slow link, the original URL stays.
                                    boolean overrideU2b = isFastConnectivity &&
                                            u2b.bandwith < bandwith ||
                                            !isFastConnectivity &&
                                            (u2b.bandwith < bandwith && bandwith <= 400000);
                                    if (overrideU2b) {
                                        u2b.bandwith = bandwith;
                                        u2b.url = variantUrl;

                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (NumberFormatException ne) {
                // A bad number stops the scan, but the variants already read are still passed to
                // onUrlParsed.
                Log.e(StreamUtil.class.getSimpleName(), "Failed to parse stream url " + origUrl);
            }

            // The chosen variant is only logged; callers get the whole map.
            APLogger.debug(StreamUtil.class.getSimpleName(), "Final Url " + u2b.url);
            onUrlParsed(u2b.url2BandwithMap);
        }

        @Override
        public abstract void handleException(Exception e);

        public abstract void onUrlParsed(LinkedHashMap<String, String> url2BandwithMap);

    }

    public static void getLiveStreamUrl(String url, StreamParserListener listener) {
        // The listener is given to the loader as its AsyncTaskListener; the playlist parsing lives
        // in that listener's onTaskComplete.
        APStringLoader loader = new APStringLoader(listener, url);
        loader.load();

    }

    public static boolean isAkamiPlayer() {
        boolean result = false;

            if (Boolean.parseBoolean(AppData.getProperty("useAkamai")) &&
                    checkAkamaiAvailable()) {
                result = true;
            }



        return result;
    }

    /**
     * Add player param
     */
    public static void addPlayerParam(Map<String, String> params, boolean isChannel) {
        // The value is the string form of the same choice that getVideoViewImplementation makes.
        params.put("api[player]", getVideoViewImplementation(isChannel).toString());
    }

    public static boolean checkAkamaiAvailable() {

        // Catching Throwable means errors such as a missing library class report false instead of
        // propagating. The two checks below follow the same pattern.
        boolean result = true;
        try {
            AkamaiPlayerWrapper.checkAvailable();
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    public static boolean checkVitamioAvailable() {

        boolean result = true;
        try {
            VitamioPlayerWrapper.checkAvailable();
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    public static boolean checkLVPlayerAvailable() {

        boolean result = true;
        try {
            LVMediaPlayerWrapper.checkAvailable();
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    public static boolean isHLSSupported() {
        // HLS support here means only that the Akamai wrapper is reachable; the useAkamai property
        // is not consulted.
        boolean result = checkAkamaiAvailable();
        return result;
    }

}
