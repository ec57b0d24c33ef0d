/*
 * Checks that HorizontalListView maps a tap to the item under it, both before and after the list
 * has been scrolled by a drag. Four cells 100 px wide sit in a list 250 by 50 px. touch() sends a
 * whole gesture, and layOut() measures and places the parent again so the list can lay out after a
 * drag.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void aTapReachesTheItemUnderItAlsoAfterADrag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		List<Integer> tapped = new ArrayList<Integer>();
		// Records the position of each item the list reports as tapped.
		list.setOnItemClickListener((parent, view, position, id) -> tapped.add(position));
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = new TextView(getContext());
				// A fixed width of 100 px makes the item index the content x divided by 100.
				cell.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				return cell;
			}
		});
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(list);
		// The first layout gives the list its 250 by 50 size before any touch.
		layOut(parent);

		// x 150 on the unscrolled list lands on item 1.
		touch(list, 150);
		// a drag to the left by 120 px: a tap at 50 is on the content at 170, at 240 on 360
		touch(list, 200, 140, 80);
		// Laid out again so the list shows the scrolled content before the next taps.
		layOut(parent);
		touch(list, 50);
		touch(list, 240);
		// 150 gives item 1, 50 + 120 = 170 gives item 1, and 240 + 120 = 360 gives item 3; the
		// drag itself taps nothing.
		assertEquals(Arrays.asList(1, 1, 3), tapped);
	}

	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 250, 50);
	}

	/** Down at the first x, a move to each x, up at the last. */
	private static void touch(View view, float... xs) {
		// Down, moves and up all use y 25, the middle of the 50 px list, and the event times 0, 10
		// and 20 keep them in order.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 25, 0));
		// The first move repeats the down position, so a single x makes a tap with no travel.
		for (float x : xs) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 25, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, xs[xs.length - 1], 25, 0));
	}
}
