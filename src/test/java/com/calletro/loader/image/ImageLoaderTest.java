/*
 * Tests ImageLoader's memory cache and its error path against a local JDK HttpServer that serves
 * one PNG at /a.png and 404 for any other path, counting every request it receives. The nested
 * Heard listener records what ImageLoader reports and counts onRequestSent calls, so a test can
 * tell whether a load went to the network. The cache is cleared after the server starts, so each
 * test begins uncached.
 */
package com.calletro.loader.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.exception.APException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class ImageLoaderTest {

	/** Keeps what an APImageListener hears. */
	static class Heard implements ImageLoader.APImageListener {
		/**
		 * Number of onRequestSent calls this listener received.
		 */
		int requests;
		ImageHolder[] result;
		Exception exception;

		public void onTaskStart() {
		}

		public void onTaskComplete(ImageHolder[] result) {
			this.result = result;
		}

		public void handleException(Exception e) {
			exception = e;
		}

		public void onRequestSent(ImageHolder holder) {
			requests++;
		}

		/**
		 * Starts a load for one URL and waits until a result or an exception arrives; returns
		 * itself so the calls chain.
		 */
		Heard load(String url) throws InterruptedException {
			new ImageLoader(new ImageHolder(url), this).loadImages();
			Idle.until("image answered", () -> result != null || exception != null);
			return this;
		}
	}

	private HttpServer server;
	private final AtomicInteger hits = new AtomicInteger();
	private String base;

	@Before
	public void serve() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/files/images/placeholder.png"));
		// Port 0 lets the system pick a free loopback port; base uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().equals("/a.png");
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The cache is static, so entries from another test would otherwise answer the first load.
		ImageLoader.clearCache();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void secondLoadOfAnImageComesFromTheMemoryCacheAndAMissingOneFails() throws Exception {
		Heard first = new Heard().load(base + "/a.png");
		assertNotNull(first.result[0].getDrawable());
		assertEquals(1, first.requests);
		assertEquals(1, hits.get());

		// The second load gets a drawable with no request sent, and the server count stays at 1.
		Heard second = new Heard().load(base + "/a.png");
		assertNotNull(second.result[0].getDrawable());
		assertEquals(0, second.requests);
		assertEquals(1, hits.get());

		Heard missing = new Heard().load(base + "/none.png");
		// The exception's text is the failure message; a missing image gives a connection
		// exception and no result.
		assertTrue(String.valueOf(missing.exception), missing.exception instanceof APException.APConnectionException);
		assertNull(missing.result);
	}
}
