/*
 * Checks AutoScrollPager's automatic page turning, both alone and inside AutoCyclePagerContainer,
 * with three pages showing one image from the server. Pages builds an ImageView per position, tags
 * it with that position and lets ImagePagerAdapter set its image. The first test waits for one
 * turn of a cyclic carousel and then touches it. The second starts the timer on a plain three-page
 * pager in each direction and records the first three pages selected.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.image.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class AutoCyclePagerContainerTest {

	/** A page per holder: an ImageView showing its image. */
	static class Pages extends ImagePagerAdapter {
		Pages(Activity activity, boolean cyclic) {
			super(activity, holders(), cyclic);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(context);
			// The tag is the pager position, so findViewWithTag can reach the page the pager
			// currently shows.
			page.setTag(position);
			setImage(holders.get(position), page);
			container.addView(page);
			return page;
		}
	}

	private Activity activity;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void carouselStartsMidCycleTurnsItselfAndStopsOnATouch() throws Exception {
		AutoCyclePagerContainer container = new AutoCyclePagerContainer(activity);
		// as an app's layout holding the pager inflates it
		container.addView(new AutoScrollPager(activity));
		// Called by hand because no inflater runs here; the container's pager is read only after
		// this call.
		container.onFinishInflate();
		AutoScrollPager pager = container.getViewPager();
		// The pager turns a page every 300 ms.
		pager.setScrollDelay(300);
		activity.setContentView(container);
		container.setPagerAdapter(new Pages(activity, true));
		// The cyclic adapter starts the pager far from both ends; 499998 is a multiple of 3, so it
		// is the first of the three pages.
		assertEquals(499998, pager.getCurrentItem());

		// One turn moves the pager to 499999, the second page.
		Idle.until("turned by itself", () -> pager.getCurrentItem() == 499999);
		// A touch down stops the automatic turning.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ImageView page = (ImageView) pager.findViewWithTag(499999);
		assertNotNull(page);
		Idle.until("page image shown", () -> page.getDrawable() != null);
		// The 700 ms sleep covers two more 300 ms delays, and the always-true Idle.until lets
		// pending tasks run; the item still being 499999 shows no turn came.
		Thread.sleep(700);
		Idle.until("no turn after the touch", () -> true);
		assertEquals(499999, pager.getCurrentItem());
	}

	@Test
	public void pagerWrapsAtTheEndAndRightToLeftRunsBackwards() throws Exception {
		for (boolean rtl : new boolean[] {false, true}) {
			AutoScrollPager pager = new AutoScrollPager(activity);
			List<Integer> selected = new ArrayList<Integer>();
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selected.add(position);
				}
			});
			pager.setRTL(rtl);
			pager.setScrollDelay(50);
			pager.setAdapter(new Pages(activity, false));
			// setAdapter may itself select a page, so the list is cleared to record only the
			// timer's turns.
			selected.clear();
			pager.startScrollTimer();
			// A 50 ms delay brings three turns quickly, and the timer is stopped before the check
			// so the list stops growing.
			Idle.until("three turns", () -> selected.size() >= 3);
			pager.stopScrollTimer();
			// Left to right the pages go 1, 2 and wrap to 0; right to left they run backwards, 1
			// then 0, then wrap to 2, the last page.
			assertEquals(rtl ? Arrays.asList(1, 0, 2) : Arrays.asList(1, 2, 0), selected.subList(0, 3));
			// the pages can be cleared, right to left too
			pager.setAdapter(null);
		}
	}

	static ArrayList<ImageHolder> holders() {
		ArrayList<ImageHolder> holders = new ArrayList<ImageHolder>();
		for (int i = 0; i < 3; i++) {
			// Three holders, page0 to page2, all pointing at the same image on the server.
			holders.add(new ImageHolder("", "page" + i, StandIn.base() + "/files/images/placeholder.png"));
		}
		return holders;
	}
}
