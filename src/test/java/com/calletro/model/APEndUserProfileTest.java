/*
 * Drives APEndUserProfile's C2C verification and its two favourite calls against a local
 * HttpServer. The server records the request line and form fields, then answers according to the
 * path. The outcome of each call comes through APMessageBroker as an
 * AP_BROKER_END_USER_PROFILE_UPDATE_RESULT: null on success, an Exception on failure. The test
 * therefore waits on the number of results received before each check. The listener is removed and
 * the server stopped in finally, because the broker is a shared singleton.
 */
package com.calletro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class APEndUserProfileTest {

	@Test
	public void c2cVerificationPostsItsParametersAndTakesTheAnsweredProfile() throws Exception {
		// Filled on the server's handler thread; the fields of a later request overwrite those of
		// an earlier one with the same name.
		final Map<String, String> posted = new HashMap<String, String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			posted.put("request", exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// read as a server reads a form
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				// A limit of 2 keeps any '=' inside a value in that value.
				String[] nameValue = pair.split("=", 2);
				posted.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
			// The default answer, used for c2c_purchases.json, carries the time_balance of 60
			// asserted below.
			String answer = "{\"end_user_profile\": {\"favorite_ids\": \"\", \"time_balance\": \"60\"}}";
			if (exchange.getRequestURI().getPath().endsWith("add_favorites.json")) {
				// favourite 4001 is no longer available: its id stays, its item is gone
				answer = "{\"end_user_profile\": {\"favorite_ids\": \"4001,4002\", \"favorites\": [{\"id\": \"4002\"}]}}";
			} else if (exchange.getRequestURI().getPath().endsWith("remove_favorites.json")) {
				answer = "{\"error\": \"not found\"}";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		PreferenceUtil.getInstance().setStringPref("custom_calletro_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		final List<Object> results = new ArrayList<Object>();
		// Only params is recorded; the type is fixed by the registration below.
		IAPBrokerListener listener = (type, params) -> results.add(params);
		APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_END_USER_PROFILE_UPDATE_RESULT, listener);
		try {
			APEndUserProfile profile = new APEndUserProfile();
			profile.setAccountId("1001");
			// The trailing true travels as c2c_purchase[sandbox]=1. The space, slash and colon in
			// the other values check that the body is form-encoded and decodes back unchanged.
			profile.verifyC2CTransaction("id 1", "ref/2", "ok:3", true);

			// The call returns before the answer arrives, so the test waits until the broker has
			// delivered one result.
			Idle.until("answered", () -> results.size() == 1);
			assertNull(results.get(0));
			// time_balance comes from the answered profile, so the answer is merged into this same
			// object.
			assertEquals("60", profile.getTime_balance());
			assertEquals("POST /v12/accounts/1001/c2c_purchases.json", posted.get("request"));
			assertEquals("id 1", posted.get("c2c_purchase[identifier]"));
			assertEquals("ref/2", posted.get("c2c_purchase[reference_code]"));
			assertEquals("ok:3", posted.get("c2c_purchase[approval_code]"));
			assertEquals("1", posted.get("c2c_purchase[sandbox]"));

			profile.addToFavorites("4002");
			Idle.until("favourite added", () -> results.size() == 2);
			assertNull(results.get(1));
			// The answer lists 4001 and 4002 as ids but only 4002 as an item, and the profile
			// keeps just that one item.
			assertEquals("4002", profile.getFavorites().get(0).getId());
			assertEquals(1, profile.getFavorites().size());
			// an error document is reported, not thrown
			profile.removeFromFavorites("4002");
			Idle.until("answered", () -> results.size() == 3);
			// The status was 200, yet the error document turns into an Exception passed as the
			// result.
			assertTrue(results.get(2) instanceof Exception);
		} finally {
			APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_END_USER_PROFILE_UPDATE_RESULT, listener);
			server.stop(0);
		}
	}
}
