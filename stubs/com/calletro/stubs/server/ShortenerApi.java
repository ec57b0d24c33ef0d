/* Stand-in for Google's URL shortener API (urlshortener/v1/url, gone from the network): a posted long URL is kept
 * and answered with a short URL on this server, whose GET redirects back to the long one. */
package com.calletro.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import static com.calletro.stubs.server.StandInServer.Req;
import static com.calletro.stubs.server.StandInServer.Res;
import static com.calletro.stubs.server.StandInServer.error;
import static com.calletro.stubs.server.StandInServer.match;
import static com.calletro.stubs.server.StandInServer.str;

/**
 * Table shortener/urls (kept in memory): id (a number; the short URL is {base}/s/ and the id in base 36), longUrl.
 * The same long URL posted again gets the short URL it already has.
 */
class ShortenerApi {

	final StandInServer s;

	ShortenerApi(StandInServer s) {
		this.s = s;
	}

	Res handle(Req r) {
		String[] m;
		if (match(r, "POST", "/urlshortener/v1/url") != null) {
			String longUrl = str(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject(), "longUrl");
			if (longUrl == null) {
				return Res.json(400, error("Required: longUrl"));
			}
			JsonObject url = s.find("shortener/urls", "longUrl", longUrl);
			if (url == null) {
				url = new JsonObject();
				url.addProperty("id", s.nextId("shortener/urls"));
				url.addProperty("longUrl", longUrl);
				s.table("shortener/urls").add(url);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("kind", "urlshortener#url");
			answer.addProperty("id", r.base + "/s/" + Long.toString(url.get("id").getAsLong(), 36));
			answer.addProperty("longUrl", longUrl);
			return Res.json(answer);
		} else if ((m = match(r, "GET", "/s/([0-9a-z]+)")) != null) {
			JsonObject url = s.find("shortener/urls", "id", String.valueOf(Long.parseLong(m[0], 36)));
			return url == null ? null : Res.redirect(301, str(url, "longUrl"));
		}
		return null;
	}
}
