/*
 * Loads category 3101 through StandIn, builds image holders for its VOD items' small_thumbnail
 * images, and checks that LazyImageAdapter fills each gallery cell with the downloaded bitmap. The
 * image cache is cleared first, so no image comes from another test's cache.
 */
package com.calletro.loader.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class LazyImageAdapterTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		ImageLoader.clearCache();
	}

	@Test
	public void galleryShowsTheServedImagesOfTheCategoryItems() throws Exception {
		Heard<APCategory> featured = new Heard<APCategory>();
		new APItemListLoader(featured, "3101", AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
		ArrayList<ImageLoader.ImageHolder> holders = ImageHolderBuilder.getVodItemImageHolders(featured.result().getVod_items(), "small_thumbnail");
		// Category 3101 yields two holders, one per VOD item.
		assertEquals(2, holders.size());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Gallery gallery = new Gallery(activity);
		LazyImageAdapter adapter = new LazyImageAdapter(activity, holders);
		gallery.setAdapter(adapter);
		activity.setContentView(gallery);

		for (int i = 0; i < holders.size(); i++) {
			// Each view is requested with no convertView; the test waits until its image is a
			// BitmapDrawable, then checks it is scaled with FIT_XY.
			ImageView view = (ImageView) adapter.getView(i, null, gallery);
			Idle.until("image " + i + " shown", () -> view.getDrawable() instanceof BitmapDrawable);
			assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
		}
	}
}
