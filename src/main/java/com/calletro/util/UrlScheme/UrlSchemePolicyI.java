package com.calletro.util.UrlScheme;

import android.content.Context;

import com.calletro.util.UrlSchemeUtil;

/**
 * Hooks that url scheme handling delegates to. DefaultUrlSchemePolicy gives the stock behaviour,
 * and a subclass can override single hooks.
 */
public interface UrlSchemePolicyI {

    /**
     * Check if it should play channel that appear in CalleTro url schemes structure
     *
     * @return true if channel should play, default - true
     */
    boolean shouldPlayChannel();

    /**
     * Function responsible to handle the event of category url scheme call.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     * @return true if Url scheme handled by this function, false otherwise
     */
    boolean launchCategory(android.content.Context context, com.calletro.util.UrlSchemeUtil.UrlScheme schemeData);

    /**
     * Called for prize url schemes. The default implementation does nothing.
     */
    void launchPrizeCategory(android.content.Context context, String prizeId);

    /**
     * Function responsible to handle the event of player url scheme call.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     * @param isForResult Is Player Activity called with startActivityForResult() event.
     * @return true if Url scheme handled by this function, false otherwise
     */
    boolean launchPlayer(android.content.Context context, com.calletro.util.UrlSchemeUtil.UrlScheme schemeData, boolean isForResult);

    /**
     * Function responsible to handle the event of feed url scheme call.
     *
     * @param context     Current context
     * @param timelineId  Feed id to load
     */
    void launchFeed(android.content.Context context, String timelineId, boolean showTitle);

    /**
     * Checks whether the given url is a special url scheme.
     *
     * @param url        Current url to check for url scheme
     * @return true if url is special url scheme , false otherwise
     */
    boolean isSpecialUrlScheme(String url);

    /**
     * Returns true if this policy handled the url. The default returns false for every url, and
     * its isSpecialUrlScheme also always returns false.
     */
    boolean handleSpecialScheme(Context context, String url);

    /**
     * Function responsible to handle the event of push url scheme call.
     *
     * @param tagId      Push tag id.
     * @param isDefaulet Whether to remove the tag registration.
     */
    void registerToPushTag(String tagId, boolean isDefaulet);

    /**
     * Function responsible to handle the event of CrossMates url scheme call.
     *
     * @param context         Current context
     */
    void launchCrossMates(Context context, String timelineid, String eventid, String feedid, boolean totalPointsOnly);

    /**
     * Function responsible to handle the event of confetti url scheme call.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     */
    void launchConfetti(Context context, UrlSchemeUtil.UrlScheme schemeData);

    /**
     * Function responsible to handle the event of opening webview activity.
     *
     * @param context     Current context
     * @param urlToOpenInWebActicivity  webview activity url
     */
    void launchInternalWebViewActivity(Context context, String urlToOpenInWebActicivity);

    /**
     * Function responsible to handle the event of ultimate question url scheme call.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     */
    void launchUltimateQuestion(Context context, UrlSchemeUtil.UrlScheme schemeData);
}
