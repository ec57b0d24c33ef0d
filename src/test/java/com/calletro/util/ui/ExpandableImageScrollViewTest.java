/*
 * Builds an ExpandableImageScrollView with four images from the server and checks which cells show
 * an image as the grid is contracted and expanded. loadImages() fills the grid asynchronously, so
 * the test waits for its two children. shown() then lists, in tag order, the cells that are
 * visible and hold one ImageView with a drawable. Tapping child 1 toggles between the two layouts.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.loader.image.ImageLoader.ImageHolder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class ExpandableImageScrollViewTest {

	@Before
	public void connect() throws Exception {
		// The images are fetched from the server opened here.
		StandIn.connect();
	}

	@Test
	public void loadedImagesFillTheFirstColumnAndATapOnTheStripExpandsTheGrid() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Created with a null attribute set, as it would be without a layout file.
		ExpandableImageScrollView grid = new ExpandableImageScrollView(activity, null);
		activity.setContentView(grid);
		ArrayList<ImageHolder> holders = new ArrayList<ImageHolder>();
		for (int i = 0; i < 4; i++) {
			holders.add(new ImageHolder("", "image" + i, StandIn.base() + "/files/images/placeholder.png"));
		}
		// The holders are set first, and loadImages() then fetches them into the cells.
		grid.setImageHolderList(holders);
		grid.loadImages();
		// Two children mean the grid has been built; child 1 is the one tapped below.
		Idle.until("grid built", () -> grid.getChildCount() == 2);

		// 4 images, 3 cells a row: contracted, the first cell of each row holds one
		assertEquals("0 3 6 9", shown(grid));
		grid.getChildAt(1).performClick();
		// Expanded, the four images fill the first four cells in order.
		assertEquals("0 1 2 3", shown(grid));
		grid.getChildAt(1).performClick();
		// A second tap contracts the grid again.
		assertEquals("0 3 6 9", shown(grid));
	}

	/** The tags of the cells shown with a loaded image in them. */
	private static String shown(ExpandableImageScrollView grid) {
		StringBuilder shown = new StringBuilder();
		// Cells 0 to 11 are four rows of three, and every tag in that range is expected to exist,
		// since a missing one would give a null container.
		for (int cell = 0; cell < 12; cell++) {
			ViewGroup container = (ViewGroup) grid.findViewWithTag(cell);
			// A cell counts only if it is visible, has exactly one child, and that ImageView has a
			// drawable, so cells that are hidden or still loading are left out.
			if (container.getVisibility() == View.VISIBLE && container.getChildCount() == 1 && ((ImageView) container.getChildAt(0)).getDrawable() != null) {
				shown.append(shown.length() > 0 ? " " : "").append(cell);
			}
		}
		return shown.toString();
	}
}
