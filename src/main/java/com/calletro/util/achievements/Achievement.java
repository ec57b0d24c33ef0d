/*
 * Models one backend-defined achievement and the user's progress toward it. Each AchievementType
 * supplies default trigger event numbers, which an explicit triggers array can replace.
 * incrementScore runs once per trigger event and reports true only on the step that reaches the
 * required score, while time_spent instead counts the seconds elapsed between calls. load and save
 * keep progress in preferences under a key from getIdentifier. The deprecated getters build
 * resource names from that same identifier, and the prize decides what handlePrizeClick opens.
 */
package com.calletro.util.achievements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import com.calletro.activities.OrientedWebView;
import com.calletro.app.CustomApplication;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.msgbroker.APBrokerNotificationTypes;

/**
 *
 This class holds all the information we need to know about available achievements provided by the backend service.
 1. type - referring to the type of the achievement.
    2. triggers - introducing the trigger event type numbers for this achievement to respond to.
       the type and the triggers together are used to defined the logic for the achievement to be incremented or to be considered as done.
    3. prize - what we receive for completing the achievement, provided as well by backend service.
 */
public class Achievement extends APModel {

	//how we can grant achievement for the user

    public enum AchievementType {
    	 /**
    	  * Each constant binds a kind of achievement to the broker trigger types that advance it;
    	  * time_spent listens to both activity start and stop, so every such event adds the
    	  * seconds since the previous one.
    	  */
    	 achievements(new int[]{
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACHIEVEMENT_ACHIEVED}),
    	 sharing(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_FACEBOOK,
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_TWITTER}),
         polls (new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_POLL_ANSWERED
         }),
         quizzes(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_QUESTION_ANSWERED_CORRECTLY
         }),
         favorites(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_ADDED_TO_FAVORITES
         }),
         votes(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SMS_OVERLAY_OPENED
         }),
         friends(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_FRIEND_ADDED
         }),
         epg_reminders(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED
         }),
         watching(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_WATCHED
         }),
         time_spent(new int[] {
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STARTED,
                 APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STOPPED
         });

        private int[] mTriggers;

        AchievementType(int[] inTriggers) {
            mTriggers = inTriggers;
        }
         public int[] getTriggers () {
        	 return mTriggers;
         }
    }
	
	//data
	protected AchievementType type; //achievement type
    protected boolean is_hidden;
	protected String winning_message;
    protected String badge_unlock; // url for the image to be presented when the achievement is done
    protected String badge_lock; // url for the image to be presented when the achivement is not done

	//progress indications
	protected int currentScore;
	/**
	 * Target in the type's units: a count of events, or minutes for time_spent; the default of 1
	 * completes on the first event.
	 */
	protected int amount ;
 
    /**
     * Moment of the last time_spent event; null until the first one and not persisted, so time
     * before that first event after loading never counts.
     */
    protected Time previousTimeStamp;

    //mapping from achivement for prize
    protected Prize prize;

    /**
     * When non-null, replaces the type's default triggers in getTriggers.
     */
    protected int[] triggers;

    public Achievement() {
    	currentScore = 0;
    	amount = 1;
    }

    /**
     * Falls back to the lower-case simple class name when there is no id, e.g. "achievement" for
     * this class, so every id-less instance shares one preference key and resource suffix.
     */
    private String getIdentifier() {
    	String actualId = StringUtil.isEmpty(getId()) ?
    			getClass().getSimpleName().toLowerCase() : getId();
    	return actualId;
    }
	
	public String getAchievementTitle() {
		return getName();
	}

    public String getAchievementDescription(){
        return description;
    }

    /**
     * @deprecated  use getName()
     */
	@Deprecated
	public String getTitle() {		
		// A string resource named achievment_title_<identifier> wins over the backend name; an
		// identifier of 0 or less means no such resource, and getName() is used instead.
		int identifier = OSUtil.getStringResourceIdentifier("achievment_title_" + getIdentifier());		
		String retVal = identifier > 0?
				CustomApplication.getAppContext().getString(identifier) : getName();
		return retVal;
	}

    /**
     * @deprecated  use description
     */
	@Override
	@Deprecated
	public String getDescription() {
		
		// Same lookup as getTitle with the achievment_description_ prefix, falling back to the
		// description field.
		int identifier = OSUtil.getStringResourceIdentifier("achievment_description_" + getIdentifier());		
		String retVal = identifier > 0 ?
				CustomApplication.getAppContext().getString(identifier) : description;
		return retVal;
	}

    protected String description_video_id;
    public String getDescription_video() {
        return description_video_id;
    }
    public void setDescription_video(String description_video) {
        this.description_video_id = description_video;
    }

	public AchievementType getType() {
		return type;
	}

    public void setType(AchievementType type) {
        this.type = type;
    }

    public boolean isHidden() {
        return is_hidden;
    }

    public void setHidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }

	@Deprecated
	public String getAction() {
		
		// No fallback value is used here; the looked-up identifier goes straight to getString.
		String retVal = CustomApplication
				.getAppContext()
				.getString(
						OSUtil.getStringResourceIdentifier("achievment_action_" + getIdentifier()));		
		return retVal;
	}

    public String getOnAchiveMessage() {
        return winning_message;
    }

	@Deprecated
	public  String getWinningMessage() {
		
		String identifierString ="achievment_achieved_message_" +
				getIdentifier();
		String retVal = CustomApplication
				.getAppContext()
				.getString(
						OSUtil.getStringResourceIdentifier(identifierString));		
		return retVal;
	}

    /**
     * @deprecated  use getUnearnedImageUrl()
     */
    @Deprecated
    public Drawable getUnearnedImage() {
		// Drawables are found by prefix plus identifier, e.g. achievment_unearned_achievement for
		// an id-less instance of this class.
		Drawable retVal = CustomApplication
				.getAppContext()
				.getResources()
				.getDrawable(
						OSUtil.getDrawableResourceIdentifier("achievment_unearned_"
								+ getIdentifier()));
		return retVal;
	}

    /**
     * @deprecated  use getEarnedImageUrl()
     */
	@Deprecated
	public Drawable getEarnedImage() {		
		Drawable retVal = CustomApplication
				.getAppContext()
				.getResources()
				.getDrawable(
						OSUtil.getDrawableResourceIdentifier("achievment_earned_"
								+ getIdentifier()));
		return retVal;
	}

	@Deprecated
	public Drawable getBadgeImage() {
		Drawable retVal = CustomApplication
				.getAppContext()
				.getResources()
				.getDrawable(
						OSUtil.getDrawableResourceIdentifier("achievment_badge_title_"
								+ getIdentifier()));
		return retVal;
	}

    /**
     * @deprecated  use getEarnedImageUrl()
     */
	@Deprecated
	public Drawable getIcon() {
		Drawable retVal = CustomApplication
				.getAppContext()
				.getResources()
				.getDrawable(
						OSUtil.getDrawableResourceIdentifier("achievment_icon_"
								+ getIdentifier()));
		return retVal;
	}

    public String getEarnedImageUrl() {
        return badge_unlock;
    }

    public void setEarnedImageUrl(String earnedImageUrl) {
        this.badge_unlock = earnedImageUrl;
    }

    public String getUnearnedImageUrl() {
        return badge_lock;
    }

    public void setUnearnedImageUrl(String unearnedImageUrl) {
        this.badge_lock = unearnedImageUrl;
    }

    /**
     * @deprecated  use getEarnedImageUrl()
     */
	@Deprecated
	public int getIconIdentifier() {
		int rawResource = OSUtil.getDrawableResourceIdentifier("achievment_icon_"+
		getIdentifier());
		return rawResource;
	}

    public int getCurrentScore() {
        // Clamped so displayed progress never exceeds the target, although the stored currentScore
        // can keep growing past it.
        return Math.min(currentScore, getScoreRequired());
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    public int getScoreRequired() {
        int retVal = amount;
        // time spent is counted in seconds, the amount is given in minutes
        if (getType() == AchievementType.time_spent) {
            // Example: amount 5 on a time_spent achievement requires 300, matching the per-second
            // increments of incrementTimeScore.
            retVal = retVal*60;
        }

        return retVal;
    }

    public void setScoreRequired(int scoreRequired) {
        this.amount = scoreRequired;
    }

    public Prize getPrize() {
        return prize;
    }

    public void setPrize(Prize prize) {
        this.prize = prize;
    }

    public int[] getTriggers() {

        // The type's triggers are used only when no explicit array was set, so type must then be
        // non-null; innerInit only calls this for typed achievements.
        return triggers == null ? type.getTriggers() : triggers;
    }

    public void setTriggers(int[] triggers) {
        this.triggers = triggers;
    }

    public boolean isDone() {
        // Compares the raw, unclamped score, so it stays true after further increments.
        if (currentScore >= getScoreRequired()){
            return true;
        }
        else{
            return false;
        }
    }

    public boolean incrementScore(){

        boolean retVal = false;
        
        //handle time
        if (getType() == AchievementType.time_spent) {           
    		retVal = incrementTimeScore();
        } else {
	        currentScore++;
	        // Equality rather than >= reports completion once: with amount 2 the second event
	        // returns true and the third (score 3) returns false.
	        retVal = currentScore == getScoreRequired();
        }
        
        return retVal;
    }

    public boolean incrementTimeScore() {
    	boolean retVal = false;
    	 
        Time now = new Time();
        now.setToNow();
        if(previousTimeStamp != null) {
            // Adds one per whole second since the previous stamp, e.g. 3.5 s adds 3, and a
            // negative difference adds nothing; retVal stays true once any step hits the target
            // exactly.
            for(int i=0; i < (now.toMillis(true) - previousTimeStamp.toMillis(true))/1000; i++) {
                currentScore++;
                if (!retVal) {
                    retVal = currentScore == getScoreRequired();
                }

            }
        }
        // The stamp always moves, so the first call after creation or loading only starts the
        // clock and returns false.
        previousTimeStamp = now;
    	
    	return retVal;
    }

    public void load(){
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        // A missing key reads as 0; achievements with the same identifier read and write the same
        // key.
        currentScore = prefUtil.getIntPref(getIdentifier(), 0);
    }
    public void save(){
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        prefUtil.setIntPref(getIdentifier(), currentScore);
    }

    public void handlePrizeClick(Context context) {
        // Requires a prize to be set; a none prize does nothing.
        Prize.PrizeType prizeType = getPrize().getType();

        if(prizeType != Prize.PrizeType.none)
        {
            // A link prize opens its URL in a web view that allows both orientations, with zoom as
            // the link specifies; a vip prize instead routes an internal Present URL carrying the
            // prize id through the URL scheme handler.
            if(prizeType == Prize.PrizeType.link)
            {
                OrientedWebView.launchOrientedWebView(
                        context,
                        getPrize().getLink().getUrl(),
                        OrientedWebView.Orientation.BOTH,
                        getPrize().getLink().isZoomEnabled());
            }
            else if(prizeType == Prize.PrizeType.vip)
            {
                // Builds prefix + "://" + the Present action + "?prizeid=" + id.
                OrientedWebView.handleInternalUrlScheme(context,
                    AppData.getProperty("url_scheme_prefix")
                        + "://"
                        + UrlSchemeUtil.UrlScheme.Action.Present.toString()
                        + "?prizeid="
                        + getPrize().getId());
            }
        }
    }
}
