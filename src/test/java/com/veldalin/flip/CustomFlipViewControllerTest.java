/*
 * Swipes CustomFlipViewController over a three-item adapter and records its flip listener calls.
 * An upward swipe moves from page a to b, and a downward swipe moves back. A second downward swipe
 * on the first page and a swipe while disabled change nothing and report nothing. The listener
 * hears the page a flip starts from, then the page it lands on.
 */
package com.veldalin.flip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class CustomFlipViewControllerTest {

	@Test
	public void swipesFlipPagesAndReportStartAndEndUnlessDisabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomFlipViewController flip = new CustomFlipViewController(activity);
		List<String> heard = new ArrayList<String>();
		flip.setOnPageFlipListner(new CustomFlipViewController.OnPageFlipedListener() {
			public void OnPageFliped(int indexInAdapter) {
				heard.add("fliped " + indexInAdapter);
			}

			public void OnFlipStarted(int indexInAdapter) {
				heard.add("started " + indexInAdapter);
			}
		});
		flip.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(flip);

		// Finger moves up 200 px: next page, from index 0 to 1.
		swipe(flip, 300, 100);
		assertEquals("b", ((TextView) flip.getSelectedView()).getText());
		swipe(flip, 100, 300);
		// Already on the first page, so nothing flips and nothing is heard.
		swipe(flip, 100, 300);
		// Disabled, so the next swipe neither flips nor reaches the listener.
		flip.setEnabled(false);
		swipe(flip, 300, 100);
		// Two flips, each reported as started with the old index, then fliped with the new.
		assertEquals(Arrays.asList("started 0", "fliped 1", "started 1", "fliped 0"), heard);
		assertEquals("a", ((TextView) flip.getSelectedView()).getText());
	}

	/** A vertical swipe from y to y, then time for the flip animation. */
	private static void swipe(CustomFlipViewController flip, float fromY, float toY) {
		// Down, move and up at x 50, at times 0, 10 and 20 ms, with a 200 px vertical travel.
		flip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
		// Advances the main looper's clock by a second, so the flip animation and its listener
		// calls finish before the next swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
