/* Stand-in for the admin API (v12/accounts/...; not reachable here): answers from the admin/ records of the
 * data folder, keeps favourites posted to a profile and the vouchers of codes redeemed on its redeem page, and
 * refuses purchases, whose store receipts it cannot verify, unless a test's own call registered the store order
 * (StandInServer.acceptPurchase). */
package com.calletro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.calletro.stubs.server.StandInServer.Req;
import static com.calletro.stubs.server.StandInServer.Res;
import static com.calletro.stubs.server.StandInServer.array;
import static com.calletro.stubs.server.StandInServer.match;
import static com.calletro.stubs.server.StandInServer.str;
import static com.calletro.stubs.server.StandInServer.time;
import static com.calletro.stubs.server.StandInServer.wrap;

/**
 * Tables: admin/accounts, admin/broadcasters (account_id), admin/categories (broadcaster_id; children by
 * parent_id; item lists name their items in vod_item_ids), admin/vod_items (broadcaster_id, category_id),
 * admin/channels (account_id), admin/programs (channel_id, show_category_id), admin/voucher_templates
 * (account_id, kind = the JSON key of the template), admin/banners (account_id), admin/end_user_profiles
 * (account_id, uuid = the api[uuid] of the device), admin/vouchers (profile_id; added by accepted purchases and
 * redeemed codes), admin/event_sequences (account_id), admin/collections (account_id; items name their results by
 * type and id), admin/redeem_codes (account_id, code; the voucher domain a code gives).
 */
class AdminApi {

	static final int PAGE_SIZE = 20;
	static final String A = "/v12/accounts/([^/]+)";
	static final String B = A + "/broadcasters/([^/]+)";
	/** The table of each type of collection result. */
	static final Map<String, String> TYPES = Map.of("Collection", "admin/collections", "Category", "admin/categories",
			"VodItem", "admin/vod_items", "Channel", "admin/channels", "Program", "admin/programs");

	final StandInServer s;
	/** The store orders whose receipts count as verified: only tests add to it. */
	final Set<String> acceptedOrders = new HashSet<>();

	AdminApi(StandInServer s) {
		this.s = s;
	}

	Res handle(Req r) {
		String[] m;
		if ((m = match(r, "GET", A + "\\.json")) != null) {
			return account(r, m[0]);
		} else if ((m = match(r, "GET", B + "/categories/([^/]+)\\.json")) != null) {
			return category(r, m, "category");
		} else if ((m = match(r, "GET", B + "/item_lists/([^/]+)\\.json")) != null) {
			return category(r, m, "item_list");
		} else if ((m = match(r, "GET", B + "/item_lists\\.json")) != null) {
			return itemLists(r, m);
		} else if ((m = match(r, "GET", B + "/vod_items/([^/]+)\\.json")) != null) {
			JsonObject item = vodItem(m);
			return item == null ? null : Res.json(wrap("vod_item", entitled(r, m[0], item)));
		} else if ((m = match(r, "GET", B + "/vod_items/([^/]+)/epg")) != null) {
			return vodItemPage(m);
		} else if ((m = match(r, "GET", A + "/channels/([^/]+)\\.json")) != null) {
			JsonObject channel = channel(m[0], m[1]);
			return channel == null ? null : Res.json(wrap("channel", channel));
		} else if ((m = match(r, "GET", A + "/channels/([^/]+)/programs\\.json")) != null) {
			return channel(m[0], m[1]) == null ? null : programs(r, programs("channel_id", m[1]));
		} else if ((m = match(r, "GET", A + "/channels/([^/]+)/programs/([^/]+)\\.json")) != null) {
			JsonObject program = s.find("admin/programs", "id", m[2]);
			return channel(m[0], m[1]) == null || !m[1].equals(str(program, "channel_id")) ? null : Res.json(wrap("program", program));
		} else if ((m = match(r, "GET", A + "/channels/([^/]+)/programs/epg")) != null) {
			return channelPage(m);
		} else if ((m = match(r, "GET", A + "/shows/([^/]+)/programs\\.json")) != null) {
			return s.find("admin/accounts", "id", m[0]) == null ? null : programs(r, programs("show_category_id", m[1]));
		} else if ((m = match(r, "GET", A + "/event_sequences/([^/]+)\\.json")) != null) {
			JsonObject sequence = s.find("admin/event_sequences", "id", m[1]);
			return !m[0].equals(str(sequence, "account_id")) ? null : Res.json(wrap("event_sequence", sequence));
		} else if ((m = match(r, "GET", A + "/collections\\.json")) != null) {
			return s.find("admin/accounts", "id", m[0]) == null ? null : Res.json(collections(m[0]));
		} else if ((m = match(r, "GET", A + "/collections/([^/]+)/items\\.json")) != null) {
			return collectionItems(r, m);
		} else if ((m = match(r, "GET|POST", A + "/redeem_code_templates")) != null) {
			return redeem(r, m[0]);
		} else if ((m = match(r, "GET", A + "/voucher_templates\\.json")) != null) {
			return s.find("admin/accounts", "id", m[0]) == null ? null : Res.json(voucherTemplates(m[0]));
		} else if (match(r, "GET", "/v12/app/banners\\.json") != null) {
			return Res.json(wrap("banners", array(s.where("admin/banners", "account_id", r.p("account_id")))));
		} else if ((m = match(r, "GET", A + "/end_user_profiles/0\\.json")) != null) {
			return profileAnswer(profile(r, m[0]));
		} else if ((m = match(r, "POST", A + "/end_user_profiles/0/(add|remove)_favorites\\.json")) != null) {
			return favorites(r, m);
		} else if ((m = match(r, "POST", A + "/google_checkout_purchases\\.json")) != null) {
			return googleCheckoutPurchase(r, m[0]);
		} else if (match(r, "POST", A + "/c2c_purchases\\.json") != null) {
			return Res.json(403, StandInServer.error("purchase refused: the stand-in cannot verify payments"));
		}
		return null;
	}

	Res account(Req r, String accountId) {
		JsonObject account = s.find("admin/accounts", "id", accountId);
		if (account == null) {
			return null;
		}
		account = account.deepCopy();
		JsonArray broadcasters = new JsonArray();
		JsonArray broadcasterIds = new JsonArray();
		for (JsonObject b : s.where("admin/broadcasters", "account_id", accountId)) {
			broadcasters.add(wrap("broadcaster", b));
			broadcasterIds.add(str(b, "id"));
		}
		JsonArray channels = new JsonArray();
		JsonArray channelIds = new JsonArray();
		for (JsonObject c : s.where("admin/channels", "account_id", accountId)) {
			channels.add(channel(accountId, str(c, "id")));
			channelIds.add(str(c, "id"));
		}
		account.add("broadcasters", broadcasters);
		account.add("broadcaster_ids", broadcasterIds);
		account.add("channels", channels);
		account.add("channel_ids", channelIds);
		if ("true".equals(r.p("include_voucher_templates"))) {
			account.add("voucher_templates", voucherTemplates(accountId));
		}
		return Res.json(wrap("account", account));
	}

	boolean ownsBroadcaster(String accountId, String broadcasterId) {
		JsonObject b = s.find("admin/broadcasters", "id", broadcasterId);
		return b != null && accountId.equals(str(b, "account_id"));
	}

	/** A category by id, or by category[name] when the id is 0. */
	Res category(Req r, String[] m, String key) {
		if (!ownsBroadcaster(m[0], m[1])) {
			return null;
		}
		String name = r.p("category[name]");
		JsonObject category = "0".equals(m[2]) && name != null ? null : s.find("admin/categories", "id", m[2]);
		for (JsonObject c : s.where("admin/categories", "broadcaster_id", m[1])) {
			if (category == null && "0".equals(m[2]) && name != null && name.equals(str(c, "name"))) {
				category = c;
			}
		}
		if (category == null || !m[1].equals(str(category, "broadcaster_id"))) {
			return null;
		}
		return Res.json(wrap(key, expand(category, 3)));
	}

	/** The category with its items and, to the given depth, its child categories. */
	JsonObject expand(JsonObject category, int depth) {
		JsonObject c = category.deepCopy();
		String id = str(c, "id");
		List<JsonObject> items = new ArrayList<>(s.where("admin/vod_items", "category_id", id));
		if (c.has("vod_item_ids")) {
			for (JsonElement itemId : c.getAsJsonArray("vod_item_ids")) {
				JsonObject item = s.find("admin/vod_items", "id", itemId.getAsString());
				if (item != null) {
					items.add(item);
				}
			}
		}
		c.add("vod_items", array(items));
		if (depth > 0) {
			JsonArray children = new JsonArray();
			for (JsonObject child : s.where("admin/categories", "parent_id", id)) {
				children.add(expand(child, depth - 1));
			}
			c.add("children", children);
		}
		return c;
	}

	Res itemLists(Req r, String[] m) {
		if (!ownsBroadcaster(m[0], m[1]) || r.p("ids") == null) {
			return null;
		}
		JsonArray lists = new JsonArray();
		for (String id : r.p("ids").split(",")) {
			JsonObject list = s.find("admin/categories", "id", id);
			if (list != null && m[1].equals(str(list, "broadcaster_id"))) {
				lists.add(wrap("item_list", expand(list, 0)));
			}
		}
		return Res.json(lists);
	}

	JsonObject vodItem(String[] m) {
		JsonObject item = s.find("admin/vod_items", "id", m[2]);
		return ownsBroadcaster(m[0], m[1]) && item != null && m[1].equals(str(item, "broadcaster_id")) ? item : null;
	}

	/**
	 * A paid item's stream is withheld from a device whose profile holds no voucher for its domain (the item, its
	 * season or show, or its account), as the real server does.
	 */
	JsonObject entitled(Req r, String accountId, JsonObject item) {
		if ("true".equals(str(item, "free"))) {
			return item;
		}
		for (JsonObject v : s.where("admin/vouchers", "profile_id", str(profile(r, accountId), "id"))) {
			String id = String.valueOf(str(v, "voucher_domain_id"));
			String type = String.valueOf(str(v, "voucher_domain_type"));
			if (type.equals("VodItem") && id.equals(str(item, "id"))
					|| type.equals("Category") && (id.equals(str(item, "season_category_id")) || id.equals(str(item, "show_category_id")))
					|| type.equals("Account") && id.equals(accountId)) {
				return item;
			}
		}
		JsonObject withheld = item.deepCopy();
		withheld.remove("stream_url");
		return withheld;
	}

	/** The channel with its current or next programme, and its current or next live one. */
	JsonObject channel(String accountId, String channelId) {
		JsonObject channel = s.find("admin/channels", "id", channelId);
		if (channel == null || !accountId.equals(str(channel, "account_id"))) {
			return null;
		}
		channel = channel.deepCopy();
		long now = System.currentTimeMillis();
		for (JsonObject p : programs("channel_id", channelId)) {
			if (time(str(p, "ends_at")) > now && !channel.has("next_program")) {
				channel.add("next_program", p);
			}
			if (time(str(p, "ends_at")) > now && "true".equals(str(p, "is_live")) && !channel.has("next_live_program")) {
				channel.add("next_live_program", wrap("program", p));
			}
		}
		return channel;
	}

	List<JsonObject> programs(String key, String value) {
		List<JsonObject> programs = new ArrayList<>(s.where("admin/programs", key, value));
		programs.sort(Comparator.comparingLong(p -> time(str(p, "starts_at"))));
		return programs;
	}

	/**
	 * date (yyyy/MM/dd HH:mm:ss GMT+hhmm): the programmes on that calendar day at that offset; from (epoch s):
	 * those not ended by then; page: 20 a page, from 1.
	 */
	Res programs(Req r, List<JsonObject> programs) {
		long from = r.p("from", 0) * 1000;
		long to = Long.MAX_VALUE;
		String date = r.p("date");
		if (date != null) {
			ZoneOffset offset = ZoneOffset.of(date.substring(date.indexOf("GMT") + 3).trim());
			LocalDate day = LocalDate.parse(date.substring(0, 10), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
			from = day.atStartOfDay().toInstant(offset).toEpochMilli();
			to = day.plusDays(1).atStartOfDay().toInstant(offset).toEpochMilli();
		}
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject p : programs) {
			if (time(str(p, "ends_at")) > from && time(str(p, "starts_at")) < to) {
				result.add(p);
			}
		}
		int page = (int) r.p("page", 0);
		if (page > 0) {
			result = onPage(result, page);
		}
		return Res.json(wrap("programs", array(result)));
	}

	/** Page (from 1) of the list, 20 a page. */
	static List<JsonObject> onPage(List<JsonObject> list, int page) {
		return list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE));
	}

	JsonArray voucherTemplates(String accountId) {
		JsonArray templates = new JsonArray();
		for (JsonObject t : s.where("admin/voucher_templates", "account_id", accountId)) {
			templates.add(wrap(str(t, "kind"), t));
		}
		return templates;
	}

	/** The profile of the device that asks (api[uuid]); a device new to the account gets an empty one. */
	JsonObject profile(Req r, String accountId) {
		if (s.find("admin/accounts", "id", accountId) == null) {
			return null;
		}
		String uuid = String.valueOf(r.p("api[uuid]"));
		for (JsonObject p : s.where("admin/end_user_profiles", "account_id", accountId)) {
			if (uuid.equals(str(p, "uuid"))) {
				return p;
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", String.valueOf(s.nextId("admin/end_user_profiles")));
		p.addProperty("account_id", accountId);
		p.addProperty("uuid", uuid);
		p.addProperty("disk_size", "0");
		p.addProperty("time_balance", "0");
		p.addProperty("favorite_ids", "");
		s.table("admin/end_user_profiles").add(p);
		return p;
	}

	Res profileAnswer(JsonObject profile) {
		if (profile == null) {
			return null;
		}
		JsonObject p = profile.deepCopy();
		JsonArray favorites = new JsonArray();
		for (String id : str(p, "favorite_ids").split(",")) {
			JsonObject item = s.find("admin/vod_items", "id", id);
			if (item != null) {
				favorites.add(item);
			}
		}
		JsonArray vouchers = new JsonArray();
		for (JsonObject v : s.where("admin/vouchers", "profile_id", str(p, "id"))) {
			vouchers.add(wrap("voucher", v));
		}
		p.add("favorites", favorites);
		p.add("vouchers", vouchers);
		return Res.json(wrap("end_user_profile", p));
	}

	/**
	 * A store receipt (google_checkout_purchase[inapp_data], the purchase JSON) counts as verified only when a test
	 * registered its orderId: the stand-in cannot check the store's signature, so it accepts nothing by itself. The
	 * purchase becomes a voucher (voucher_params: the voucher domain) of the device's profile, which is answered.
	 */
	Res googleCheckoutPurchase(Req r, String accountId) {
		JsonObject purchase = JsonParser.parseString(r.p("google_checkout_purchase[inapp_data]")).getAsJsonObject();
		if (!acceptedOrders.contains(str(purchase, "orderId"))) {
			return Res.json(403, StandInServer.error("purchase refused: the store receipt is not verified"));
		}
		JsonObject profile = profile(r, accountId);
		if (profile == null) {
			return null;
		}
		addVoucher(profile, JsonParser.parseString(r.p("google_checkout_purchase[voucher_params]")).getAsJsonObject());
		return profileAnswer(profile);
	}

	/** A voucher of the profile for the voucher domain (voucher_domain_id, voucher_domain_type) of the params. */
	void addVoucher(JsonObject profile, JsonObject params) {
		JsonObject voucher = new JsonObject();
		voucher.addProperty("id", String.valueOf(s.nextId("admin/vouchers")));
		voucher.addProperty("profile_id", str(profile, "id"));
		voucher.addProperty("voucher_domain_id", str(params, "voucher_domain_id"));
		voucher.addProperty("voucher_domain_type", str(params, "voucher_domain_type"));
		s.table("admin/vouchers").add(voucher);
	}

	/**
	 * The redeem page: a form with one code field, posted back to the same address (with the device's api[uuid]);
	 * a code of admin/redeem_codes becomes a voucher of the device's profile, any other code gets the error page.
	 */
	Res redeem(Req r, String accountId) {
		JsonObject profile = profile(r, accountId);
		if (profile == null) {
			return null;
		}
		String form = "<form method=\"post\"><input type=\"text\" name=\"code\"><input type=\"submit\" value=\"Redeem\"></form>";
		if ("GET".equals(r.method)) {
			return page("Redeem a code", form);
		}
		for (JsonObject code : s.where("admin/redeem_codes", "account_id", accountId)) {
			if (str(code, "code").equals(r.p("code"))) {
				addVoucher(profile, code);
				return page("Code redeemed", "<p>Your code is redeemed: close this window to watch.</p>");
			}
		}
		Res error = page("Unknown code", "<p>This code is not valid.</p>" + form);
		error.status = 422;
		return error;
	}

	/** The collections of the account, without their items. */
	JsonArray collections(String accountId) {
		JsonArray collections = new JsonArray();
		for (JsonObject c : s.where("admin/collections", "account_id", accountId)) {
			c = c.deepCopy();
			c.remove("items");
			collections.add(c);
		}
		return collections;
	}

	/** A page (page, from 1; 20 a page) of the results of a collection, each with its type. */
	Res collectionItems(Req r, String[] m) {
		JsonObject collection = s.find("admin/collections", "id", m[1]);
		if (collection == null || !m[0].equals(str(collection, "account_id"))) {
			return null;
		}
		List<JsonObject> results = new ArrayList<>();
		for (JsonElement ref : collection.getAsJsonArray("items")) {
			String type = str(ref.getAsJsonObject(), "type");
			JsonObject item = s.find(TYPES.get(type), "id", str(ref.getAsJsonObject(), "id"));
			if (item != null) {
				item = "VodItem".equals(type) ? entitled(r, m[0], item).deepCopy() : item.deepCopy();
				item.remove("items");
				item.addProperty("type", type);
				results.add(item);
			}
		}
		int page = (int) Math.max(r.p("page", 1), 1);
		JsonObject pagination = new JsonObject();
		pagination.addProperty("page", page);
		pagination.addProperty("per_page", PAGE_SIZE);
		pagination.addProperty("total_pages", (results.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		pagination.addProperty("total_entries", results.size());
		JsonObject answer = collection.deepCopy();
		answer.remove("items");
		answer.add("pagination", pagination);
		answer.add("results", array(onPage(results, page)));
		return Res.json(answer);
	}

	/** Adds the ids (CSV) at the end of favorite_ids, or removes them. */
	Res favorites(Req r, String[] m) {
		JsonObject profile = profile(r, m[0]);
		if (profile == null || r.p("ids") == null) {
			return null;
		}
		List<String> ids = new ArrayList<>();
		for (String id : str(profile, "favorite_ids").split(",")) {
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		for (String id : r.p("ids").split(",")) {
			ids.remove(id);
			if ("add".equals(m[1]) && s.find("admin/vod_items", "id", id) != null) {
				ids.add(id);
			}
		}
		profile.addProperty("favorite_ids", String.join(",", ids));
		return profileAnswer(profile);
	}

	/** The EPG web page of a VOD item: its title and summary. */
	Res vodItemPage(String[] m) {
		JsonObject item = vodItem(m);
		return item == null ? null : page(str(item, "title"), "<p>" + esc(str(item, "summary")) + "</p>");
	}

	/** The EPG web page of a channel: its programmes in time order. */
	Res channelPage(String[] m) {
		JsonObject channel = channel(m[0], m[1]);
		if (channel == null) {
			return null;
		}
		StringBuilder list = new StringBuilder("<ul>");
		for (JsonObject p : programs("channel_id", m[1])) {
			list.append("<li>").append(esc(str(p, "starts_at"))).append(" - ").append(esc(str(p, "ends_at")))
					.append(": ").append(esc(str(p, "name"))).append("</li>");
		}
		return page(str(channel, "name"), list.append("</ul>").toString());
	}

	static Res page(String title, String body) {
		return Res.text(200, "text/html; charset=utf-8",
				"<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
