package com.calletro.hqme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.util.exception.APException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** HQME download into <external files>/HQME/<path>: the stand-in serves the videos under /files/video. */
@RunWith(CalletroTestRunner.class)
public class VideoDownloaderTest {
	Application app;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void anHlsStreamIsSavedAsItsFirstVariantsPlaylist() throws Throwable {
		Heard<Boolean> done = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/vod.m3u8", "vod-4001", false, null, done).download();
		assertTrue(done.result());
		File saved = new File(app.getExternalFilesDir(null), "HQME/vod-4001/vod.m3u8");
		String served = new String(Files.readAllBytes(new File("stubs/data/files/video/vod_600.m3u8").toPath()), StandardCharsets.UTF_8);
		assertEquals(served.trim(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void whatCannotBeDownloadedIsReportedToTheListener() throws Throwable {
		Heard<Boolean> missing = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/missing.mp4", "missing", false, null, missing).download();
		assertTrue(missing.exception() instanceof APException.APConnectionException);
		assertFalse(new File(app.getExternalFilesDir(null), "HQME/missing").exists());

		Heard<Boolean> page = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/about.html", "about", false, null, page).download();
		assertTrue(page.exception() instanceof APException);
	}
}
