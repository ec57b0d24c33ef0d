package com.calletro.achievement.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.achievements.loader.APAchievementsLoader;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class APAchievementsFragmentTest {

	@Before
	public void connect() throws Exception {
		// This runs first because it points the preferences at the local server, and every later
		// step of set-up reaches that server.
		StandIn.connect();
		// The device id and auth token go in before AccountLoad runs below, so both are in the
		// preferences by the time the account is loaded.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
		PreferenceUtil.getInstance().setStringPref("QA_deviceAuthToken", "token-0001");
		AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
		// The loader hands its list to loaded. Reading result() here ties the end of set-up to
		// that answer, so no test starts before the query has reported.
		Heard<List<Achievement>> loaded = new Heard<>();
		new APAchievementsLoader(loaded).doQuery();
		loaded.result();
	}

	/**
	 * Builds a fresh activity on each call and adds a new fragment to its content frame.
	 * executePendingTransactions runs the commit at once, so the returned content view already
	 * holds the fragment's views.
	 */
	private View show() {
		APBaseFragmentActivity activity = Robolectric.buildActivity(APBaseFragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new APAchievementsFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.findViewById(android.R.id.content);
	}

	/**
	 * Finds a view by its resource name through OSUtil and reads its text. The cast throws if the
	 * found view is not a TextView.
	 */
	private static String text(View in, String id) {
		return ((TextView) in.findViewById(OSUtil.getResourceId(id))).getText().toString();
	}

	@Test
	public void badgesShowUnderTheVipLockUntilVipIsWonThenThePrizeItemsShow() throws Exception {
		View screen = show();
		View lock = screen.findViewById(OSUtil.getResourceId("achivement_vip_lock_container"));
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertEquals("Win two badges to open the VIP room", text(lock, "achievement_vip_lock_description"));
		assertEquals("VIP", text(lock.findViewById(OSUtil.getResourceId("acheivement_vip_title")), "achievement_titel_text"));
		// Every adapter item is cast to ImageLoader.ImageHolder. Titles are gathered in adapter
		// order, so the assertion below checks the order as well as the names.
		ListAdapter badges = ((HorizontalListView) screen.findViewById(OSUtil.getResourceId("achievement_list"))).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < badges.getCount(); i++) {
			titles.add(((ImageLoader.ImageHolder) badges.getItem(i)).getTitle());
		}
		assertEquals(List.of("Sharer", "Collector", "EPG fan", "Pollster"), titles);
		// The first badge ("Sharer") must read 0 won out of 2.
		assertEquals("0", text(badges.getView(0, null, null), "achievement_text_indicator_achived"));
		assertEquals("2", text(badges.getView(0, null, null), "achievement_text_indicator_total"));

		// VIP won (its score is kept under its id): the prize category's items follow the badges
		PreferenceUtil.getInstance().setIntPref("4", 2);
		// Clearing the center means the second show() does not reuse the instance from the first
		// screen.
		AchievementCenter.clearInstatnce();
		View won = show().findViewById(OSUtil.getResourceId("achievements_listview"));
		// The list turns visible only once the prize items have arrived, so the row count waits
		// for it.
		Idle.until("prize items shown", () -> won.getVisibility() == View.VISIBLE);
		// two titles, the badge row, then one row per item of category 3005
		assertEquals(4, ((android.widget.ListView) won).getAdapter().getCount());
	}
}
