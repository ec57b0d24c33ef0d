/*
 * Tests the program guide after a full app launch. One test opens the guide for channel 5001 and
 * keeps laying out the window until some day list shows today's four titles. The other test jumps
 * the day pager to page 5, recreates the activity, and checks that a page made after the rebuild
 * carries the same channel. Layout is driven by hand, because the lists make their rows only when
 * measured and laid out.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.epg.APEpgPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(CalletroTestRunner.class)
public class APEpgActivityTest {

	@Before
	public void startApp() throws Exception {
		// launch() connects, starts the launcher, waits for the loaded account and clears the
		// launcher's started activities, so every test begins from a loaded account.
		StandIn.launch();
	}

	@Test
	public void showsTheChannelProgramsOfToday() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), APEpgActivity.class).putExtra(APEpgActivity.CHANNEL_ID_KEY, 5001);
		View screen = Robolectric.buildActivity(APEpgActivity.class, intent).setup().get().getWindow().getDecorView();

		List<String> today = Arrays.asList("Morning News", "The Stand-in Show", "Afternoon Movie", "Evening Live");
		// the lists make their rows on layout, which the test runs here
		Idle.until("today's page lists " + today, () -> {
			// Layout is repeated on each poll, because data can arrive between polls and the rows
			// appear only at the next layout.
			layOut(screen);
			// pages() walks the whole window, so this passes if any list on any page shows exactly
			// these titles in this order.
			return pages(screen, new ArrayList<List<String>>()).contains(today);
		});
	}

	@Test
	public void aDistantDayOpensAndARecreatedGuideKeepsItsChannel() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), APEpgActivity.class).putExtra(APEpgActivity.CHANNEL_ID_KEY, 5001);
		ActivityController<APEpgActivity> controller = Robolectric.buildActivity(APEpgActivity.class, intent).setup();
		ViewPager pager = dayPager(controller.get());
		// Passing false moves the pager without animation. Idling the main looper then runs the
		// posted work before the current item is read.
		pager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, pager.getCurrentItem());

		// rotated: the days the pager did not restore are made for the same channel
		controller.recreate();
		pager = dayPager(controller.get());
		// Page 1 is far from page 5, so the adapter has to make it after the recreation.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// A page made after the rebuild must still carry the channel from the intent, 5001.
		assertEquals(5001, ((APEpgPagerAdapter) pager.getAdapter()).getFragment(1).getChannelId());
	}

	/** The screen's day pager, laid out as the screen shows it. */
	private static ViewPager dayPager(APEpgActivity screen) {
		// The window is laid out before the lookup, so the pager has measured pages when it is
		// returned.
		layOut(screen.getWindow().getDecorView());
		return screen.findViewById(OSUtil.getResourceId("epg_pager"));
	}

	/** Lays the screen out on a 1080 by 3000 display; the lists make their rows then. */
	private static void layOut(View screen) {
		// EXACTLY specs force a size of 1080 by 3000 whatever the content asks for. layout() then
		// gives the root those same bounds.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 3000);
	}

	/** The program titles each list shows. */
	private static List<List<String>> pages(View view, List<List<String>> found) {
		// A ListView ends the walk on its branch and adds one list of titles. Only attached
		// children count, so a list with no laid-out rows adds an empty list. Each row needs a
		// program_title TextView, or the cast or the call throws.
		if (view instanceof ListView) {
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
				titles.add(((TextView) ((ListView) view).getChildAt(i).findViewById(OSUtil.getResourceId("program_title"))).getText().toString());
			}
			found.add(titles);
		} else if (view instanceof ViewGroup) {
			// Any other group is searched child by child, depth first. A view that is not a group
			// adds nothing.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pages(((ViewGroup) view).getChildAt(i), found);
			}
		}
		// The same list that was passed in is returned, filled in the order the walk met the
		// lists.
		return found;
	}
}
