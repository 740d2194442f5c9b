// Stand-in for the app's backend server: a small working replacement on the JDK's HTTP server.
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend: the HTTP API that APPRestClient posts to (form field "param"
 * holding the request JSON, routed on "c" and "a"; answers {"status","mgs","data"}). State lives
 * in memory, seeded from data.json (system property stubs.data, default
 * stubs/server/stubs/data.json, else the class-path copy). sign and key are not checked. It also
 * serves, by GET under /files/, the pictures, pages and update file its answers point at.
 */
public class BackendServer {

	private static final Gson GSON = new Gson();

	private final HttpServer http;
	private final int chatPort;
	private final JsonObject data;
	private final JsonArray users;
	private final JsonObject version;
	/** 已发的验证码: phone + "/" + type → code */
	private final Map<String, String> codes = new HashMap<>();
	/** 设备 → 最后在其上登录的用户, 用户 → 当前设备 */
	private final Map<String, String> deviceUser = new HashMap<>();
	private final Map<String, String> userDevice = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final Random random = new Random();

	public BackendServer(int port, int chatPort) throws IOException {
		this.chatPort = chatPort;
		File file = new File(System.getProperty("stubs.data", "stubs/server/stubs/data.json"));
		try (InputStream in = file.isFile() ? new FileInputStream(file)
				: BackendServer.class.getResourceAsStream("data.json")) {
			if (in == null) {
				throw new IOException("data.json not found: " + file.getAbsolutePath());
			}
			data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		users = data.getAsJsonArray("users");
		version = data.getAsJsonObject("version");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The address the app's APPRestClient.BASE_URL should hold. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/app/index/process/";
	}

	/** The code sendPhoneCode last issued for this phone and type ("register" / "findpassword"), or null. */
	public synchronized String sentCode(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	/** Sets the current and the oldest allowed app version that getBanbenInfo compares with. */
	public synchronized void setVersion(String current, String oldest) {
		version.addProperty("current", current);
		version.addProperty("oldest", oldest);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/json;charset=utf-8";
		if ("POST".equals(ex.getRequestMethod()) && !path.startsWith("/files/")) {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = null;
			for (String pair : form.split("&")) {
				if (pair.startsWith("param=")) {
					try {
						JsonElement e = new JsonParser().parse(URLDecoder.decode(pair.substring(6), "UTF-8"));
						request = e.isJsonObject() ? e.getAsJsonObject() : null;
					} catch (RuntimeException e) {
						// 不是 JSON: 按参数错误回答
					}
				}
			}
			JsonObject answer = request == null ? fail("参数错误") : answer(request);
			body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
			String name = path.substring(7);
			body = file(name);
			type = name.endsWith(".png") ? "image/png"
					: name.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
		}
		int code = 200;
		if (body == null) {
			code = 404;
			type = "text/plain";
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized JsonObject answer(JsonObject r) {
		switch (s(r, "c") + "/" + s(r, "a")) {
		case "user/login": return login(r);
		case "user/exitLogin": return exitLogin(r);
		case "user/setPinLv": return setPinLv(r);
		case "user/updateUserNick": return updateUserNick(r);
		case "user/updatePassword": return updatePassword(r);
		case "user/sendPhoneCode": return sendPhoneCode(r);
		case "user/isRightPhoneCode":
			return codeIs(r, "code", s(r, "type")) ? ok(null) : fail("验证码错误");
		case "user/register": return register(r);
		case "user/setNewPassword": return setNewPassword(r);
		case "user/getMarketType": return getMarketType();
		case "info/getSiteInfo": return getSiteInfo(r);
		case "info/getBanbenInfo": return getBanbenInfo(r);
		case "info/getAdviserList": return page(data.getAsJsonArray("advisers"), r, "headpic");
		case "info/getCalendar": return page(data.getAsJsonArray("calendar"), r);
		case "info/getMarket": return getMarket(r);
		case "info/getVipUserList": return page(data.getAsJsonArray("vipusers"), r, "avatar");
		case "info/getNoticeList": {
			JsonObject notice = new JsonObject();
			notice.addProperty("notice", s(data, "notice"));
			notice.addProperty("riskwarning", s(data, "riskwarning"));
			return ok(notice);
		}
		case "info/getCourseList": return ok(data.getAsJsonArray("courses"));
		case "room/getRoomInfo": {
			JsonObject room = withUrls(data.getAsJsonObject("room"), "room_img", "le_loadingimg");
			// The room's chat address is replaced with this machine and the chatPort given to the
			// constructor, so the app's chat connection goes to whatever listens there locally
			// rather than to a remote chat server.
			room.addProperty("room_ip", "127.0.0.1");
			room.addProperty("room_port", String.valueOf(chatPort));
			return ok(room);
		}
		case "room/getFormList": return page(data.getAsJsonArray("forms"), r);
		case "room/getspeakstatusandlex": return getSpeakStatus(r);
		default: return fail("未知接口");
		}
	}

	// ---- user ----

	private JsonObject login(JsonObject r) {
		JsonObject u = user("mobile", s(r, "phone"));
		if (u == null || !s(u, "password").equals(s(r, "password"))) {
			return fail("手机号或密码错误");
		}
		String device = s(r, "device_number");
		if (!device.isEmpty()) {
			deviceUser.put(device, s(u, "user_id"));
			userDevice.put(s(u, "user_id"), device);
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "user_id", "username", "nick_name", "mobile", "level", "refreshtime" }) {
			info.addProperty(key, s(u, key));
		}
		info.addProperty("avatar", url(s(u, "avatar")));
		return ok(info);
	}

	private JsonObject exitLogin(JsonObject r) {
		JsonObject u = user("mobile", s(r, "phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		String device = userDevice.remove(s(u, "user_id"));
		if (device != null) {
			deviceUser.remove(device);
		}
		return ok(null);
	}

	private JsonObject setPinLv(JsonObject r) {
		JsonObject u = user("user_id", s(r, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (number(s(r, "pinlv"), 0) <= 0) {
			return fail("刷新频率无效");
		}
		u.addProperty("refreshtime", s(r, "pinlv"));
		return ok(null);
	}

	private JsonObject updateUserNick(JsonObject r) {
		JsonObject u = user("mobile", s(r, "phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (s(r, "ni_name").isEmpty()) {
			return fail("昵称不能为空");
		}
		u.addProperty("nick_name", s(r, "ni_name"));
		return ok(null);
	}

	private JsonObject updatePassword(JsonObject r) {
		JsonObject u = user("mobile", s(r, "phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!s(u, "password").equals(s(r, "oldPassword"))) {
			return fail("原密码错误");
		}
		if (s(r, "newPassword").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.addProperty("password", s(r, "newPassword"));
		return ok(null);
	}

	private JsonObject sendPhoneCode(JsonObject r) {
		String phone = s(r, "phone"), type = s(r, "type");
		boolean known = user("mobile", phone) != null;
		if ("register".equals(type) && known) {
			return fail("该手机号已注册");
		}
		if ("findpassword".equals(type) && !known) {
			return fail("该手机号未注册");
		}
		if (phone.isEmpty() || !("register".equals(type) || "findpassword".equals(type))) {
			return fail("参数错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		// 不能真发短信: 验证码打印在控制台
		System.out.println("[backend] 验证码 " + phone + " (" + type + "): " + code);
		return ok(null);
	}

	private JsonObject register(JsonObject r) {
		String phone = s(r, "phone");
		if (user("mobile", phone) != null) {
			return fail("该手机号已注册");
		}
		if (!codeIs(r, "phonecode", "register")) {
			return fail("验证码错误");
		}
		if (s(r, "mypassword").isEmpty() || s(r, "ni_name").isEmpty()) {
			return fail("请填写密码和昵称");
		}
		codes.remove(phone + "/register");
		int id = 1000;
		for (JsonElement e : users) {
			id = Math.max(id, number(s(e.getAsJsonObject(), "user_id"), 0));
		}
		JsonObject u = new JsonObject();
		u.addProperty("user_id", String.valueOf(id + 1));
		u.addProperty("username", phone);
		u.addProperty("mobile", phone);
		u.addProperty("password", s(r, "mypassword"));
		u.addProperty("nick_name", s(r, "ni_name"));
		u.addProperty("level", "1");
		u.addProperty("avatar", "avatar.png");
		u.addProperty("refreshtime", "10");
		u.addProperty("markets", "2,4,6");
		users.add(u);
		return ok(null);
	}

	private JsonObject setNewPassword(JsonObject r) {
		String phone = s(r, "phone");
		JsonObject u = user("mobile", phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeIs(r, "code", "findpassword")) {
			return fail("验证码错误");
		}
		if (s(r, "password").isEmpty()) {
			return fail("新密码不能为空");
		}
		codes.remove(phone + "/findpassword");
		u.addProperty("password", s(r, "password"));
		return ok(null);
	}

	private JsonObject getMarketType() {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("markets")) {
			JsonObject item = new JsonObject();
			item.addProperty("marketid", s(e.getAsJsonObject(), "marketid"));
			item.addProperty("name", s(e.getAsJsonObject(), "name"));
			list.add(item);
		}
		return ok(list);
	}

	// ---- info ----

	private JsonObject getSiteInfo(JsonObject r) {
		String device = s(r, "device_number");
		String userId = deviceUser.get(device);
		// 该设备上登录过的用户已在别的设备登录
		if (userId != null && !device.equals(userDevice.get(userId))) {
			deviceUser.remove(device);
			return answer(888, "您的账号已在其他设备登录，请重新登录", null);
		}
		return ok(withUrls(data.getAsJsonObject("site"), "room_img", "app_logo", "kaihu_url", "site_http"));
	}

	private JsonObject getBanbenInfo(JsonObject r) {
		String have = s(r, "banbenhao");
		String type = compare(have, s(version, "oldest")) < 0 ? "3"
				: compare(have, s(version, "current")) < 0 ? "2" : "1";
		JsonObject d = new JsonObject();
		d.addProperty("type", type);
		d.addProperty("banbenhao", s(version, "current"));
		d.addProperty("newdown", url(s(version, "file")));
		return ok(d);
	}

	private JsonObject getMarket(JsonObject r) {
		String ids = s(r, "typeids");
		if (ids.isEmpty()) {
			JsonObject u = user("user_id", s(r, "userid"));
			ids = u == null ? "" : s(u, "markets");
		}
		JsonArray list = new JsonArray();
		for (String id : ids.split(",")) {
			JsonObject m = find(data.getAsJsonArray("markets"), "marketid", id.trim());
			if (m == null) {
				continue;
			}
			BigDecimal now = new BigDecimal(s(m, "price")), close = new BigDecimal(s(m, "close"));
			BigDecimal diff = now.subtract(close);
			String sign = diff.signum() > 0 ? "+" : "";
			JsonObject q = new JsonObject();
			q.addProperty("full_name", s(m, "name"));
			q.addProperty("en_name", s(m, "en_name"));
			q.addProperty("now_price", s(m, "price"));
			q.addProperty("dianshu", sign + diff.toPlainString());
			q.addProperty("fudu", sign + diff.multiply(BigDecimal.valueOf(100)).divide(close, 2, RoundingMode.HALF_UP) + "%");
			q.addProperty("markettype", diff.signum() > 0 ? "涨" : diff.signum() < 0 ? "跌" : "持平");
			q.addProperty("open_price", s(m, "open"));
			q.addProperty("height_price", s(m, "high"));
			q.addProperty("low_price", s(m, "low"));
			q.addProperty("yc_price", s(m, "close"));
			// Quotes come from the fixed figures in data.json rather than live prices, so only
			// get_time changes between refreshes; for example, price 105 and close 100 give diff
			// 5, so dianshu is "+5" and fudu is 500 divided by 100 at two places, "+5.00%".
			q.addProperty("get_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			list.add(q);
		}
		return ok(list);
	}

	// ---- room ----

	private JsonObject getSpeakStatus(JsonObject r) {
		for (JsonElement e : data.getAsJsonArray("barred")) {
			if (e.getAsString().equals(s(r, "userid"))) {
				return fail("您已被禁言");
			}
		}
		for (JsonElement e : data.getAsJsonArray("words")) {
			if (s(r, "content").contains(e.getAsString())) {
				return answer(2, "内容含有敏感词", null);
			}
		}
		return ok(null);
	}

	// ---- helpers ----

	/** Slices a list by pageIndex (from 1) and pageSize; past the end "暂无数据". */
	private JsonObject page(JsonArray list, JsonObject r, String... urlKeys) {
		int index = number(s(r, "pageIndex"), 1), size = number(s(r, "pageSize"), 10);
		int from = (index - 1) * size;
		if (index < 1 || size < 1 || from >= list.size()) {
			return fail("暂无数据");
		}
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			out.add(withUrls(list.get(i).getAsJsonObject(), urlKeys));
		}
		return ok(out);
	}

	private boolean codeIs(JsonObject r, String key, String type) {
		String code = codes.get(s(r, "phone") + "/" + type);
		return code != null && code.equals(s(r, key));
	}

	private JsonObject user(String key, String value) {
		return value.isEmpty() ? null : find(users, key, value);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A copy of o whose named file fields hold absolute URLs of this server. */
	private JsonObject withUrls(JsonObject o, String... keys) {
		JsonObject copy = o.deepCopy();
		for (String key : keys) {
			if (copy.has(key)) {
				copy.addProperty(key, url(s(copy, key)));
			}
		}
		return copy;
	}

	private String url(String name) {
		return name.startsWith("http") ? name : "http://127.0.0.1:" + getPort() + "/files/" + name;
	}

	private byte[] file(String name) {
		if (name.equals(s(version, "file"))) {
			// The update file is one line of text naming the current version, not an installable
			// package, so a download completes but gives nothing to install.
			return ("update package " + s(version, "current")).getBytes(StandardCharsets.UTF_8);
		}
		if (name.endsWith(".html")) {
			String site = s(data.getAsJsonObject("site"), "site_name");
			// Any .html name gets a made-up page showing the site name and the requested name, not
			// real content.
			return ("<html><head><meta charset=\"utf-8\"><title>" + site + "</title></head><body><h3>" + site
					+ "</h3><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (name.endsWith(".png")) {
			synchronized (pictures) {
				// Any .png name gets a generated one-colour picture, made once per name and then
				// reused, instead of a stored image.
				return pictures.computeIfAbsent(name, BackendServer::picture);
			}
		}
		return null;
	}

	/** A plain 64x64 picture in one colour picked by the name. */
	private static byte[] picture(String name) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** Compares dotted version numbers part by part. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject ok(JsonElement data) {
		return answer(1, "ok", data);
	}

	private static JsonObject fail(String mgs) {
		return answer(0, mgs, null);
	}

	private static JsonObject answer(int status, String mgs, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("mgs", mgs);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}
}
