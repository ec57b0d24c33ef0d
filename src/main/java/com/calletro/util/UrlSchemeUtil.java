/*
 * Turns app deep-link URIs into a UrlScheme record and dispatches it to the matching screen or
 * action. parseData takes the URI host as the action and the query pairs from splitQuery as item
 * fields. handleUrlSchemeData then walks an ordered chain of cases, stops at the first match, and
 * hands most of the work to the UrlSchemePolicyI from APDynamicConfiguration. The entry points
 * that take an Intent clear its data after handling. The rest of the helpers build scheme strings,
 * broadcast a handled notification through the message broker, and show the close-only alert
 * dialogs used when a timeline or feed cannot be opened.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.calletro.activities.URLLauncherActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.facebook.applink.APPLink;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlSchemeUtil {
    /**
     * Request codes for startActivityForResult; within this class only SUPPORT_MAIL_REQUEST_CODE
     * is used, by the support-mail branch of handleUrlSchemeData.
     */
    public static final int PLAYER_REQUEST_CODE = 333;
    public static final int SUPPORT_MAIL_REQUEST_CODE = 334;
    public static final int FEED_REQUEST_CODE = 335;
    public static final int CATEGORY_REQUEST_CODE = 336;
    public static final int CROSSMATES_REQUEST_CODE = 337;
    public static final int CONFETTI_REQUEST_CODE = 337;

    /**
     * Query keys for a clip range; addSnippestParams writes them and setData reads them back,
     * turning on isSnippestMode when either one is present.
     */
    public static final String START_POSITION = "start_position";
    public static final String END_POSITION = "end_position";
    public static final String IS_SNIPPEST_MODE = "snippestMode";

    /**
     * Parsed form of one deep link. Every field starts null or false and is filled only by
     * setAction and setData, so a link that lacks a key leaves the matching field unset.
     */
    public static class UrlScheme {

        public enum Action {
            Play,
            Present,
            View,
            Support,
            register_to_tag,
            unregister_to_tag
        }

        public enum ItemType {
            Vod,
            Channel,
            Category,
            MAIL,
            Feed,
            CrossMates,
            AchievementPrize,
            tag,
            Confetti,
            WebUrl
        }

        /**
         * Kept so handleUrlSchemeData can test the full string against the policy's special
         * schemes; it stays null when parseData gets a null Uri.
         */
        public Uri originalUri;
        public Action action;
        public ItemType itemType;
        public String itemId;
        public String recipient;
        public String startPosition;
        public String endPosition;
        public boolean isSnippestMode = false;
        public String broadcasterIds;
        public String timelineid; //timeline_id
        public String eventid; //event_id
        public String feedid; //feed_id
        public boolean isPreview = false;
        public boolean isInternal = false;
        public String tag;
        public String webUrl;
        /**
         * Whole query map, set only for Confetti links so the policy can read any extra
         * parameters; it is the caller's map, held by reference.
         */
        public HashMap<String, String> data;

        /**
         * Here we parse the data received from the URI -
         * 1. what type of object it refers to (entry, channel, ...)
         * 2. the object id and any further parameters
         *
         * @param q Data received from Uri
         */
        public void setData(Map<String, String> q) {
            // Keys are checked in the map's order, and several keys write the same itemType and
            // itemId, so the last matching key wins: with the query voditemid=5&tag=news the
            // result is itemType tag and tag "news", while itemId is still "5". Unknown keys are
            // ignored, and key matching is case-sensitive except for the Confetti and WebUrl keys.
            for (String key : q.keySet()) {
                if ("voditemid".equals(key) || "voditemids".equals(key)) {
                    itemType = ItemType.Vod;
                    itemId = q.get(key);
                } else if ("categoryids".equals(key)) {
                    itemType = ItemType.Category;
                    itemId = q.get(key);
                } else if ("categoryid".equals(key)) {
                    itemType = ItemType.Category;
                    itemId = q.get(key);
                } else if ("channelid".equals(key)) {
                    itemType = ItemType.Channel;
                    itemId = q.get(key);
                } else if ("recipient".equals(key)) {
                    itemType = ItemType.MAIL;
                    recipient = q.get(key);
                } else if (START_POSITION.equals(key)) {
                    // Either bound on its own is enough to turn on snippet mode; the other bound
                    // stays null.
                    isSnippestMode = true;
                    startPosition = q.get(key);
                } else if (END_POSITION.equals(key)) {
                    isSnippestMode = true;
                    endPosition = q.get(key);
                } else if ("broadcasterids".equals(key)) {
                    broadcasterIds = q.get(key);
                } else if ("timelineid".equals(key) || "timeline_id".equals(key)) {
                	timelineid = q.get(key);
                } else if ("preview".equals(key)) {
                	// parseBoolean gives true only for "true" in any letter case, so any other
                	// value or a null gives false.
                	isPreview = Boolean.parseBoolean(q.get(key));
                	Log.d("check", "setSchemeData is " + isPreview);
                } else if ("prizeid".equals(key)) {
                	itemType = ItemType.AchievementPrize;
                	itemId = q.get(key);
                } else if ("eventid".equals(key) || "event_id".equals(key)) {
                	eventid = q.get(key);
                } else if ("feedid".equals(key) || "feed_id".equals(key)) {
                	feedid = q.get(key);
                } else if ("type".equals(key)) {
                	// Only feed and crossmates change itemType; any other type value leaves
                	// itemType as the earlier keys set it.
                	if ("feed".equals(q.get(key))) {
                		itemType = ItemType.Feed;
                	} else if ("crossmates".equals(q.get(key))) {
                        itemType = ItemType.CrossMates;
                    }
                } else if ("tag".equals(key)) {
                    itemType = ItemType.tag;
                    tag = q.get(key);
                } else if (ItemType.Confetti.toString().equalsIgnoreCase(key)) {
                    itemType = ItemType.Confetti;
                    itemId = q.get(key);
                    // Via parseData this map is the LinkedHashMap from splitQuery, which is a
                    // HashMap; a caller passing any other Map type would get a ClassCastException
                    // here.
                    data = (HashMap<String, String>) q;
                } else if (ItemType.WebUrl.toString().equalsIgnoreCase(key)) {
                    itemType = ItemType.WebUrl;
                    webUrl = q.get(key);
                }
            }
        }

        public void setAction(String action) {
            // Matches the host against the enum names without regard to case, so "PLAY" and "play"
            // both give Play; an unknown or null host leaves action null.
            if (Action.Play.toString().equalsIgnoreCase(action)) {
                this.action = Action.Play;
            } else if (Action.View.toString().equalsIgnoreCase(action)) {
                this.action = Action.View;
            } else if (Action.Present.toString().equalsIgnoreCase(action)) {
                this.action = Action.Present;
            } else if (Action.Support.toString().equalsIgnoreCase(action)) {
                this.action = Action.Support;
            } else if (Action.register_to_tag.toString().equalsIgnoreCase(action)) {
                this.action = Action.register_to_tag;
            } else if (Action.unregister_to_tag.toString().equalsIgnoreCase(action)) {
                this.action = Action.unregister_to_tag;
            }
        }
    }

    public static UrlScheme parseData(Uri data) {
        UrlScheme scheme = new UrlScheme();

        if(data != null) {

            scheme.originalUri = data;

            try {
                scheme.setAction(data.getHost());
                scheme.setData(splitQuery(data));
            } catch (Exception e) {
                Log.d("UrlSchemeUtil", "Failded to parse data: " + data);
            }
        }

        return scheme;
    }

    public static boolean playItem(Context context, Intent intent) {
        // The two variants differ only in the forResult flag, which reaches the support-mail
        // branch and policy.launchPlayer.
        return handleUrlScheme(context, intent, false);
    }

    public static boolean playItemForResult(Context context, Intent intent) {
        return handleUrlScheme(context, intent, true);
    }

    public static Uri getUrlSchemeData(Intent intent) {

        Uri data;
        // Prefers the link carried by APPLink over the intent's own data Uri; the result can be
        // null when the intent has neither.
        APPLink appLink = new APPLink(intent);

        if (appLink.getUrlScheme() != null) {
            data = appLink.getUrlScheme();
        } else {
            data = intent.getData();
        }

        return data;
    }

    public static boolean handleUrlScheme(final Context context, final Intent intent, boolean forResult) {
        // The Uri is read first and cleared afterwards, whatever the handling returned.
        final boolean result = handleUrlScheme(context, intent.getData(), forResult);

        // We must "consume" the data so that it is not used again
        intent.setData(null);

        return result;
    }

    public static boolean handleUrlScheme(final Context context, final Uri uri, boolean forResult) {
        boolean result;
        UrlScheme scheme;
        scheme = UrlSchemeUtil.parseData(uri);
        // Links arriving here are passed with isInternal false; handleInternalUrlScheme is the
        // path that sets it to true.
        result = handleUrlSchemeData(context, scheme, forResult, false);
        return result;
    }

    public static String addSnippestParams(int startPosition, int endPosition) {
        // Example: (10, 40) gives start_position=10&end_position=40, with no leading ? or &, so
        // the caller must add the separator.
        return START_POSITION + "=" + startPosition + "&" + END_POSITION + "=" + endPosition;
    }

    public static boolean isUrlScheme(String url) {
        // A url counts if it starts with the configured prefix or the policy calls it special; a
        // missing prefix property skips only the first test, and a null url never counts.
        String urlSchemePrefix = AppData.getProperty("url_scheme_prefix");
        return url != null && ((urlSchemePrefix != null && url.startsWith(urlSchemePrefix))
                || APDynamicConfiguration.getUrlSchemePolicy().isSpecialUrlScheme(url));
    }

    public static UrlScheme parseUrlScheme(String url) {
        return UrlSchemeUtil.parseData(Uri.parse(url));
    }

    public static boolean handleInternalUrlScheme(Context context, String url) {
        boolean result;
        UrlScheme scheme = UrlSchemeUtil.parseUrlScheme(url);
        // Always runs with forResult and isInternal set to true, so the support-mail branch casts
        // context to Activity and CrossMates is told the link came from inside the app.
        result = UrlSchemeUtil.handleUrlSchemeData(context, scheme, true, true);
        return result;
    }

    /**
     * Checks the cases in a fixed order and acts on the first that matches. A special scheme
     * therefore beats every parsed field, and a link with both a Support action and an itemId
     * opens mail rather than the player. Returns true when something was launched; the push-tag
     * branches leave it false, and a null scheme returns false.
     */
    public static boolean handleUrlSchemeData(Context context, UrlScheme scheme, boolean forResult, boolean isInternal) {

        boolean result = false;
        String suppurt_subject_1, suppurt_subject_2, suppurt_subject_3,
                appVersion, recipient,
                subjectForSupport;
        final UrlSchemePolicyI policy = APDynamicConfiguration.getUrlSchemePolicy();

        if (scheme != null) {

            // A null originalUri becomes the empty string, so the policy check still runs on
            // schemes built by hand.
            String uri = (scheme.originalUri != null) ? scheme.originalUri.toString() : "";

            if (policy.isSpecialUrlScheme(uri)) {
                result = policy.handleSpecialScheme(context, uri);
            } else if (UrlScheme.Action.Support.equals(scheme.action) &&
                       scheme.recipient != null && scheme.recipient.length() > 0) {

                recipient = scheme.recipient;

                suppurt_subject_1 = context.getString(OSUtil.getStringResourceIdentifier("suppurt_subject_1"));
                suppurt_subject_2 = context.getString(OSUtil.getStringResourceIdentifier("suppurt_subject_2"));
                suppurt_subject_3 = context.getString(OSUtil.getStringResourceIdentifier("suppurt_subject_3"));
                appVersion = OSUtil.getAppVersion(context);
                // The subject is the three subject strings and the app version, joined by single
                // spaces.
                subjectForSupport = suppurt_subject_1 + " " + suppurt_subject_2 + " " + suppurt_subject_3 +
                                    " " + appVersion;

                Intent intent = new Intent(context, URLLauncherActivity.class);
                intent.putExtra(URLLauncherActivity.TYPE_STRING, URLLauncherActivity.SUPPORT_MAIL);
                intent.putExtra("address", recipient);
                intent.putExtra("subject", subjectForSupport);
                intent.putExtra("body", context.getString(OSUtil.getStringResourceIdentifier("support_mail_body")));

                // forResult requires context to be an Activity, or this cast throws a
                // ClassCastException.
                if(forResult){
                    ((Activity)context).startActivityForResult(intent, SUPPORT_MAIL_REQUEST_CODE);
                }
                else{
                    context.startActivity(intent);
                }
                result = true;
            } else if (UrlScheme.ItemType.Feed.equals(scheme.itemType)) {

                // Without a timeline id nothing is launched and result stays false.
                if (!StringUtil.isEmpty(scheme.timelineid)) {
                	policy.launchFeed(context, scheme.timelineid, scheme.isPreview);
                    result = true;
                }

            } else if (UrlScheme.Action.register_to_tag.equals(scheme.action) && scheme.tag != null) {

                // The boolean picks register (false) or unregister (true) on the same policy call.
                policy.registerToPushTag(scheme.tag, false);

            } else if (UrlScheme.Action.unregister_to_tag.equals(scheme.action) && scheme.tag != null) {

                policy.registerToPushTag(scheme.tag, true);

            } else if (UrlScheme.ItemType.AchievementPrize.equals(scheme.itemType)) {

            	// Unlike Feed and CrossMates, no id check is made here; the policy gets itemId as
            	// it was parsed.
            	policy.launchPrizeCategory(context, scheme.itemId);
            	result = true;

             } else if (UrlScheme.ItemType.CrossMates.equals(scheme.itemType)) {

                 // Needs a timeline id; the event and feed ids are passed as parsed and may be
                 // null.
                 if (!StringUtil.isEmpty(scheme.timelineid)) {
                     policy.launchCrossMates(context, scheme.timelineid, scheme.eventid, scheme.feedid, isInternal);
                     result = true;
                 }

             } else if (UrlScheme.ItemType.Confetti.equals(scheme.itemType)) {

                 // The policy gets the whole scheme, including the raw query map in data.
                 policy.launchConfetti(context, scheme);
                 result = true;

             } else if (UrlScheme.ItemType.Category.equals(scheme.itemType)) {

                 // The result comes from the policy, so a category launch the policy reports as
                 // failed returns false.
                 result = policy.launchCategory(context, scheme);

             } else if (UrlScheme.ItemType.WebUrl.equals(scheme.itemType) && !StringUtil.isEmpty(scheme.webUrl)) {

                 policy.launchInternalWebViewActivity(context, scheme.webUrl);
                 result = true;

             } else if (scheme.itemId != null && scheme.itemId.length() > 0) {
                 // Vod and Channel links have no branch of their own and land here; the snippet
                 // range and preview flags travel inside the scheme.
                 result = policy.launchPlayer(context, scheme, forResult);
            }

        }

        return result;
    }

    // This function will build a public page url, in any process where we want to create url with url scheme.
	public static String buildUrlSchemeForPublicPage(UrlScheme.Action action, Map<String, String> mapOfParameters, boolean encrypt) {

		// Example: action Play with entries a=1 and b=2 builds Play?a=1&b=2&, and the trailing &
		// is then cut off. An empty map gives Play?, whose ? is cut instead, leaving Play. Keys
		// and values are not URL-encoded, and their order follows the map's iteration order.
		String urlScheme = action.toString() + "?";
		for (Map.Entry<String, String> entry : mapOfParameters.entrySet()) {
		    urlScheme += entry.getKey() + "=" + entry.getValue() + "&";
		}
		urlScheme = urlScheme.substring(0,urlScheme.length()-1);
		if(encrypt)
		{
			// When encrypt is set, the whole string, action included, goes through
			// HashUtil.fromStringToBase64.
			urlScheme = HashUtil.fromStringToBase64(urlScheme);
		}

		return urlScheme;
	}

	/**
	 * Payload for the AP_BROKER_URLSCHEME_FINISHED notification; showNoFeedActiveDialog reads its
	 * episode to pick a message.
	 */
	public static class EventParamsHolder {
		public UrlScheme.ItemType itemType;
		public APEpisode episode;

		public EventParamsHolder(UrlScheme.ItemType itemtype, APEpisode apEpisode){
			this.itemType = itemtype;
			this.episode = apEpisode;
		}

	}

	// Notifies listeners that a URL scheme of the given item type was handled.
	public static void NotifyURLSchemeHandled(UrlScheme.ItemType itemType,APEpisode apepisode) {
		APMessageBroker mBroker = APMessageBroker.getInstance();
		EventParamsHolder holder = new EventParamsHolder(itemType, apepisode);
		mBroker.fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, holder);
	}

	public static AlertDialog showNoActiveTimelineDialog(Context context) {
        // Builds the dialog and shows it at once, with one close button that only dismisses it;
        // the returned dialog is already visible so the caller can dismiss it later. context must
        // be able to show a window, such as an Activity.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(context.getResources().getString(OSUtil.getStringResourceIdentifier("timeline_not_live")));
        alertDialogBuilder.setNegativeButton(context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_close_dialog")), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();}
        });
        AlertDialog alertDialog = alertDialogBuilder.show();

        return alertDialog;

    }

    public static AlertDialog showTimelineExceptionDialog(Context context) {
        // Same close-only dialog as showNoActiveTimelineDialog, with the timeline_exception
        // message.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(context.getResources().getString(OSUtil.getStringResourceIdentifier("timeline_exception")));
        alertDialogBuilder.setNegativeButton(context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_close_dialog")), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();}
        });
        AlertDialog alertDialog = alertDialogBuilder.show();

        return alertDialog;

    }


    // show dialog telling when the next episode starts, or that none is active
    public static AlertDialog showNoFeedActiveDialog(Context context, EventParamsHolder eventParamsHolder) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


		// The message depends on whether the holder carries an episode; a null holder is allowed.
		alertDialogBuilder.setMessage(getCorrectMessage(context, eventParamsHolder));

		alertDialogBuilder.setNegativeButton(context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_close_dialog")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.show();
		
		return alertDialog;
	}

	/**
	 * A null params or a null episode gives the no-active-episode text. Otherwise the episode
	 * start time is formatted as HH:mm when it falls today, or as weekday, day/month and time in
	 * upper case for any other day, and is appended after one space to the matching string
	 * resource.
	 */
	private static CharSequence getCorrectMessage(Context context, EventParamsHolder params) {

        APEpisode episode = null;
        CharSequence message = null;

        if(params != null && params.episode != null) {
          episode = params.episode;
        }

        if(episode == null) {
            return context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_no_active_episode"));
        }
        else{
            Date date = new Date(episode.getStartsInMilli());
            if(DateUtil.isDateToday(date)){
                // SimpleDateFormat uses the default locale and time zone, so the weekday name and
                // the hour follow the device settings.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                message = context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_active_episode_later_today")) + " " + df.format(date);
            }
            else {

                SimpleDateFormat df = new SimpleDateFormat("E dd/MM HH:mm");
                message = context.getResources().getString(OSUtil.getStringResourceIdentifier("combined_feed_active_episode_later_this_week"))
                        + " " + df.format(date).toUpperCase();
            }
        }

        return message;
	}

    /**
     * Splits the raw query on & and =, decoding only the values, so keys stay encoded. For a
     * duplicate key the last value wins, while the LinkedHashMap keeps the position of the key's
     * first occurrence. A pair without =, or with more than one = such as a=b=c, maps to an empty
     * string. Returns an empty map when the Uri has no query.
     */
    public static Map<String, String> splitQuery(Uri url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getEncodedQuery();

        if (query != null) {
            String[] pairs = query.split("&");

            for (String pair : pairs) {
                String[] key_val = pair.split("=");

                // URLDecoder turns + into a space and %XX escapes into characters, using the
                // platform default charset.
                query_pairs.put(key_val[0], key_val.length == 2 ? URLDecoder.decode(key_val[1]) : "");
            }
        }
        return query_pairs;
    }
}
