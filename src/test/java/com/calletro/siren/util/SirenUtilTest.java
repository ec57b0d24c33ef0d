/*
 * Checks how SirenUtil.doSirenAction builds a request query. A local HttpServer echoes back the
 * raw query it receives, and Heard collects the body the action reports to its callback. The
 * action's own fields give default values, the caller's params override them, and the extra field
 * list adds fields the caller left out.
 */
package com.calletro.siren.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.siren.components.Entity;
import com.calletro.siren.components.Field;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A Siren action against a server that answers with the query it was sent. */
@RunWith(CalletroTestRunner.class)
public class SirenUtilTest {

	@Test
	public void anActionSendsItsParamsWithTheRequiredFieldsTheyLeaveOut() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the href.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String href = "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
			// Gson accepts the single-quoted JSON because fromJson on a string parses leniently.
			Entity entity = new Gson().fromJson("{'actions':[{'name':'search','href':'" + href + "','fields':[{'name':'lang','value':'en'},{'name':'q','value':'default'}]}]}", Entity.class);
			Field apiKey = new Gson().fromJson("{'name':'api_key','value':'k1'}", Field.class);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("q", "news");
			Heard<String> sent = new Heard<String>();
			SirenUtil.doSirenAction(entity, "search", params, Arrays.asList(apiKey), sent);

			String query = sent.result();
			assertTrue(query, query.contains("api_key=k1"));
			assertTrue(query, query.contains("lang=en"));
			assertTrue(query, query.contains("q=news"));
			// The word default must be absent: the field q's value is replaced by the caller's
			// news rather than sent alongside it.
			assertFalse(query, query.contains("default"));
		} finally {
			// stop(0) frees the port at once, even when an assertion has failed.
			server.stop(0);
		}
	}
}
