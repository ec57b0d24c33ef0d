/*
 * Declares the integer codes that identify message broker notifications. The top hex digit groups
 * them: 0x1 for flow, achievement, feed and chat events, 0x2 for challenger actions and 0x3 for
 * audio sync detection. No two constants share a value, so a receiver can tell notifications apart
 * by code alone. A new code must avoid every value here, including those written in decimal.
 */
package com.calletro.msgbroker;

public interface APBrokerNotificationTypes {

	// flow related notifications
	public final static int AP_BROKER_PLAYER_STREAM_EMPTY = 0x10000001;
	public final static int AP_BROKER_END_USER_PROFILE_UPDATE_RESULT = 0x10000002;
	public final static int AP_BROKER_C2C_VERIFICATION_RESULT = 0x10000003;
	public final static int AP_BROKER_REDEEM_WINDOW_CLOSED = 0x10000004;
	public final static int AP_BROKER_STOREFRONT_PURCHASE_SUCCESS = 0x10000005;
	public final static int AP_BROKER_STOREFRONT_PURCHASE_FAILD = 0x10000006;
	public final static int AP_BROKER_STOREFRONT_CLOSED = 0x10000007;
    public final static int AP_BROKER_STOREFRONT_ERROR = 0x10000008;
	/**
	 * Declared among the storefront codes but numbered 0x1000001A, above
	 * ACTIVITY_MOVED_TO_BACKGROUND (0x17) and FACEBOOK_LOGIN_SUCCEEDED (0x19).
	 */
	public final static int AP_BROKER_URLSCHEME_FINISHED = 0x1000001A;	
	public final static int AP_BROKER_STOREFRONT_MARKET_NOT_INITIALIZED = 0x10000009;
	
	/**
	 * The achievement triggers continue the same run, 0x1000000A through 0x10000016, right after
	 * STOREFRONT_MARKET_NOT_INITIALIZED at 0x10000009.
	 */
	public final static int ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_FACEBOOK = 0x1000000A;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_TWITTER = 0x1000000B;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_ITEM_ADDED_TO_FAVORITES = 0x1000000C;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_ITEM_WATCHED = 0x1000000D;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_FRIEND_ADDED = 0x1000000E;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_QUESTION_ANSWERED_CORRECTLY = 0x1000000F;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_POLL_ANSWERED = 0x10000010;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_TWEET_ON_TWITTER = 0x10000011;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED = 0x10000012;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_ACHIEVEMENT_ACHIEVED = 0x10000013;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_SMS_OVERLAY_OPENED = 0x10000014;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STARTED = 0x10000015;
	public final static int ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STOPPED = 0x10000016;
	
	// Challenger related
	public final static int LOAD_CHALLENGE = 0x20000000;
	public final static int CHALLENGE_LOADED = 0x20000001;
	public final static int FIRE_ACTION = 0x20000002;
	public final static int ACTION_SUCCESS = 0x20000003;
	public final static int UPDATE_USER_DATA = 0x20000004;
	public final static int INIT_ACHIEVEMENT_CENTER = 0x20000005;
	public final static int GET_USER_SCORE = 0x20000006;
	public final static int UPDATE_USER_SCORE = 0x20000007;
	public final static int GET_LEADERBOARD = 0x20000008;
	public final static int LOAD_LEADERBOARD = 0x20000009;
	/**
	 * Jumps from 0x20000009 to 0x20000010, leaving 0x2000000A to 0x2000000F unassigned.
	 */
	public final static int SHOW_WELCOME = 0x20000010;
	public final static int SHOW_WELCOME_BACK = 0x20000011;
	public final static int LOAD_FRIENDS_LEADERBOARD = 0x20000012;
	public final static int USER_DATA_UPDATE_COMPLETED = 0x20000013;
	public final static int SHOW_WINNER_VIEW = 0x20000014;
	public final static int SHOW_UlTIMATE_QUESTION = 0x20000015;
	
	// Audio SyncDetection notification related
	public final static int AUDIO_SYNC_DETECTION_ON_PAYLOAD = 0x30000000;
	public final static int AUDIO_SYNC_DETECTION_ON_ERROR = 0x30000001;

	/**
	 * Continues the 0x1 sequence after ACTIVITY_STOPPED (0x10000016); no constant here uses
	 * 0x10000018.
	 */
	public static final int ACTIVITY_MOVED_TO_BACKGROUND = 0x10000017;

	public static final int FACEBOOK_LOGIN_SUCCEEDED = 0x10000019;

	
	// Feed notifications
	
	public static final int FEED_BROADCAST_ON = 268435488;
	public static final int FEED_BROADCAST_OFF = 268435498;
	public static final int FEED_NEW_EVENTS = 268435499;
	
	/**
	 * Boxed Integer rather than int, so these two are not compile-time constants and cannot serve
	 * as switch case labels; their values are 0x1000002C and 0x1000002D.
	 */
	public static final Integer FEED_EPISODE_ENDED = 268435500;
	public static final Integer FEED_CONNECTED_TO_SOCIAL = 268435501;
	/**
	 * 268435536 is 0x10000050.
	 */
	public static final int CHAT_RECEIVED_NEW_MESSAGE = 268435536;
	
	/**
	 * Crossmates codes occupy 0x10000081 through 0x10000085.
	 */
	public static final int CROSSMATES_FEED_NEW_EVENTS = 0x10000081;
	public static final int CROSSMATES_BROADCAST_ON = 0x10000082;
	public static final int CROSSMATES_BROADCAST_OFF = 0x10000083;
	public static final int CROSSMATES_FEED_NO_NEW_EVENTS = 0x10000084;
	
	public static final int CROSSMATES_BROADCAST_EXCEPTION = 0x10000085;
	
	/**
	 * 0x1000001b equals 0x1000001B and sits between URLSCHEME_FINISHED (0x1A) and
	 * FEED_BROADCAST_ON (0x20).
	 */
	public static final int LOG_EVENT = 0x1000001b;
}
