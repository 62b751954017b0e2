// Stands in for the app's backend at http://api.shop.example/ (not available): answers computed from stubs/server/data.json and img/.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lists come in pages (page from 1, page_size, total_page) and honour the screens' sort keys:
 * default (data order), price (cheapest first), sold/sellnum/type=2 (best selling first),
 * datetime/type=1 (newest first), least_time/limited/type=3 (ending soonest first). type wins
 * over sort. Unknown ids give an empty list; a page or page_size that is not a positive number
 * gives 400.
 */
public class ApiServer {
	static final String D = "http://api.shop.example/";
	static final String LOCAL = "content://com.haohuojie.taoke.localfile/api.shop.example/";
	static final int PORT = 80;
	/** Where the hosts file points api.shop.example: 127.0.0.1 (see stubs/hosts). */
	static final String HOST = "api.shop.example";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** How long each answer waits, in milliseconds: a test's own setting, to see a slow server. */
	public static volatile long delay;

	private static HttpServer server;
	private static File dir;
	private static JsonObject data;
	private static String newestDay;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ApiServer on " + HOST + ":" + PORT + ", data " + dir.getAbsolutePath());
	}

	/** Starts the server in this JVM unless something already listens on the port. */
	public static synchronized void ensureRunning() throws IOException {
		if (server != null || listening()) {
			return;
		}
		// started from a daemon thread, so the server's threads (which inherit that) let the JVM end
		FutureTask<Void> task = new FutureTask<>(() -> {
			start();
			return null;
		});
		Thread t = new Thread(task, "ApiServer-start");
		t.setDaemon(true);
		t.start();
		try {
			task.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IOException(e);
		}
	}

	/** Stops a server started in this JVM; ensureRunning starts it again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void start() throws IOException {
		dir = new File(System.getProperty("stub.server.dir", "stubs/server"));
		try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), "UTF-8")) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		newestDay = "";
		for (JsonObject g : goods()) {
			String day = str(g, "time").substring(0, 10);
			if (day.compareTo(newestDay) > 0) {
				newestDay = day;
			}
		}
		server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		server.createContext("/", ApiServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String tail = path.substring(path.indexOf('/', 1) + 1);
			if (path.equals("/recommond/info")) {
				// the home list holds the goods for the audience in the usertag header
				String tag = ex.getRequestHeaders().getFirst("usertag");
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject g : goods()) {
					if (audience(category(str(g, "cate")), tag)) {
						list.add(g);
					}
				}
				json(ex, goodsPage(list, q, true));
			} else if (path.equals("/category/info")) {
				String id = q.containsKey("c_id") ? q.get("c_id") : q.get("id");
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject g : goods()) {
					if (str(g, "cate").equals(id)) {
						list.add(g);
					}
				}
				json(ex, goodsPage(list, q, false));
			} else if (path.equals("/position/info")) {
				json(ex, goodsPage(position(q.get("id")), q, false));
			} else if (path.equals("/category/list")) {
				JsonArray arr = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("categories")) {
					JsonObject c = e.getAsJsonObject();
					if (audience(c, q.get("userTag"))) {
						arr.add(obj("cat_icon", D + "img/" + str(c, "img"), "cat_name", str(c, "name"), "cate_id", str(c, "id")));
					}
				}
				JsonObject r = obj();
				r.add("result", arr);
				r.addProperty("total_page", 1);
				json(ex, r);
			} else if (path.equals("/category/config")) {
				JsonArray arr = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("categories")) {
					JsonObject c = e.getAsJsonObject();
					arr.add(obj("id", str(c, "id"), "url_name", str(c, "url_name"), "category_name", str(c, "name"),
							"target_url", D + "category/info?c_id=" + str(c, "id"), "icon_home", D + "img/" + str(c, "img"),
							"icon", D + "img/" + str(c, "img")));
				}
				json(ex, arr);
			} else if (path.equals("/start/info")) {
				JsonObject r = obj();
				r.add("show_flag", data.get("show_flag"));
				r.add("detail_price_toast", data.get("detail_price_toast"));
				JsonArray topics = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("topics")) {
					JsonObject t = e.getAsJsonObject();
					topics.add(obj("topic_name", str(t, "name"), "target_url", D + "topic/" + str(t, "id"), "img_url", D + "img/" + str(t, "img")));
				}
				r.add("topics", topics);
				JsonObject g = goodsById(str(data, "today_target"));
				r.add("today_target", obj("name", str(g, "title"), "target_url", D + "item/" + str(g, "id"), "img_url", D + "img/" + str(g, "img")));
				json(ex, r);
			} else if (path.equals("/search/suggest")) {
				json(ex, suggest(q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase() : ""));
			} else if (path.equals("/rms/list")) {
				JsonArray arr = new JsonArray();
				int i = 0;
				for (JsonElement e : data.getAsJsonArray("web")) {
					JsonObject w = e.getAsJsonObject();
					arr.add(obj("i", String.valueOf(++i), "u", D + "web/" + str(w, "file"), "v", str(w, "v")));
				}
				JsonObject r = obj();
				r.add("d", arr);
				json(ex, r);
			} else if (path.startsWith("/web/") && web(tail) != null) {
				send(ex, 200, tail.endsWith(".css") ? "text/css; charset=utf-8" : "application/javascript; charset=utf-8",
						str(web(tail), "body").getBytes("UTF-8"));
			} else if (path.startsWith("/item/") && goodsById(tail) != null) {
				JsonObject g = goodsById(tail);
				html(ex, str(g, "title"), "<img src=\"" + D + "img/" + str(g, "img") + "\"><p class=\"price\">￥" + str(g, "price")
						+ " <s>￥" + str(g, "origin") + "</s></p><p>已售" + str(g, "sold") + "件</p><a href=\"" + D + "app/"
						+ str(data, "apk") + ".apk\">下载客户端</a>");
			} else if (path.startsWith("/topic/") && topic(tail) != null) {
				JsonObject t = topic(tail);
				StringBuilder b = new StringBuilder("<ul>");
				for (JsonObject g : goods()) {
					if (str(g, "title").contains(str(t, "keyword"))) {
						b.append("<li><a href=\"").append(D).append("item/").append(str(g, "id")).append("\">").append(str(g, "title"))
								.append("</a> ￥").append(str(g, "price")).append("</li>");
					}
				}
				html(ex, str(t, "name"), b.append("</ul>").toString());
			} else if (path.equals("/app/" + str(data, "apk") + ".apk")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The package is a zip whose only entry is an empty AndroidManifest.xml, so
				// Android cannot install it, since an installable APK needs a compiled binary
				// manifest and a signature.
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
					zip.closeEntry();
				}
				send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
			} else if (path.startsWith("/img/") && tail.matches("[\\w-]+\\.png") && new File(dir, "img/" + tail).isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "img/" + tail).toPath()));
			} else {
				json(ex, 404, obj("error", "not found: " + path));
			}
		} catch (NumberFormatException e) {
			json(ex, 400, obj("error", "page and page_size must be positive numbers"));
		} catch (RuntimeException e) {
			json(ex, 500, obj("error", String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	// {"result":{[banner_list, icon_list,] goods, total_page}}; the home list's first page carries the headers.
	static JsonObject goodsPage(List<JsonObject> list, Map<String, String> q, boolean home) {
		int page = Integer.parseInt(q.containsKey("page") ? q.get("page") : "1");
		int size = Integer.parseInt(q.containsKey("page_size") ? q.get("page_size") : "20");
		if (page < 1 || size < 1) {
			throw new NumberFormatException();
		}
		String type = q.get("type");
		String key = "1".equals(type) ? "datetime" : "2".equals(type) ? "sellnum" : "3".equals(type) ? "limited" : q.get("sort");
		list = sort(list, key);
		JsonObject r = obj();
		if (home && page == 1) {
			r.add("banner_list", jumps("banners"));
			r.add("icon_list", jumps("icons"));
		}
		JsonArray arr = new JsonArray();
		for (long i = (long) (page - 1) * size; i < Math.min(list.size(), (long) page * size); i++) {
			JsonObject g = list.get((int) i);
			JsonObject o = obj("title", str(g, "title"), "taoke_url", D + "item/" + str(g, "id"), "now_price", str(g, "price"),
					"origin_price", str(g, "origin"), "si2", D + "img/" + str(g, "img"), "isbaoyou", g.get("baoyou").getAsBoolean() ? "1" : "0",
					"istmall", str(g, "tmall"), "url_name", str(category(str(g, "cate")), "url_name"), "cate_id", str(g, "cate"),
					"sold", str(g, "sold"));
			o.addProperty("today", str(g, "time").startsWith(newestDay) ? "1" : "0");
			if (g.has("open_iid")) {
				// a goods item with a trade-service id opens the trade page instead of the detail page
				o.addProperty("open_iid", str(g, "open_iid"));
			}
			arr.add(o);
		}
		r.add("goods", arr);
		r.addProperty("total_page", (list.size() + size - 1) / size);
		JsonObject root = obj();
		root.add("result", r);
		return root;
	}

	static List<JsonObject> sort(List<JsonObject> in, String key) {
		List<JsonObject> l = new ArrayList<>(in);
		Comparator<JsonObject> c = null;
		if ("price".equals(key)) {
			c = Comparator.comparingDouble(g -> Double.parseDouble(str(g, "price")));
		} else if ("sold".equals(key) || "sellnum".equals(key)) {
			c = Comparator.comparingInt(g -> -g.get("sold").getAsInt());
		} else if ("datetime".equals(key)) {
			c = Comparator.comparing((JsonObject g) -> str(g, "time")).reversed();
		} else if ("least_time".equals(key) || "limited".equals(key)) {
			c = Comparator.comparing(g -> str(g, "end"));
		}
		if (c != null) {
			l.sort(c);
		}
		return l;
	}

	// A position is a filter (max_price), an order and a limit over all goods.
	static List<JsonObject> position(String id) {
		JsonElement p = id == null ? null : data.getAsJsonObject("positions").get(id);
		List<JsonObject> l = new ArrayList<>();
		if (p == null) {
			return l;
		}
		JsonObject pos = p.getAsJsonObject();
		for (JsonObject g : goods()) {
			if (!pos.has("max_price") || Double.parseDouble(str(g, "price")) <= pos.get("max_price").getAsDouble()) {
				l.add(g);
			}
		}
		l = sort(l, pos.has("order") ? str(pos, "order") : null);
		return pos.has("limit") ? l.subList(0, Math.min(l.size(), pos.get("limit").getAsInt())) : l;
	}

	// Banners and icon tiles jump as JumpRouter reads them: a web jump opens its page (url, a page of this server), list
	// id 4 opens the categories, the rest a position.
	static JsonArray jumps(String key) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(key)) {
			JsonObject j = e.getAsJsonObject();
			String id = j.has("id") ? str(j, "id") : "";
			String target = j.has("url") ? str(j, "url") : ("list".equals(str(j, "to")) && "4".equals(id) ? "category/info?id=" : "position/info?id=") + id;
			arr.add(obj("img_url", D + "img/" + str(j, "img"), "to", str(j, "to"),
					"params", j.has("url") ? "{\"url\":\"" + D + target + "\"}" : "{\"id\":\"" + id + "\"}",
					"label", str(j, "label"), "id", id, "target_url", D + target));
		}
		return arr;
	}

	// {"result":[[word, count]]}: title words holding the typed text, each with the number of goods titled with it.
	static JsonObject suggest(String kw) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		if (!kw.isEmpty()) {
			for (JsonObject g : goods()) {
				for (String w : str(g, "title").split(" ")) {
					if (w.toLowerCase().contains(kw) && !counts.containsKey(w)) {
						int n = 0;
						for (JsonObject h : goods()) {
							n += (" " + str(h, "title") + " ").contains(" " + w + " ") ? 1 : 0;
						}
						counts.put(w, n);
					}
				}
			}
		}
		List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
		entries.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray arr = new JsonArray();
		for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
			JsonArray pair = new JsonArray();
			pair.add(e.getKey());
			pair.add(String.valueOf(e.getValue()));
			arr.add(pair);
		}
		JsonObject r = obj();
		r.add("result", arr);
		return r;
	}

	static List<JsonObject> goods() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("goods")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject find(String key, String id, String field) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (str(e.getAsJsonObject(), field).equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject goodsById(String id) {
		return find("goods", id, "id");
	}

	static JsonObject category(String id) {
		return find("categories", id, "id");
	}

	static JsonObject topic(String id) {
		return find("topics", id, "id");
	}

	static JsonObject web(String file) {
		return find("web", file, "file");
	}

	// A blank tag means everyone.
	static boolean audience(JsonObject cat, String tag) {
		return tag == null || tag.isEmpty() || cat.getAsJsonArray("usertag").contains(new JsonPrimitive(tag));
	}

	static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	// Item and topic pages load the web resources through the app's local file cache, whose uri path is the whole
	// resource url: the version query stands in it encoded.
	static void html(HttpExchange ex, String title, String body) throws IOException {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title).append("</title>");
		for (JsonElement e : data.getAsJsonArray("web")) {
			JsonObject w = e.getAsJsonObject();
			String url = LOCAL + "web/" + str(w, "file") + "%3Fv%3D" + str(w, "v");
			b.append(str(w, "file").endsWith(".css") ? "<link rel=\"stylesheet\" href=\"" + url + "\">" : "<script src=\"" + url + "\"></script>");
		}
		b.append("</head><body><h1>").append(title).append("</h1>").append(body).append("</body></html>");
		send(ex, 200, "text/html; charset=utf-8", b.toString().getBytes("UTF-8"));
	}

	static void json(HttpExchange ex, JsonElement body) throws IOException {
		json(ex, 200, body);
	}

	static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
