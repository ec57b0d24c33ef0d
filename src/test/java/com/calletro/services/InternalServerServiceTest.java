/*
 * Starts InternalServerService with a temporary directory as its PATH extra, then requests files
 * over HTTP on port 8080. A playlist inside testDir is served at the root, while a path that
 * climbs out with "../" and a file that does not exist both get 404.
 */
package com.calletro.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calletro.CalletroTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class InternalServerServiceTest {

	@Test
	public void servesTheFilesUnderItsRootOnly() throws Exception {
		File path = Files.createTempDirectory("internal-server").toFile();
		// The playlist sits in testDir yet is fetched as /vod.m3u8, so the served root is that
		// subdirectory.
		new File(path, "testDir").mkdir();
		Files.write(new File(path, "testDir/vod.m3u8").toPath(), "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
		// outside.txt lies beside testDir, one level above the served root.
		Files.write(new File(path, "outside.txt").toPath(), "not served".getBytes(StandardCharsets.UTF_8));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalServerService.class).putExtra("PATH", path.getPath());
		Robolectric.buildService(InternalServerService.class, intent).create().startCommand(0, 1);

		HttpURLConnection served = (HttpURLConnection) new URL("http://127.0.0.1:8080/vod.m3u8").openConnection();
		try (InputStream in = served.getInputStream()) {
			assertEquals("#EXTM3U\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Climbing above the root with "../" answers 404 rather than the file's content.
		assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8080/../outside.txt").openConnection()).getResponseCode());
		// A file absent from the root also answers 404.
		assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8080/missing.m3u8").openConnection()).getResponseCode());
	}
}
