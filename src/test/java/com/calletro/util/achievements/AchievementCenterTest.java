/*
 * Follows achievements from download to stored scores. Setup stores a device id and token, then
 * loads the account and opens a base fragment activity. The test downloads the definitions, takes
 * the AchievementCenter singleton and fires trigger notifications through the APMessageBroker
 * singleton. It then reads the centre's queue of unhandled achievements. Resetting both singletons
 * checks that a fresh centre reads the saved progress back.
 */
package com.calletro.util.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.achievements.loader.APAchievementsLoader;
import com.calletro.util.asynctask.AccountLoad;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class AchievementCenterTest {

	private APBaseFragmentActivity activity;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		// The id and token are stored before the account load, so the load finds them in
		// preferences.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
		PreferenceUtil.getInstance().setStringPref("QA_deviceAuthToken", "token-0001");
		// the intro loads the account (which also clears the broker and the centre), then screens open
		AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
		activity = Robolectric.buildActivity(APBaseFragmentActivity.class).setup().get();
	}

	/**
	 * Keeps list order, so the assertions check the order in which achievements were reached as
	 * well as which ones.
	 */
	private static List<String> names(List<Achievement> achievements) {
		List<String> names = new ArrayList<>();
		for (Achievement achievement : achievements) {
			names.add(achievement.getName());
		}
		return names;
	}

	@Test
	public void eventsAdvanceTheDownloadedAchievementsAndCompletionsCountTowardsVip() throws Exception {
		// the account's achievements_json extension names the definition to download
		Heard<List<Achievement>> loaded = new Heard<>();
		new APAchievementsLoader(loaded).doQuery();
		// The later index checks rely on this order: 0 is Sharer, 1 Collector, 3 VIP.
		assertEquals(List.of("Sharer", "Collector", "EPG fan", "VIP", "Pollster"), names(loaded.result()));

		AchievementCenter center = AchievementCenter.getInstance(activity);
		assertEquals("Achievements", center.getName());
		APMessageBroker broker = APMessageBroker.getInstance();
		broker.fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, null); // a reminder added: EPG fan (1 of 1)
		// A single reminder completes EPG fan, so it is queued at once.
		assertEquals(List.of("EPG fan"), names(center.getUnhandledAchievedQueue()));
		broker.fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_FACEBOOK, null); // both sharing triggers count
		broker.fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_TWITTER, null);
		broker.fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, null); // reached once, reported once
		// One favourite moves Collector to a score of 1 without completing it, as the reloaded
		// scores show.
		broker.fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_ADDED_TO_FAVORITES, null);
		// the second completion also completes VIP (2 badges)
		assertEquals(List.of("EPG fan", "Sharer", "VIP"), names(center.getUnhandledAchievedQueue()));

		// scores are kept: a new centre (next start) reads them back
		AchievementCenter.clearInstatnce();
		// Both singletons are reset, so the next getInstance builds a centre from stored scores
		// and not from the one in memory.
		broker.clear();
		List<Achievement> reloaded = AchievementCenter.getInstance(activity).getAvailableAchievements();
		// Sharer (index 0) is done, Collector (index 1) holds 1 point and is not done, and VIP
		// (index 3) is done after two completions.
		assertTrue(reloaded.get(0).isDone());
		assertFalse(reloaded.get(1).isDone());
		assertEquals(1, reloaded.get(1).getCurrentScore());
		assertTrue(reloaded.get(3).isDone());
	}
}
