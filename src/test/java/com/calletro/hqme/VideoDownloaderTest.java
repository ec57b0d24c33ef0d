/*
 * Runs VideoDownloader against files served by StandIn and compares what is saved under the app's
 * external files directory, byte for byte, with the copies in stubs/data/files/video. Each
 * download reports through a Heard<Boolean>, whose result or exception is read after download()
 * returns. The cases are an HLS stream with relative and absolute variants, one MP4 fetched twice,
 * the encrypted mode checked with a freshly built Crypto, and two failing sources.
 */
package com.calletro.hqme;

import static org.junit.Assert.assertArrayEquals;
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
	/**
	 * Set in connect before every test.
	 */
	Application app;

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void anHlsStreamIsSavedAsItsFirstVariantsPlaylistAndSegments() throws Throwable {
		Heard<Boolean> done = new Heard<>();
		// Arguments: the source URL, the name the download is saved under, false for an
		// unencrypted save, and the listener last.
		new VideoDownloader(app, StandIn.base() + "/files/video/vod.m3u8", "vod-4001", false, null, done).download();
		assertTrue(done.result());
		// The master is saved under its own name vod.m3u8, but its content is that of the variant
		// playlist vod_600.m3u8.
		File saved = new File(app.getExternalFilesDir(null), "HQME/vod-4001/vod.m3u8");
		String served = new String(Files.readAllBytes(new File("stubs/data/files/video/vod_600.m3u8").toPath()), StandardCharsets.UTF_8);
		// Both sides are trimmed, so a trailing newline difference does not fail the comparison.
		assertEquals(served.trim(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());
		// Segments keep their served names next to the saved playlist.
		assertArrayEquals(served("vod_600_0.ts"), saved("vod-4001/vod_600_0.ts"));

		// a master playlist may list its variants as full addresses
		Heard<Boolean> absolute = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/vod_absolute.m3u8", "vod-abs", false, null, absolute).download();
		assertTrue(absolute.result());
		// Absolute variant addresses still put the segments in this download's own folder,
		// vod-abs.
		assertArrayEquals(served("vod_600_0.ts"), saved("vod-abs/vod_600_0.ts"));
	}

	@Test
	public void anMp4IsSavedAfreshEachTimeOnAFreshDevice() throws Throwable {
		// The HQME folder must not exist yet, so the first pass also creates it.
		assertFalse(new File(app.getExternalFilesDir(null), "HQME").exists());
		// Two passes under the same name: the second must again equal the served bytes, so it
		// neither appends to nor refuses the existing file.
		for (int i = 0; i < 2; i++) {
			Heard<Boolean> done = new Heard<>();
			new VideoDownloader(app, StandIn.base() + "/files/video/clip.mp4", "clip-1", false, null, done).download();
			assertTrue(done.result());
			// An MP4 is saved as a single file named after the download, not inside a folder.
			assertArrayEquals(served("clip.mp4"), saved("clip-1"));
		}
	}

	@Test
	public void encryptedDownloadsDecryptWithTheKeyDerivedAgain() throws Throwable {
		Heard<Boolean> hls = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/vod.m3u8", "enc-hls", true, null, hls).download();
		assertTrue(hls.result());
		Heard<Boolean> mp4 = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/clip.mp4", "enc-mp4", true, null, mp4).download();
		assertTrue(mp4.result());

		// A new Crypto over the same app finds a key and IV, and decrypting with them proves they
		// match the ones the downloads used.
		Crypto crypto = new Crypto(app);
		assertTrue(crypto.hasKeyOrIv());
		// Encryption covers each HLS segment as well as the whole MP4 file.
		assertArrayEquals(served("vod_600_0.ts"), CryptoUtil.decryptFile(crypto.getKey(), crypto.getIv(), saved("enc-hls/vod_600_0.ts")));
		assertArrayEquals(served("clip.mp4"), CryptoUtil.decryptFile(crypto.getKey(), crypto.getIv(), saved("enc-mp4")));
	}

	/**
	 * Reads a served file from the stub data folder, relative to the working directory.
	 */
	private byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/data/files/video", name).toPath());
	}

	/**
	 * Reads a downloaded file below HQME in the external files directory.
	 */
	private byte[] saved(String path) throws Exception {
		return Files.readAllBytes(new File(app.getExternalFilesDir(null), "HQME/" + path).toPath());
	}

	@Test
	public void whatCannotBeDownloadedIsReportedToTheListener() throws Throwable {
		Heard<Boolean> missing = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/video/missing.mp4", "missing", false, null, missing).download();
		// A missing file fails with a connection exception and leaves no file or folder behind.
		assertTrue(missing.exception() instanceof APException.APConnectionException);
		assertFalse(new File(app.getExternalFilesDir(null), "HQME/missing").exists());

		Heard<Boolean> page = new Heard<>();
		new VideoDownloader(app, StandIn.base() + "/files/about.html", "about", false, null, page).download();
		// A page that is not a video also fails, with an APException that need not be a connection
		// one.
		assertTrue(page.exception() instanceof APException);
	}
}
