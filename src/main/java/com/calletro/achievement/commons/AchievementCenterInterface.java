/*
 * Gives static entry points to the achievement center through the APMessageBroker singleton, and
 * reads challenge data kept in AppData and preferences. Actions and challenge loads go out as
 * broker notifications that carry a parameter map keyed by the constants here. loadChallenge first
 * fires a notification carrying only a listener; when that completes, it fires the load request
 * with the caller's listener wrapped into the map. A challenge is found by mapping an achievement
 * key to a challenge id in AppData, then searching a JSON list of entities stored under
 * challenges_key.
 */
package com.calletro.achievement.commons;

import android.content.Context;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.siren.components.Entity;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;
import proguard.annotation.KeepPublicProtectedClassMembers;

/**
 * Class containing all needed interface with achievement center.
 *
 */
@Keep
@KeepGettersSetters
@KeepPublicProtectedClassMemberNames
@KeepPublicProtectedClassMembers
public class AchievementCenterInterface {

    /**
     * Map key under which the caller's action key or challenge arn travels.
     */
    public static final String ARN = "arn";

    public enum ChallengeRefType {
        ID,URL
    }

    public enum ChallengeRef {
        ACCOUNT, TIMELINE
    }

    public static final String CHALLENGE_REFERENCE = "challenge_reference";
    public static final String CHALLENGE_REFERENCE_TYPE = "challenge_reference_type";
    public static final String CHALLENGE_REFERENCE_IDENTIFIER = "challenge_reference_identifier";
    public static final String CHALLENGE_ACTIVE_KEY = "challenge_active";
    public static final String CHALLENGE_COMPLETED_KEY = "challenge_completed";
    public static final String CHALLENGES_LISTENER = "challenges_listener";
    public static final String ACHIEVEMENT_KEY = "achievement_key";
    /**
     * Prefix for the AppData property holding a challenge id, for example key 42 gives
     * achievement_ref_id_to_challenge_42.
     */
    public static final String ACHIEVEMENT_REF_ID_TO_CHALLENGE_KEY = "achievement_ref_id_to_challenge_";

	/**
	 * Overload that passes false for closeActivity.
	 */
	public static void fireChallengeAction(String actionKey, String actionName, String points, Context context, boolean isAnimationEnabled){
		fireChallengeAction(actionKey,actionName,points,context,false,isAnimationEnabled);
	}
	
	public static void fireChallengeAction(String key, String actionName, String points, Context context, boolean closeActivity, boolean isAnimationEnabled){
		
		HashMap<String, Object> params = new HashMap<String,Object>();
		
		params.put(ARN, key);
		params.put("action_name", actionName);
		// A null points value is left out of the map rather than stored as null.
		if(points != null){
			params.put("points", points);
		}
		params.put("context", context);
		params.put("close_activity", closeActivity);
        params.put("animation", isAnimationEnabled);
		
		APMessageBroker.getInstance().fireNotificationsByType(536870914, params);

	}

	public static void loadChallenge(final String arn,
									 final boolean isTimeLineRefActive,
									 final boolean isTimeLineRefCompleted,
									 final AsyncTaskListener<ChallengeMetaData> listener) {

		// An empty arn fails through the listener at once, without touching the broker, so the
		// listener must be non-null.
		if(StringUtil.isEmpty(arn)){
			listener.handleException(new Exception("arn is empty!"));
			return;
		}
        
		// The first notification carries only a listener. Any completion, whatever its Boolean
		// result, moves on to the load, while an exception goes straight to the caller.
		APMessageBroker.getInstance().fireNotificationsByType(536870917,
				new AsyncTaskListener<Boolean>() {
					@Override
					public void handleException(Exception e) {
						listener.handleException(e);
					}

					@Override
					public void onTaskComplete(Boolean result) {
						// pass arn
						HashMap<String, Object> params = new HashMap<String,Object>();

						params.put(ARN, arn);
						params.put(CHALLENGE_ACTIVE_KEY, isTimeLineRefActive);
						params.put(CHALLENGE_COMPLETED_KEY, isTimeLineRefCompleted);

						// Wraps the caller's listener so that completion and exceptions are
						// forwarded, while onTaskStart is not.
						AsyncTaskListener<ChallengeMetaData> loaded = new AsyncTaskListener<ChallengeMetaData>() {
							@Override
							public void onTaskStart() {

							}

							@Override
							public void onTaskComplete(ChallengeMetaData result) {
								listener.onTaskComplete(result);
							}

							@Override
							public void handleException(Exception e) {
								listener.handleException(e);
							}
						};

						params.put(CHALLENGES_LISTENER, loaded);

						if(StringUtil.isEmpty(arn) == false){
							APMessageBroker.getInstance().fireNotificationsByType(536870912,
									params);
						}else{
							listener.handleException(new Exception("challenge id is empty!"));
						}
					}

					@Override
					public void onTaskStart() {

					}
				});

	}

	/**
	 * Parses the whole challenges JSON on each call and scans it in order. It returns null when
	 * the JSON is missing, the key maps to no challenge id, or no entity's id property matches.
	 */
	private static Entity getChallenge(String key){
		Entity challenge = null;
        String json = AppData.getProperty("challenges_key");
        List<Entity> challenges = null;
		if (json != null) {
            Gson gson = new Gson();
            Type listOfTestObject = new TypeToken<List<Entity>>(){}.getType();
            challenges = gson.fromJson(json, listOfTestObject);
		}

        String challenge_name = AchievementCenterInterface.getChallengeId(key);

        if(challenge_name != null && challenges!=null) {

            for (Entity c : challenges) {
                // equals on an entity with no id yields false, so such entities are skipped.
                if(challenge_name.equals((String) c.getProperties().get("id"))){
                    challenge = c;
                    break;
                }
            }
        }
		return challenge;
	}

	/**
	 * Returns the points of the challenge's trivia_answer_correct action as a whole-number string,
	 * or "0" when the challenge or action is not found.
	 */
	public static String getAnswerCorrectDefaultScore(String key) {
		String value = "0"; //default score
		Entity challenge = getChallenge(key);
		if (challenge != null) {
            List<Entity> actions = challenge.getEntities();
			if (actions != null) {
				for (Entity action : actions) {
					if ("trivia_answer_correct".equals(action.getProperties().get("name"))) {
						// points must be stored as a Double or this cast fails; for example, 12.7
						// becomes "12" after the int cast.
						double score = (Double) action.getProperties().get("points");
						value = String.valueOf((int)score);
						break;
					}
				}
			}
		}
		return value;
	}

	public static String getChallengeId(String key) {
		return AppData.getProperty(AchievementCenterInterface.ACHIEVEMENT_REF_ID_TO_CHALLENGE_KEY + key);
	}

	/**
	 * The preference name is is_leaderboard_entered_ plus the id, so a null id gives the suffix
	 * null.
	 */
	public static void setLeaderboardEntered(String challengeId) {
		PreferenceUtil.getInstance().setBooleanPref("is_leaderboard_entered_" + challengeId,true);
	}

	/**
	 * Returns false for any challenge id that was never marked.
	 */
	public static boolean isLeaderboardEntered(String challengeId) {
		return PreferenceUtil.getInstance().getBooleanPref("is_leaderboard_entered_" + challengeId, false);
	}

}
