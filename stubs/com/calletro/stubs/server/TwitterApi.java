/* Stand-in for Twitter's REST API 1.1 and its OAuth 1.0a sign-in (as twitter4j 4.0.7 calls them; not reachable
 * here): the calls the SDK makes, answered from the twitter/ records of the data folder for the user whose access
 * token signs the request; posted tweets, retweets, deletions and uploaded images are kept. */
package com.calletro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.calletro.stubs.server.StandInServer.Req;
import static com.calletro.stubs.server.StandInServer.Res;
import static com.calletro.stubs.server.StandInServer.array;
import static com.calletro.stubs.server.StandInServer.decode;
import static com.calletro.stubs.server.StandInServer.match;
import static com.calletro.stubs.server.StandInServer.str;
import static com.calletro.stubs.server.StandInServer.wrap;

/**
 * Tables: twitter/users (access_token, access_token_secret: the OAuth token the user signs with), twitter/statuses
 * (user_id, retweeted_status_id for a retweet), twitter/lists (member_ids), twitter/request_tokens (kept in memory
 * during a sign-in). Tweets are answered with their user, their retweet count and whether the caller retweeted them
 * worked out from the records. Signatures are not checked.
 */
class TwitterApi {

	static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
	static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	final StandInServer s;

	TwitterApi(StandInServer s) {
		this.s = s;
	}

	Res handle(Req r) {
		JsonObject me = caller(r);
		if (me == null) {
			return errors(401, 89, "Invalid or expired token.");
		}
		String[] m;
		if (match(r, "GET", "/1.1/search/tweets\\.json") != null) {
			return search(r, me);
		} else if (match(r, "GET", "/1.1/users/show\\.json") != null) {
			JsonObject user = user(r);
			return user == null ? errors(404, 50, "User not found.") : Res.json(userOut(user));
		} else if (match(r, "GET", "/1.1/statuses/user_timeline\\.json") != null) {
			JsonObject user = user(r);
			return user == null ? errors(404, 34, "Sorry, that page does not exist.")
					: Res.json(tweets(r, me, s.where("twitter/statuses", "user_id", str(user, "id"))));
		} else if (match(r, "GET", "/1.1/lists/statuses\\.json") != null) {
			JsonObject list = s.find("twitter/lists", "id", r.p("list_id"));
			if (list == null) {
				return errors(404, 34, "Sorry, that page does not exist.");
			}
			List<JsonObject> statuses = new ArrayList<>();
			for (JsonElement member : list.getAsJsonArray("member_ids")) {
				statuses.addAll(s.where("twitter/statuses", "user_id", member.getAsString()));
			}
			return Res.json(tweets(r, me, statuses));
		} else if (match(r, "GET", "/1.1/statuses/retweets_of_me\\.json") != null) {
			List<JsonObject> statuses = new ArrayList<>();
			for (JsonObject st : s.where("twitter/statuses", "user_id", str(me, "id"))) {
				if (!s.where("twitter/statuses", "retweeted_status_id", str(st, "id")).isEmpty()) {
					statuses.add(st);
				}
			}
			return Res.json(tweets(r, me, statuses));
		} else if ((m = match(r, "GET", "/1.1/statuses/show/([0-9]+)\\.json")) != null) {
			JsonObject st = s.find("twitter/statuses", "id", m[0]);
			if (st == null) {
				return errors(404, 144, "No status found with that ID.");
			}
			JsonObject t = tweet(st, me);
			JsonObject mine = myRetweet(s.where("twitter/statuses", "retweeted_status_id", m[0]), me);
			if (mine != null && String.valueOf(r.p("include_my_retweet")).matches("true|t|1")) {
				t.add("current_user_retweet", wrap("id", mine.get("id")));
				t.getAsJsonObject("current_user_retweet").addProperty("id_str", str(mine, "id"));
			}
			return Res.json(t);
		} else if (match(r, "POST", "/1.1/statuses/update(_with_media)?\\.json") != null) {
			return update(r, me);
		} else if ((m = match(r, "POST", "/1.1/statuses/destroy/([0-9]+)\\.json")) != null) {
			JsonObject st = s.find("twitter/statuses", "id", m[0]);
			if (st == null) {
				return errors(404, 144, "No status found with that ID.");
			} else if (!str(me, "id").equals(str(st, "user_id"))) {
				return errors(403, 183, "You may not delete another user's status.");
			}
			JsonObject answer = tweet(st, me);
			s.table("twitter/statuses").remove(st);
			return Res.json(answer);
		} else if ((m = match(r, "POST", "/1.1/statuses/retweet/([0-9]+)\\.json")) != null) {
			JsonObject original = s.find("twitter/statuses", "id", m[0]);
			if (original == null) {
				return errors(404, 144, "No status found with that ID.");
			}
			// A second retweet of the same status by the same caller is accepted here and adds
			// another record, unlike Twitter, which refuses it with an error.
			JsonObject retweet = newStatus(me, "RT @" + str(s.find("twitter/users", "id", str(original, "user_id")), "screen_name")
					+ ": " + str(original, "text"));
			retweet.addProperty("retweeted_status_id", Long.parseLong(m[0]));
			return Res.json(tweet(retweet, me));
		}
		return null;
	}

	/**
	 * OAuth 1.0a sign-in: request_token gives a new request token for the callback; authenticate (or authorize)
	 * asks who signs in (screen_name) and sends the browser to the callback with the token and a verifier;
	 * access_token exchanges that token and verifier, once, for the user's access token.
	 */
	Res oauth(Req r) {
		if (match(r, "POST", "/oauth/request_token") != null) {
			JsonObject token = new JsonObject();
			token.addProperty("oauth_token", UUID.randomUUID().toString());
			token.addProperty("oauth_token_secret", UUID.randomUUID().toString());
			token.addProperty("callback", oauthParam(r, "oauth_callback"));
			s.table("twitter/request_tokens").add(token);
			return Res.text(200, "text/html; charset=utf-8", "oauth_token=" + str(token, "oauth_token")
					+ "&oauth_token_secret=" + str(token, "oauth_token_secret") + "&oauth_callback_confirmed=true");
		} else if (match(r, "GET", "/oauth/(authenticate|authorize)") != null) {
			JsonObject token = s.find("twitter/request_tokens", "oauth_token", r.p("oauth_token"));
			JsonObject user = user(r);
			if (token == null) {
				return Res.text(401, "text/html; charset=utf-8", "Invalid request token.");
			} else if (user == null) {
				return Res.text(200, "text/html; charset=utf-8", "<form action=\"" + r.path + "\"><input type=\"hidden\" name=\"oauth_token\" value=\""
						+ str(token, "oauth_token") + "\">Sign in as <input name=\"screen_name\"><input type=\"submit\" value=\"Authorize app\"></form>");
			}
			token.addProperty("oauth_verifier", UUID.randomUUID().toString());
			token.addProperty("user_id", str(user, "id"));
			String callback = str(token, "callback");
			return Res.redirect(302, callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + str(token, "oauth_token")
					+ "&oauth_verifier=" + str(token, "oauth_verifier"));
		} else if (match(r, "POST", "/oauth/access_token") != null) {
			JsonObject token = s.find("twitter/request_tokens", "oauth_token", oauthParam(r, "oauth_token"));
			if (token == null || !token.has("oauth_verifier") || !str(token, "oauth_verifier").equals(oauthParam(r, "oauth_verifier"))) {
				return Res.text(401, "text/html; charset=utf-8", "Invalid request token.");
			}
			s.table("twitter/request_tokens").remove(token);
			JsonObject user = s.find("twitter/users", "id", str(token, "user_id"));
			return Res.text(200, "text/html; charset=utf-8", "oauth_token=" + str(user, "access_token") + "&oauth_token_secret="
					+ str(user, "access_token_secret") + "&user_id=" + str(user, "id") + "&screen_name=" + str(user, "screen_name"));
		}
		return null;
	}

	/** An OAuth parameter from the Authorization header, else from the query or form body. */
	static String oauthParam(Req r, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(String.valueOf(r.headers.getFirst("Authorization")));
		return m.find() ? decode(m.group(1)) : r.p(name);
	}

	JsonObject caller(Req r) {
		String auth = r.headers.getFirst("Authorization");
		Matcher m = TOKEN.matcher(auth == null ? "" : auth);
		return m.find() ? s.find("twitter/users", "access_token", decode(m.group(1))) : null;
	}

	JsonObject user(Req r) {
		if (r.p("user_id") != null) {
			return s.find("twitter/users", "id", r.p("user_id"));
		}
		for (JsonObject user : s.table("twitter/users")) {
			if (str(user, "screen_name").equalsIgnoreCase(String.valueOf(r.p("screen_name")))) {
				return user;
			}
		}
		return null;
	}

	/** The tweets whose text holds any of the terms of q ("a OR b"), newest first. */
	Res search(Req r, JsonObject me) {
		String q = r.p("q") == null ? "" : r.p("q");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject st : s.table("twitter/statuses")) {
			// Each term is matched only as a case-insensitive substring of the text, unlike
			// Twitter search, which parses operators such as from: and requires all
			// space-separated words of a query.
			for (String term : q.split(" OR ")) {
				if (!term.trim().isEmpty() && str(st, "text").toLowerCase(Locale.ROOT).contains(term.trim().toLowerCase(Locale.ROOT))
						&& !found.contains(st)) {
					found.add(st);
				}
			}
		}
		JsonArray statuses = tweets(r, me, found);
		JsonObject meta = new JsonObject();
		// completed_in and refresh_url are fixed values in this stub, whereas Twitter reports the
		// time the query took and a query string for fetching newer results.
		meta.addProperty("completed_in", 0.0);
		meta.addProperty("max_id", statuses.size() == 0 ? 0 : statuses.get(0).getAsJsonObject().get("id").getAsLong());
		meta.addProperty("since_id", r.p("since_id", 0));
		meta.addProperty("query", q);
		meta.addProperty("count", statuses.size());
		meta.addProperty("refresh_url", "");
		JsonObject answer = new JsonObject();
		answer.add("statuses", statuses);
		answer.add("search_metadata", meta);
		return Res.json(answer);
	}

	/** Newest first, after since_id, up to max_id, at most count (default 20). */
	JsonArray tweets(Req r, JsonObject me, List<JsonObject> statuses) {
		List<JsonObject> sorted = new ArrayList<>(statuses);
		sorted.sort(Comparator.comparingLong((JsonObject st) -> Long.parseLong(str(st, "id"))).reversed());
		JsonArray result = new JsonArray();
		for (JsonObject st : sorted) {
			long id = Long.parseLong(str(st, "id"));
			// count has no upper limit here, unlike Twitter, which caps the number of tweets
			// returned per page.
			if (id > r.p("since_id", 0) && id <= r.p("max_id", Long.MAX_VALUE) && result.size() < r.p("count", 20)) {
				result.add(tweet(st, me));
			}
		}
		return result;
	}

	JsonObject tweet(JsonObject status, JsonObject me) {
		JsonObject t = status.deepCopy();
		String id = str(t, "id");
		t.addProperty("id_str", id);
		t.add("user", userOut(s.find("twitter/users", "id", str(t, "user_id"))));
		List<JsonObject> retweets = s.where("twitter/statuses", "retweeted_status_id", id);
		t.addProperty("retweet_count", retweets.size());
		t.addProperty("retweeted", myRetweet(retweets, me) != null);
		if (t.has("retweeted_status_id")) {
			t.add("retweeted_status", tweet(s.find("twitter/statuses", "id", str(t, "retweeted_status_id")), me));
		}
		if (!t.has("entities")) {
			JsonObject entities = new JsonObject();
			entities.add("hashtags", new JsonArray());
			entities.add("urls", new JsonArray());
			entities.add("user_mentions", new JsonArray());
			t.add("entities", entities);
		}
		return t;
	}

	/** The caller's own status among these retweets, or null. */
	static JsonObject myRetweet(List<JsonObject> retweets, JsonObject me) {
		for (JsonObject retweet : retweets) {
			if (str(retweet, "user_id").equals(str(me, "id"))) {
				return retweet;
			}
		}
		return null;
	}

	static JsonObject userOut(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("access_token");
		u.remove("access_token_secret");
		u.addProperty("id_str", str(user, "id"));
		return u;
	}

	JsonObject newStatus(JsonObject me, String text) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		JsonObject st = new JsonObject();
		st.addProperty("id", s.nextId("twitter/statuses"));
		st.addProperty("created_at", format.format(new Date()));
		st.addProperty("text", text);
		st.addProperty("user_id", me.get("id").getAsLong());
		s.table("twitter/statuses").add(st);
		return st;
	}

	/** A new tweet of the caller; an image sent with it (multipart media[]) is kept and served under /media/. */
	Res update(Req r, JsonObject me) {
		Map<String, byte[]> parts = multipart(r);
		String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : r.p("status");
		// Only a missing status is rejected in this stub; Twitter also refuses over-long texts and
		// exact duplicates of the caller's recent tweets.
		if (text == null) {
			return errors(400, 170, "Missing required parameter: status.");
		}
		JsonObject st = newStatus(me, text);
		if (parts.containsKey("media[]")) {
			String path = "/media/" + str(st, "id") + ".png";
			s.uploads.put(path, parts.get("media[]"));
			JsonObject media = new JsonObject();
			media.addProperty("id", st.get("id").getAsLong());
			JsonArray indices = new JsonArray();
			indices.add(text.length());
			indices.add(text.length());
			media.add("indices", indices);
			for (String key : new String[] {"media_url", "media_url_https", "url", "expanded_url"}) {
				media.addProperty(key, "{{base}}" + path);
			}
			media.addProperty("display_url", path);
			media.addProperty("type", "photo");
			// sizes stays empty here, while Twitter lists the available sizes of an uploaded
			// photo.
			media.add("sizes", new JsonObject());
			JsonObject entities = tweet(st, me).getAsJsonObject("entities");
			entities.add("media", new JsonArray());
			entities.getAsJsonArray("media").add(media);
			st.add("entities", entities);
		}
		return Res.json(tweet(st, me));
	}

	/** The named parts of a multipart/form-data body (none for other bodies). */
	static Map<String, byte[]> multipart(Req r) {
		Map<String, byte[]> parts = new HashMap<>();
		String type = r.headers.getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find()) {
				String content = part.substring(head + 4);
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	static Res errors(int status, int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		JsonArray list = new JsonArray();
		list.add(error);
		JsonObject body = new JsonObject();
		body.add("errors", list);
		return Res.json(status, body);
	}
}
