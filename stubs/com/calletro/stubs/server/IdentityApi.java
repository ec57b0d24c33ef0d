/* Stand-in for the identity service (AIS, api/v1/...; not reachable here): registers devices, opens sessions
 * for registered devices only, and keeps the push registration, tags and last-use times posted for a device. */
package com.calletro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.calletro.stubs.server.StandInServer.Req;
import static com.calletro.stubs.server.StandInServer.Res;
import static com.calletro.stubs.server.StandInServer.match;
import static com.calletro.stubs.server.StandInServer.str;

/**
 * Tables: ais/devices (id, token, bucket_id, the device[...] fields posted, tags), ais/sessions.
 */
class IdentityApi {

	static final SecureRandom RANDOM = new SecureRandom();

	final StandInServer s;

	IdentityApi(StandInServer s) {
		this.s = s;
	}

	Res handle(Req r) {
		String[] m;
		if ((m = match(r, "POST", "/api/v1/buckets/([^/]+)/devices\\.json")) != null) {
			return createDevice(r, m[0]);
		} else if ((m = match(r, "POST", "/api/v1/buckets/([^/]+)/sessions\\.json")) != null) {
			return createSession(r, m[0]);
		} else if ((m = match(r, "PUT", "/api/v1/devices/([^/]+)\\.json")) != null) {
			JsonObject device = s.find("ais/devices", "id", m[0]);
			if (device == null) {
				return null;
			}
			setFields(r, device);
			JsonObject answer = device.deepCopy();
			answer.remove("token");
			return Res.json(answer);
		} else if ((m = match(r, "PUT|DELETE", "/api/v1/devices/([^/]+)/tags/([^/]+)\\.json")) != null) {
			JsonObject device = s.find("ais/devices", "id", m[0]);
			if (device == null) {
				return null;
			}
			if (!device.has("tags")) {
				device.add("tags", new JsonArray());
			}
			JsonArray tags = device.getAsJsonArray("tags");
			tags.remove(new JsonPrimitive(m[1]));
			if ("PUT".equals(r.method)) {
				tags.add(m[1]);
			}
			return Res.text(200, "application/json; charset=utf-8", "true");
		}
		return null;
	}

	/** Copies the device[...] parameters into the device record, except its id and token. */
	static void setFields(Req r, JsonObject device) {
		for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
			String key = param.getKey();
			if (key.startsWith("device[") && key.endsWith("]") && !key.equals("device[id]") && !key.equals("device[token]")) {
				device.addProperty(key.substring(7, key.length() - 1), param.getValue().get(0));
			}
		}
	}

	/** A device already registered in the bucket with the same uuid seed keeps its id and token. */
	Res createDevice(Req r, String bucketId) {
		JsonObject device = null;
		for (JsonObject d : s.where("ais/devices", "bucket_id", bucketId)) {
			if (r.p("device[uuid]") != null && r.p("device[uuid]").equals(str(d, "uuid"))) {
				device = d;
			}
		}
		if (device == null) {
			device = new JsonObject();
			device.addProperty("id", UUID.randomUUID().toString());
			device.addProperty("token", new BigInteger(128, RANDOM).toString(16));
			device.addProperty("bucket_id", bucketId);
			s.table("ais/devices").add(device);
		}
		setFields(r, device);
		JsonObject answer = new JsonObject();
		answer.addProperty("id", str(device, "id"));
		answer.addProperty("token", str(device, "token"));
		return Res.json(201, answer);
	}

	/** Only a device of the bucket with its right token gets a session; anything else is 403. */
	Res createSession(Req r, String bucketId) {
		JsonObject device = s.find("ais/devices", "id", r.p("device[id]"));
		if (device == null || !bucketId.equals(str(device, "bucket_id")) || !str(device, "token").equals(r.p("device[token]"))) {
			return Res.json(403, StandInServer.error("device not registered"));
		}
		setFields(r, device);
		JsonObject session = new JsonObject();
		session.addProperty("id", UUID.randomUUID().toString());
		session.addProperty("bucket_id", bucketId);
		session.addProperty("device_id", str(device, "id"));
		session.addProperty("created_at", Instant.now().toString());
		s.table("ais/sessions").add(session);
		String document = session.toString();
		JsonObject answer = new JsonObject();
		answer.addProperty("document", document);
		answer.addProperty("signature", sha256(document));
		return Res.json(201, answer);
	}

	/** The stand-in holds no signing key: the signature is the SHA-256 digest of the document. */
	static String sha256(String text) {
		try {
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
