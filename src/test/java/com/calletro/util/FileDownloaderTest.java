/*
 * Shares one entry twice with FeedUtil.attachImage. The first share saves the image into the
 * activity's external cache as the entry id plus .jpg. It then opens a chooser whose wrapped
 * intent carries that file's Uri as EXTRA_STREAM, and the saved bytes must match the served file.
 * The second share starts the chooser for a result with SHARE_GENERAL_REQUEST_CODE, with the same
 * Uri.
 */
package com.calletro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.EntryImage;
import com.calletro.stars.commons.utils.FeedUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** FileDownloader as feed sharing uses it: FeedUtil.attachImage downloads the entry's image once, then attaches it. */
@RunWith(CalletroTestRunner.class)
public class FileDownloaderTest {

	@Test
	public void sharingAnEntryDownloadsItsImageOnceIntoTheCacheAndAttachesIt() throws Exception {
		StandIn.connect();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		APFeedEntry entry = new APFeedEntry();
		entry.setId("e42");
		entry.setImage(new EntryImage(null, StandIn.base() + "/files/images/placeholder.png"));
		// The name follows from the entry id, e42, with a .jpg suffix even though the served image
		// is a png.
		File cached = new File(activity.getExternalCacheDir(), "e42.jpg");
		Uri attached = Uri.fromFile(cached);

		FeedUtil.attachImage(activity, entry, new Intent(Intent.ACTION_SEND));
		ShadowActivity shadow = shadowOf(activity);
		// peek rather than get, so the intent is still there for the next line.
		Idle.until("chooser opened after the download", () -> shadow.peekNextStartedActivity() != null);
		Intent chooser = shadow.getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT; the stream is read from that inner
		// intent.
		assertEquals(attached, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		// The served file is read from stubs/data, relative to the test run's working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/images/placeholder.png").toPath()), Files.readAllBytes(cached.toPath()));

		// the next share finds the file and opens the chooser for a result at once
		FeedUtil.attachImage(activity, entry, new Intent(Intent.ACTION_SEND));
		// Checked with its request code, so the second share must use a start for result.
		ShadowActivity.IntentForResult again = shadow.getNextStartedActivityForResult();
		assertEquals(FeedUtil.SHARE_GENERAL_REQUEST_CODE, again.requestCode);
		assertEquals(attached, ((Intent) again.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
