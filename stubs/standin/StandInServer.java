/*
 * Stand-in for the servers that com.veltelix.core calls: the game's own
 * servers (platform API api.example:5188, weibo.example, switcher.example,
 * the test endpoint localhost:8000) and the dwz.cn short-URL service. It is
 * not the real thing, which cannot be had here: it listens on 127.0.0.1 ports
 * 80, 5188 and 8000 and answers each path the client code calls with values
 * computed from the request itself, just the fields the callers read. The
 * names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 *
 * /api (5188): decrypts the multipart "param" with the platform key and
 * echoes the request's values: an object, or for the list calls an array of
 * "size" entries (default 1), numbered from last_id, or page * size, plus 1.
 * /test_api (8000): what it received, each field decrypted with the test
 * posts' key where it can be (a url-encoded field's characters are its
 * bytes). Weibo feeds come 90 s apart from last_update_time, later
 * (get_feeds) or earlier (get_feeds_backwards); a weibo has weibo_id % 4
 * comments. The switcher's value is the total length
 * of the field values received (JSON paths echo the fields beside it); its
 * attribute, software key and platform join the fields they are asked for.
 * /create.php: a tinyurl made from the url.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler {

	private static final int[] PORTS = { 80, 5188, 8000 };
	private static final byte[] PLATFORM_KEY = "<aes-key-16char>".getBytes(StandardCharsets.UTF_8);
	private static final byte[] TEST_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);
	private static final List<String> LIST_CALLS = Arrays.asList("get_platform_news", "get_ladder",
			"get_today_ladder", "get_task_list", "get_task_list2", "get_all_feeds", "get_user_money_history");
	private static final List<String> OBJECT_CALLS = Arrays.asList("add_user_money", "convert_phone",
			"convert_qq", "get_update", "get_user_info", "user_checkin", "set_username", "init");
	private static final List<HttpServer> servers = new ArrayList<>();

	public static synchronized void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
			server.createContext("/", new StandInServer());
			server.start();
			servers.add(server);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in listening on 127.0.0.1 ports 80, 5188 and 8000; stop it with Ctrl-C");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String answer;
		try {
			answer = answer(exchange.getLocalAddress().getPort(), path,
					exchange.getRequestHeaders().getFirst("Content-Type"), body,
					exchange.getRequestURI().getRawQuery());
			if (answer == null) {
				status = 404;
				answer = "no such path: " + path;
			}
		} catch (Exception e) {
			status = 400;
			answer = "bad request: " + e;
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
				+ path + " -> " + status);
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String answer(int port, String path, String type, byte[] body, String query)
			throws Exception {
		if (port == 5188 && path.equals("/api")) {
			byte[] param = fields(type, body).get("param");
			return platform(new JSONObject(new String(decrypt(param, PLATFORM_KEY), StandardCharsets.UTF_8)));
		}
		if (port == 8000 && path.equals("/test_api")) {
			return received(type, body);
		}
		if (port != 80) {
			return null;
		}
		Map<String, String> form = form(body);
		if (query != null) {
			form.putAll(form(query.getBytes(StandardCharsets.ISO_8859_1)));
		}
		switch (path) {
		case "/create.php":
			String url = form.get("url");
			// The short link is only computed from the URL's hash and never stored, so a later
			// request for it on port 80 reaches the default case and gets a 404, unlike a real
			// short-URL service, which redirects its links to the long URL.
			return new JSONObject().put("tinyurl", "http://dwz.cn/" + Integer.toString(url.hashCode() & 0x7fffffff, 36))
					.put("longurl", url).toString();
		case "/api/get_feeds":
			return feeds(form, 1);
		case "/api/get_feeds_backwards":
			return feeds(form, -1);
		case "/api/get_comments":
			return comments(form);
		case "/api/get_switcher_value":
			return String.valueOf(length(form));
		case "/api/get_switcher_value_json":
		case "/api/pop_ups":
		case "/api/pop_task":
		case "/api/get_cover_type":
		case "/api/get_wall_text":
			return new JSONObject(form).put("value", length(form)).toString();
		case "/api/get_custom_attribute":
			return form.get("packagename") + "." + form.get("attrname");
		case "/api/get_dianjoy_software_key":
			return form.get("app_name") + "-" + form.get("channel_name") + "-" + form.get("version");
		case "/api/which_platform":
			return form.get("channel_name") + "-" + form.get("app_name");
		default:
			return null;
		}
	}

	private static String platform(JSONObject request) throws JSONException {
		String call = request.getString("type");
		if (OBJECT_CALLS.contains(call)) {
			return request.toString();
		}
		if (!LIST_CALLS.contains(call)) {
			throw new IllegalArgumentException("unknown type " + call);
		}
		int size = request.optInt("size", 1);
		int first = request.has("last_id") ? request.getInt("last_id") : request.optInt("page") * size;
		JSONArray list = new JSONArray();
		for (int i = 1; i <= size; i++) {
			list.put(new JSONObject(request.toString()).put("id", first + i));
		}
		return list.toString();
	}

	private static String received(String type, byte[] body) throws JSONException, IOException {
		JSONArray fields = new JSONArray();
		for (Map.Entry<String, byte[]> field : fields(type, body).entrySet()) {
			JSONObject f = new JSONObject().put("name", field.getKey()).put("size", field.getValue().length);
			try {
				f.put("decrypted", new String(decrypt(field.getValue(), TEST_KEY), StandardCharsets.UTF_8));
			} catch (Exception e) {
				f.put("value", new String(field.getValue(), StandardCharsets.UTF_8));
			}
			fields.put(f);
		}
		return new JSONObject().put("content_type", type).put("received_bytes", body.length)
				.put("fields", fields).toString();
	}

	private static String feeds(Map<String, String> form, int direction) throws JSONException {
		long last = Long.parseLong(form.get("last_update_time"));
		JSONArray feeds = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			long id = last + direction * 90L * i;
			feeds.put(new JSONObject().put("weibo_id", id).put("time", id + 0.5)
					.put("text", form.get("package_name") + " " + form.get("version_id") + " weibo " + id)
					.put("l_image_url", "http://weibo.example/images/" + id + "_l.jpg")
					.put("s_image_url", "http://weibo.example/images/" + id + "_s.jpg")
					.put("comments_count", Math.abs(id) % 4));
		}
		return new JSONObject().put("feeds", feeds).toString();
	}

	private static String comments(Map<String, String> form) throws JSONException {
		long id = Long.parseLong(form.get("weibo_id"));
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		JSONArray comments = new JSONArray();
		for (int i = 1; i <= Math.abs(id) % 4; i++) {
			String name = "user" + i + "@" + form.get("package_name");
			comments.put(new JSONObject().put("text", "comment " + i + " on weibo " + id)
					.put("created_at", format.format(new Date((id + 60L * i) * 1000)))
					.put("user", new JSONObject().put("name", name)
							.put("avatar_large", "http://weibo.example/avatars/" + name + ".jpg")));
		}
		return comments.toString();
	}

	private static int length(Map<String, String> form) {
		int length = 0;
		for (String value : form.values()) {
			length += value.length();
		}
		return length;
	}

	private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	// The fields of a multipart or url-encoded body, by name.
	private static Map<String, byte[]> fields(String type, byte[] body) throws IOException {
		Map<String, byte[]> fields = new LinkedHashMap<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			byte[] delimiter = ("\r\n--" + (b.find() ? b.group(1) : "")).getBytes(StandardCharsets.ISO_8859_1);
			byte[] text = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
			int at = indexOf(text, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length + 2;
				int next = indexOf(text, delimiter, start);
				int data = indexOf(text, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || data < 0 || data > next) {
					break;
				}
				String headers = new String(text, start, data - start, StandardCharsets.ISO_8859_1);
				Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
				fields.put(name.find() ? name.group(1) : "", Arrays.copyOfRange(text, data + 4, next));
				at = next;
			}
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (Map.Entry<String, String> field : form(body).entrySet()) {
				fields.put(field.getKey(), field.getValue().getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	private static Map<String, String> form(byte[] body) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(value, "UTF-8"));
			}
		}
		return form;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
