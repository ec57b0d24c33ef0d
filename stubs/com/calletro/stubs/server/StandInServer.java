/* Stand-in for the servers the SDK calls and that can't be had here: the admin API (v12/...), the identity
 * service (api/v1/...), the stars server (v3/...), Twitter's REST API and sign-in (1.1/..., oauth/...), the URL
 * shortener (urlshortener/v1/url, s/...; also over HTTPS) and the geo-IP lookup (json/),
 * plus the media files their records point to (files/...). It serves the records stored as JSON in a data
 * folder (stubs/data) and keeps, in memory, what is posted; it answers nothing that is not in its records. */
package com.calletro.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * One HTTP server (one listener per port given, all serving every path) over the records of a data folder:
 * dataDir/&lt;server&gt;/&lt;table&gt;.json holds a JSON array of records (table "&lt;server&gt;/&lt;table&gt;"),
 * dataDir/files/ the media files. In the records, "{{base}}" stands for this server's address as the client
 * reached it (http://host:port) and "{{day}}", "{{day+N}}", "{{day-N}}" for today's UTC date (yyyy/MM/dd) moved
 * by N days, so a guide always has programmes today.
 */
public class StandInServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Pattern DAY = Pattern.compile("\\{\\{day([+-]\\d+)?\\}\\}");

	final File dataDir;
	final Map<String, List<JsonObject>> tables = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<HttpServer> servers = new ArrayList<>();
	final AdminApi admin = new AdminApi(this);
	final IdentityApi identity = new IdentityApi(this);
	final StarsApi stars = new StarsApi(this);
	final TwitterApi twitter = new TwitterApi(this);
	final ShortenerApi shortener = new ShortenerApi(this);

	/** Ports as arguments (default 8080); the data folder is the property standin.data (default stubs/data). */
	public static void main(String[] args) throws IOException {
		int[] ports = new int[Math.max(args.length, 1)];
		ports[0] = 8080;
		for (int i = 0; i < args.length; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		StandInServer server = start(ports);
		System.out.println("stand-in serving " + server.dataDir + " on loopback ports " + java.util.Arrays.toString(ports));
	}

	public static StandInServer start(int... ports) throws IOException {
		return start(new File(System.getProperty("standin.data", "stubs/data")), ports);
	}

	/** Port 0 picks a free port: see getPort(). */
	public static StandInServer start(File dataDir, int... ports) throws IOException {
		StandInServer server = new StandInServer(dataDir);
		for (int port : ports) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			http.createContext("/", server::serve);
			http.start();
			server.servers.add(http);
		}
		return server;
	}

	/** Also answers HTTPS on this port, with the key of the JVM's key store (javax.net.ssl.keyStore). */
	public void listenTls(int port) throws IOException, GeneralSecurityException {
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/", this::serve);
		https.start();
		servers.add(https);
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
	}

	public int getPort() {
		return servers.get(0).getAddress().getPort();
	}

	/** For tests only: the admin API takes the store receipt of this order as verified (see AdminApi). */
	public synchronized void acceptPurchase(String orderId) {
		admin.acceptedOrders.add(orderId);
	}

	StandInServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		File[] dirs = dataDir.listFiles(File::isDirectory);
		if (dirs == null) {
			throw new IOException("no data folder " + dataDir.getAbsolutePath());
		}
		for (File dir : dirs) {
			File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
			for (int i = 0; files != null && !"files".equals(dir.getName()) && i < files.length; i++) {
				String text = withDays(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
				List<JsonObject> records = table(dir.getName() + "/" + files[i].getName().replace(".json", ""));
				for (JsonElement record : JsonParser.parseString(text).getAsJsonArray()) {
					records.add(record.getAsJsonObject());
				}
			}
		}
	}

	static String withDays(String text) {
		Matcher m = DAY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			int shift = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
			m.appendReplacement(out, LocalDate.now(ZoneOffset.UTC).plusDays(shift).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
		}
		return m.appendTail(out).toString();
	}

	void serve(HttpExchange exchange) throws IOException {
		Req req = new Req();
		req.method = exchange.getRequestMethod();
		req.path = exchange.getRequestURI().getPath();
		req.headers = exchange.getRequestHeaders();
		req.base = (exchange instanceof HttpsExchange ? "https://" : "http://") + req.headers.getFirst("Host");
		req.body = exchange.getRequestBody().readAllBytes();
		parseParams(exchange.getRequestURI().getRawQuery(), req.params);
		req.caller = exchange.getRemoteAddress().getAddress().getHostAddress();
		String type = req.headers.getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseParams(new String(req.body, StandardCharsets.UTF_8), req.params);
		}
		Res res;
		try {
			synchronized (this) {
				res = route(req);
			}
		} catch (RuntimeException e) {
			res = Res.json(400, error(e.toString()));
		}
		if (res == null) {
			res = Res.json(404, error("not found"));
		}
		byte[] body = res.text != null ? res.text.replace("{{base}}", req.base).getBytes(StandardCharsets.UTF_8) : res.bytes;
		System.out.println(req.method + " " + exchange.getRequestURI() + " -> " + res.status);
		exchange.getResponseHeaders().set("Content-Type", res.type);
		if (res.location != null) {
			exchange.getResponseHeaders().set("Location", res.location);
		}
		exchange.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	Res route(Req req) {
		if (req.path.startsWith("/oauth/")) {
			return twitter.oauth(req);
		} else if (req.path.startsWith("/urlshortener/v1/") || req.path.startsWith("/s/")) {
			return shortener.handle(req);
		} else if (req.path.startsWith("/v12/")) {
			return admin.handle(req);
		} else if (req.path.startsWith("/api/v1/")) {
			return identity.handle(req);
		} else if (req.path.startsWith("/v3/")) {
			return stars.handle(req);
		} else if (req.path.startsWith("/1.1/")) {
			return twitter.handle(req);
		} else if (match(req, "GET", "/json/.*") != null) {
			// the record of the address asked for (json/{ip}), or of the caller's
			JsonObject location = find("geo/locations", "ip", req.path.length() > 6 ? req.path.substring(6) : req.caller);
			return location == null ? null : Res.json(location);
		} else if (req.path.startsWith("/media/") && uploads.containsKey(req.path)) {
			return Res.bytes(200, "image/png", uploads.get(req.path));
		} else if (req.path.startsWith("/files/") && "GET".equals(req.method)) {
			return file(req.path.substring("/files/".length()));
		}
		return null;
	}

	Res file(String name) {
		try {
			File root = new File(dataDir, "files").getCanonicalFile();
			File file = new File(root, name).getCanonicalFile();
			if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
				return null;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			String ext = name.substring(name.lastIndexOf('.') + 1);
			switch (ext) {
				case "png": return Res.bytes(200, "image/png", bytes);
				case "jpg": return Res.bytes(200, "image/jpeg", bytes);
				case "mp4": return Res.bytes(200, "video/mp4", bytes);
				case "ts": return Res.bytes(200, "video/mp2t", bytes);
				case "json": return Res.text(200, "application/json; charset=utf-8", new String(bytes, StandardCharsets.UTF_8));
				case "m3u8": return Res.text(200, "application/vnd.apple.mpegurl", new String(bytes, StandardCharsets.UTF_8));
				case "xml": return Res.text(200, "application/atom+xml; charset=utf-8", new String(bytes, StandardCharsets.UTF_8));
				case "html": return Res.text(200, "text/html; charset=utf-8", new String(bytes, StandardCharsets.UTF_8));
				default: return Res.bytes(200, "application/octet-stream", bytes);
			}
		} catch (IOException e) {
			return null;
		}
	}

	static void parseParams(String query, Map<String, List<String>> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			params.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	//------------------------------------------------ records ------------------------------------------------//

	List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject record : table(table)) {
			if (value != null && value.equals(str(record, key))) {
				result.add(record);
			}
		}
		return result;
	}

	JsonObject find(String table, String key, String value) {
		List<JsonObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The next free numeric id of a table. */
	long nextId(String table) {
		long max = 0;
		for (JsonObject record : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(record, "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers take no part
			}
		}
		return max + 1;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	static JsonArray array(List<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** Epoch milliseconds of "yyyy/MM/dd HH:mm:ss z" or ISO 8601 times; 0 when unreadable. */
	static long time(String s) {
		if (s == null) {
			return 0;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.parse(s).getTime();
		} catch (java.text.ParseException e) {
			try {
				return OffsetDateTime.parse(s).toInstant().toEpochMilli();
			} catch (RuntimeException e2) {
				return 0;
			}
		}
	}

	/** Groups of the pattern if the request has that method (a regex) and its path matches the whole pattern. */
	static String[] match(Req req, String method, String path) {
		Matcher m = Pattern.compile(path).matcher(req.path);
		if (!req.method.matches(method) || !m.matches()) {
			return null;
		}
		String[] groups = new String[m.groupCount()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = m.group(i + 1);
		}
		return groups;
	}

	static class Req {
		String method;
		String path;
		String base;
		Headers headers;
		byte[] body;
		/** The address of the client. */
		String caller;
		final Map<String, List<String>> params = new LinkedHashMap<>();

		String p(String key) {
			List<String> values = params.get(key);
			return values == null ? null : values.get(0);
		}

		long p(String key, long def) {
			String value = p(key);
			return value == null || value.isEmpty() ? def : Long.parseLong(value);
		}
	}

	static class Res {
		int status;
		String type;
		String text;
		byte[] bytes;
		String location;

		static Res text(int status, String type, String text) {
			Res r = new Res();
			r.status = status;
			r.type = type;
			r.text = text;
			return r;
		}

		static Res json(int status, JsonElement body) {
			return text(status, "application/json; charset=utf-8", GSON.toJson(body));
		}

		static Res json(JsonElement body) {
			return json(200, body);
		}

		static Res redirect(int status, String location) {
			Res r = text(status, "text/html; charset=utf-8", "");
			r.location = location;
			return r;
		}

		static Res bytes(int status, String type, byte[] bytes) {
			Res r = new Res();
			r.status = status;
			r.type = type;
			r.bytes = bytes;
			return r;
		}
	}
}
