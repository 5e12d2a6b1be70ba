/*
 * Stand-in for the app's own backend server (/greenangel/api/...), for tests and the start
 * command. An HTTP server on 127.0.0.1 (a free port) that reads form-encoded and multipart POSTs,
 * sets a session cookie at login that names the user on later calls, and keeps its state in
 * memory, seeded from seed.json. It also serves the outside services the app reaches by URL:
 * WeChat's web sign-in API (/sns/...), Baidu's nearby search (/geosearch/...), stored uploads and
 * placeholder images. start() points the app's settings (system properties read by MyUrl) here.
 * Each area's endpoints live in its own class (AccountApi, HandinApi, OrderApi, ArticleApi,
 * MarketApi). Verification codes are "sent" by keeping them and printing them to the log.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	/** An endpoint: answers a JSONObject or a JSONArray (or a String/byte[] body). */
	public interface Api {
		Object call(Req req) throws Exception;
	}

	/** One request: its form fields, uploaded files and session user. */
	public static class Req {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		String session;
		String newSession;
		final Backend backend;

		Req(Backend backend) {
			this.backend = backend;
		}

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null ? def : v;
		}

		/** The logged-in user, or null. */
		public JSONObject user() {
			String id = session == null ? null : backend.sessions.get(session);
			return id == null ? null : backend.userById(id);
		}

		/** Starts a session for this user; the reply sets its cookie. */
		public void login(JSONObject user) throws JSONException {
			newSession = UUID.randomUUID().toString();
			backend.sessions.put(newSession, user.getString("ID"));
		}

		public void logout() {
			if (session != null) {
				backend.sessions.remove(session);
			}
		}
	}

	private static Backend instance;

	private final HttpServer server;
	private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Verification codes "sent", by phone number or "user:<ID>" key. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** How many requests each path has answered. */
	private final Map<String, Integer> served = new ConcurrentHashMap<String, Integer>();
	/** Uploaded files kept under their served path. */
	public final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	/** The whole state, a copy of seed.json. */
	public JSONObject db;
	/** Paths answered as by a failing server: status 503 and an error object, nothing done. */
	public final Set<String> down = ConcurrentHashMap.newKeySet();
	private int nextId = 1000;

	public static synchronized Backend start() throws IOException {
		if (instance == null) {
			instance = new Backend();
		}
		instance.reset();
		return instance;
	}

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("greenangel.api.host", host);
		System.setProperty("weixin.api.host", host);
		System.setProperty("baidu.api.host", host);
		System.setProperty("game.download.host", host);
		AccountApi.register(this);
		HandinApi.register(this);
		OrderApi.register(this);
		ArticleApi.register(this);
		MarketApi.register(this);
		apis.put("/greenangel/api/shouye", req -> {
			JSONObject home = db.getJSONObject("shouye");
			JSONObject reply = ok("获取成功");
			reply.put("kqzl", home.getString("kqzl"));
			reply.put("wzbt", home.getString("wzbt"));
			JSONArray banners = new JSONArray();
			JSONArray images = home.getJSONArray("banners");
			for (int i = 0; i < images.length(); i++) {
				banners.put(new JSONObject().put("ggtpAddr", url(images.getString(i))));
			}
			reply.put("ggtplt", banners);
			return reply;
		});
	}

	/** Back to the seed state: data, sessions, codes and uploads. */
	public synchronized void reset() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		sessions.clear();
		served.clear();
		codes.clear();
		stored.clear();
		down.clear();
		nextId = 1000;
	}

	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** An absolute URL on this server for a path such as /img/a.png. */
	public String url(String path) {
		return path.startsWith("http") ? path : host() + path;
	}

	public int served(String path) {
		return served.getOrDefault(path, 0);
	}

	public void api(String name, Api api) {
		apis.put(name.startsWith("/") ? name : "/greenangel/api/" + name, api);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public JSONObject userById(String id) {
		try {
			JSONArray users = db.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).getString("ID").equals(id)) {
					return users.getJSONObject(i);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	public JSONObject userByPhone(String phone) {
		try {
			JSONArray users = db.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).getString("iphone").equals(phone)) {
					return users.getJSONObject(i);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	/** Makes, keeps and "sends" (prints) a 6-digit code under the key. */
	public String sendCode(String key) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		codes.put(key, code);
		System.out.println("[backend] code for " + key + ": " + code);
		return code;
	}

	public static JSONObject ok(String info) throws JSONException {
		return result("0", info);
	}

	public static JSONObject result(String code, String info) throws JSONException {
		return new JSONObject().put("resultcode", code).put("resultinfo", info);
	}

	/** The array envelope: the reply object as element 0. */
	public static JSONArray arr(JSONObject o) {
		return new JSONArray().put(o);
	}

	/** Elements [from, from+size) of a list, for paged lists (page counts from 1). */
	public static JSONArray page(JSONArray all, String currentPage, int size) throws JSONException {
		int p = currentPage == null || currentPage.isEmpty() ? 1 : Integer.parseInt(currentPage);
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * size; i < all.length() && i < p * size; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (down.contains(path)) {
			ex.getRequestBody().readAllBytes();
			byte[] error = "{\"resultcode\":\"9\",\"resultinfo\":\"服务器出错\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(503, error.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(error);
			}
			return;
		}
		byte[] body;
		String type = "application/json; charset=UTF-8";
		Req req = new Req(this);
		try {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("SESSION")) {
						req.session = kv[1];
					}
				}
			}
			byte[] in = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), req);
			} else {
				parseForm(new String(in, StandardCharsets.UTF_8), req.params);
			}
			if (ex.getRequestURI().getRawQuery() != null) {
				parseForm(ex.getRequestURI().getRawQuery(), req.params);
			}
			Api api = apis.get(path);
			if (api != null) {
				Object reply = api.call(req);
				body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
				if (reply instanceof byte[]) {
					type = "application/octet-stream";
				}
				System.out.println("[backend] " + path + " " + req.params + " -> " + (reply instanceof byte[] ? "bytes" : reply));
			} else if (stored.containsKey(path)) {
				body = stored.get(path);
				type = "application/octet-stream";
			} else if (path.startsWith("/img/")) {
				body = Png.solid(path.hashCode());
				type = "image/png";
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = ("{\"resultcode\":\"9\",\"resultinfo\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (req.newSession != null) {
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + req.newSession + "; Path=/");
		}
		ex.sendResponseHeaders(200, body.length);
		served.merge(path, 1, Integer::sum);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void parseMultipart(byte[] in, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(in, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(in, delim, start);
			if (next < 0 || start >= in.length) {
				break;
			}
			int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(in, headEnd + 4, next - 2);
			String name = between(head, "name=\"", "\"");
			String file = head.contains("filename=\"") ? between(head, "filename=\"", "\"") : null;
			if (file != null) {
				req.files.put(name, content);
				req.fileNames.put(name, file);
			} else {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a) + a.length();
		return s.substring(i, s.indexOf(b, i));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
