/* Stand-in for the stars server (v3/...; not reachable here): answers timelines, feeds, events, episodes,
 * customisations and inline questions from the stars/ records of the data folder, and keeps posted answers. */
package com.calletro.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.calletro.stubs.server.StandInServer.Req;
import static com.calletro.stubs.server.StandInServer.Res;
import static com.calletro.stubs.server.StandInServer.array;
import static com.calletro.stubs.server.StandInServer.match;
import static com.calletro.stubs.server.StandInServer.str;

/**
 * Tables: stars/timelines (account_id; zones: zone id to UTC offset in s), stars/feeds, stars/events and
 * stars/episodes (timeline_id), stars/customizations (timeline_id, preview), stars/questions (answers with ids),
 * stars/answers. A zone answers for the timelines that have it.
 */
class StarsApi {

	final StandInServer s;

	StarsApi(StandInServer s) {
		this.s = s;
	}

	Res handle(Req r) {
		String[] m;
		if ((m = match(r, "GET", "/v3/accounts/([^/]+)/timelines\\.json")) != null) {
			return Res.json(array(s.where("stars/timelines", "account_id", m[0])));
		} else if ((m = match(r, "GET", "/v3/timelines/([^/]+)/status\\.json")) != null) {
			JsonObject timeline = s.find("stars/timelines", "id", m[0]);
			return timeline == null ? null : Res.json(timeline);
		} else if ((m = match(r, "GET", "/v3/timelines/([^/]+)/timeline_customizations\\.json")) != null) {
			for (JsonObject c : s.where("stars/customizations", "timeline_id", m[0])) {
				if ("true".equals(r.p("preview")) == "true".equals(str(c, "preview"))) {
					return Res.json(c);
				}
			}
		} else if ((m = match(r, "GET", "/v3/zones/([^/]+)/feeds\\.json")) != null) {
			return Res.json(array(ofZone("stars/feeds", m[0])));
		} else if ((m = match(r, "GET", "/v3/zones/([^/]+)/episodes\\.json")) != null) {
			return Res.json(array(ofZone("stars/episodes", m[0])));
		} else if ((m = match(r, "GET", "/v3/zones/([^/]+)/events")) != null) {
			return events(r, m[0]);
		} else if ((m = match(r, "GET|POST", "/v3/questions/([^/]+)\\.json")) != null) {
			JsonObject question = s.find("stars/questions", "id", m[0]);
			return question == null ? null : "GET".equals(r.method) ? Res.json(question) : answer(r, question);
		}
		return null;
	}

	List<JsonObject> ofZone(String table, String zone) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject timeline : s.table("stars/timelines")) {
			if (timeline.has("zones") && timeline.getAsJsonObject("zones").has(zone)) {
				result.addAll(s.where(table, "timeline_id", str(timeline, "id")));
			}
		}
		return result;
	}

	/** The entries of the zone newer than since (epoch s) from the feeds asked for (feed_ids[]), oldest first. */
	Res events(Req r, String zone) {
		long since = r.p("since", 0);
		List<String> feedIds = r.params.get("feed_ids[]");
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject entry : ofZone("stars/events", zone)) {
			boolean fromFeed = feedIds == null || feedIds.contains(str(entry, "feed_id"));
			if (feedIds != null && entry.has("feed_ids")) {
				for (JsonElement id : entry.getAsJsonArray("feed_ids")) {
					fromFeed |= feedIds.contains(id.getAsString());
				}
			}
			if (fromFeed && Long.parseLong(str(entry, "timestamp")) > since) {
				result.add(entry);
			}
		}
		result.sort(Comparator.comparingLong(e -> Long.parseLong(str(e, "timestamp"))));
		return Res.json(array(result));
	}

	/** Keeps the user's answer, when it is one of the question's answers. */
	Res answer(Req r, JsonObject question) {
		String answerId = r.p("user_answer[answer_id]");
		boolean known = false;
		for (JsonElement a : question.getAsJsonArray("answers")) {
			known |= a.getAsJsonObject().get("id").getAsString().equals(answerId);
		}
		if (!known) {
			return Res.json(422, StandInServer.error("no such answer"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("id", String.valueOf(s.nextId("stars/answers")));
		answer.addProperty("question_id", str(question, "id"));
		answer.addProperty("answer_id", answerId);
		answer.addProperty("user_id", r.p("user_answer[user_id]"));
		answer.addProperty("created_at", Instant.now().toString());
		s.table("stars/answers").add(answer);
		return Res.json(201, answer);
	}
}
