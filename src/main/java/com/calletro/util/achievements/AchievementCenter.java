/*
 * Keeps the single achievement registry for the app. On first getInstance it reads the
 * achievements JSON property, builds a map from broker trigger number to the achievements each
 * trigger advances, and subscribes itself to the message broker for each trigger. Each matching
 * event increments and saves those achievements, queues the completed ones, counts them toward
 * achievements-type achievements, and asks the current base activity to show notifications. The
 * activity passed to getInstance must also be a Context, since init casts it to choose a
 * background by screen size.
 */
package com.calletro.util.achievements;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.calletro.activities.base.interfaces.APBaseActivityAchievementI;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AchievementCenter implements IAPBrokerListener {


    protected String name = "";
    protected String description = "";
    protected String vipLockBG = "";

	protected List<Achievement> availableAchievments = null;
	protected SparseArray<ArrayList<Achievement>> trigger2Achievments;

    protected ArrayList<Achievement> UnhandledAchievedQueue =  new ArrayList<Achievement>();

    protected static AchievementCenter instance = null;
    protected static APBaseActivityAchievementI mBaseActivity;

    /**
     * Replaces the stored activity on every call, even when the instance exists, so notifications
     * go to the activity that asked last.
     */
    public static synchronized AchievementCenter getInstance(APBaseActivityAchievementI inbBaseActivity) {
    	mBaseActivity = inbBaseActivity;
        if (instance == null) {
            instance = new AchievementCenter();
            instance.init();
			
        }
        return instance;
    }
    
    public List<Achievement> getAvailableAchievements() {

        return availableAchievments;
    }

	public void init() {

        String achievementJson = AppData.getProperty("achievements_json");

        // Without JSON the current list is passed on; on a fresh instance it is null, which leaves
        // an empty list, no map and no subscriptions.
        if(StringUtil.isEmpty(achievementJson)) {
            innerInit(availableAchievments);
        }
        else {
            Gson gson = new Gson();
            // Gson fills the wrapper by matching JSON keys to field names.
            AchievementsWrapper wrapper = gson.fromJson(achievementJson, AchievementsWrapper.class);
            List<Achievement> achievmentList = wrapper.getAchievements();
            name = wrapper.getAchievementsSettings().getTitle();
            description = wrapper.getAchievementsSettings().getDescription();

            // Phones (neither large nor extra-large screens) get the smartphone background; larger
            // screens get the tablet one.
            if(!OSUtil.isXLargeScreen((Context) mBaseActivity) && !OSUtil.isLargeScreen((Context) mBaseActivity)) {
                vipLockBG = wrapper.getAchievementsSettings().getVip_background_android_smrt();
            }
            else{
                vipLockBG = wrapper.getAchievementsSettings().getVip_background_android_tblt();
            }

            innerInit(achievmentList);
        }
	}

    private void innerInit(List<Achievement> achievements) {

        if (achievements != null) {
            availableAchievments = achievements;
            trigger2Achievments = new SparseArray<ArrayList<Achievement>>();

            for(Achievement achievement : availableAchievments){
                // Achievements without a type stay in the list but are never loaded, mapped or
                // subscribed.
                if(achievement.getType() != null){
                    achievement.load();
                    for(int trigger : achievement.getTriggers()){
                        if(trigger2Achievments.get(trigger) != null){

                            trigger2Achievments.get(trigger).add(achievement);
                        }
                        else{
                            ArrayList<Achievement> achievments = new ArrayList<Achievement>();
                            achievments.add(achievement);
                            trigger2Achievments.put(trigger, achievments);
                        }
                        // Called once per trigger of each achievement, so a trigger shared by
                        // several achievements is registered that many times.
                        APMessageBroker.getInstance().addListener(trigger, this);
                    }
                }
            }
        } else {
            availableAchievments =new ArrayList<Achievement>();
        }
    }

    @Override
    public void onBrokerEventOccurred(Integer eventType, Object eventParams) {
        ArrayList<Achievement> achievments = trigger2Achievments.get(eventType);

        if (achievments != null) {

            ArrayList<Achievement> achieved = new ArrayList<Achievement>();
            for (Achievement achievment : achievments) {

                if(achievment.incrementScore()) {
                    Log.d("AchievementCenter", "achievment name: " + achievment.getName() + "achived");
                    achieved.add(achievment);
                }

                // Saved after every event, completed or not, so progress survives restarts.
                achievment.save();

            }
            if( achieved.size() > 0 ) {
                onAchievmentAchieved(achieved);
            }
        }
	}
	
	public ArrayList<Achievement> getUnhandledAchievedQueue() {
		return UnhandledAchievedQueue;
	}
	
	public static void clearInstatnce() {
		instance = null;
		
	}

    public void onAchievmentAchieved(ArrayList<Achievement> achievementsAchieved) {
        // queue the achieved ones and count them towards the achievements-type achievements

        UnhandledAchievedQueue.addAll(achievementsAchieved);

        // Each completion batch counts as one event for achievements-type achievements, however
        // many were completed; their own completion is queued directly and does not feed back into
        // this step.
        ArrayList<Achievement> achievments = trigger2Achievments.get(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACHIEVEMENT_ACHIEVED);

        if (achievments != null) {
        	for (int i = 0; i < achievments.size(); i++) {
        		
            Achievement ac = achievments.get(i);
            
        	if(ac.incrementScore()) {
                UnhandledAchievedQueue.add(ac);
            }
            ac.save();
        	}
            
        }

        showUnhandledAchievementNotifications();
    }


    public synchronized  void showUnhandledAchievementNotifications() {

        // Nothing here removes entries; until a caller drains the list from
        // getUnhandledAchievedQueue, every call asks the activity again.
        if(getUnhandledAchievedQueue().size() > 0) {
            mBaseActivity.showAchivementNotifications();
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getVIPLockBG() {
        return vipLockBG;
    }



    public static void initAchievementCenterIfNeeded() {
        try {
            Class<?> clazz = Class.forName("com.calletro.achievement.manager.AchievementCenterManager");
            Method m = clazz.getMethod("getInstance", null);
            // Calls a static getInstance found by name; any failure, including a missing class, is
            // swallowed without logging.
            m.invoke(null, null);

        } catch (Throwable e) {

        }
    }
}
