/*
 * A stand-in replacement of the app's server, for local runs and tests; the real one can't be had.
 * JDK only. It listens on 127.0.0.1 on the port it is given and keeps its state in memory, seeded
 * from data.json beside it. It routes on the path after any host and prefix (/plat/api2/user/newLogin
 * and /api2/user/newLogin are the same call), takes GET and POST alike, form or raw JSON bodies, and
 * answers from its state and the request in the envelope each caller of the app reads.
 * Nothing leaves this machine: SMS codes are written to this server's log, orders stay unpaid.
 * Files: uploads under .../upload/NAME (a solid placeholder picture for those the data names without
 * a file), APKs (made from the data at start) under .../apk/NAME with byte ranges; any other path
 * answers a small HTML page naming it.
 * Run: java -cp CLASSES server.GameServer PORT [DATA_FILE]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class GameServer {
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final class Req {
		String method, path, body = "", base;
		final Map<String, String> p = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A body sent as it is, with its content type and status. */
	static final class Raw {
		final int status;
		final String type, text;

		Raw(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.text = text;
		}
	}

	private final Map<String, Object> db;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Random random = new Random();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File data = args.length > 1 ? new File(args[1]) : new File("stubs/server/data.json");
		GameServer server = start(port, data);
		log("listening on http://127.0.0.1:" + server.port() + " with " + data);
	}

	public static GameServer start(int port, File data) throws IOException {
		GameServer s = new GameServer((Map<String, Object>) Json.parse(
				new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	GameServer(Map<String, Object> db) throws IOException {
		this.db = db;
		for (Map<String, Object> b : list("backgrounds"))
			files.put("upload/" + s(b, "img"), picture(Integer.parseInt(s(b, "color"), 16)));
		for (Map<String, Object> g : list("games")) {
			StringBuilder b = new StringBuilder("PK\3\4 stand-in APK of ").append(s(g, "appName"))
					.append(' ').append(s(g, "appPackName")).append(' ').append(s(g, "appVersion")).append('\n');
			while (b.length() < 400) b.append((char) ('a' + b.length() % 26));
			files.put("apk/" + s(g, "apk"), b.toString().getBytes(StandardCharsets.UTF_8));
		}
		Map<String, Object> cfg = cfg();
		files.put("apk/" + s(cfg, "updateApk"), ("PK\3\4 stand-in update APK " + s(cfg, "latestVersion"))
				.getBytes(StandardCharsets.UTF_8));
		accounts();
		games();
		gifts();
		wallet();
		forum();
		service();
	}

	// ---- plumbing ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			form(r.p, ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
			r.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
			String t = r.body.trim();
			if (t.startsWith("{")) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(t)).entrySet())
					r.p.put(e.getKey().trim(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
			} else {
				form(r.p, r.body);
			}
			String[] seg = r.path.split("/");
			for (int i = 1; i < seg.length; i++) {
				String rest = String.join("/", java.util.Arrays.copyOfRange(seg, i, seg.length));
				Handler h = routes.get(rest);
				if (h != null) {
					Object out;
					synchronized (this) {
						out = h.handle(r);
					}
					log(r.method + " " + rest + " " + brief(r.p) + " -> " + brief(out));
					if (out instanceof Raw) {
						Raw raw = (Raw) out;
						send(ex, raw.status, raw.type, raw.text.getBytes(StandardCharsets.UTF_8));
					} else {
						send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
					}
					return;
				}
				if (seg[i].equals("apk") || seg[i].equals("upload")) {
					file(ex, r, seg[i] + "/" + (i + 1 < seg.length ? seg[i + 1] : ""));
					return;
				}
			}
			String name = r.path.length() > 1 ? r.path : "/";
			send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
					+ name + "</h1><p>Stand-in page of the local server.</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log("error on " + ex.getRequestURI().getRawPath() + ": " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void form(Map<String, String> into, String query) throws IOException {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
	}

	private void file(HttpExchange ex, Req r, String name) throws IOException {
		byte[] data;
		synchronized (this) {
			data = files.get(name);
		}
		if (data == null && name.startsWith("upload/") && name.length() > 7) {
			data = placeholder(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.startsWith("apk/") ? "application/vnd.android.package-archive"
				: name.endsWith(".png") ? "image/png" : "image/jpeg";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		long from = 0, to = data.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			// Only the first range of a list is served; HTTP lets a server answer a request for
			// several ranges with all of them in one multipart/byteranges response.
			String[] ab = range.substring(6).split(",")[0].trim().split("-", 2);
			if (ab[0].isEmpty()) {
				from = Math.max(0, data.length - Long.parseLong(ab[1]));
			} else {
				from = Long.parseLong(ab[0]);
				if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(to, Long.parseLong(ab[1]));
			}
			if (from >= data.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		if (from == 0 && name.startsWith("apk/")) {
			synchronized (this) {
				for (Map<String, Object> g : list("games"))
					if (name.equals("apk/" + s(g, "apk"))) g.put("downLoadNum", n(g, "downLoadNum") + 1);
			}
		}
		byte[] part = java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1);
		log(r.method + " " + name + (range != null ? " " + range : "") + " -> " + part.length + " bytes");
		send(ex, range != null ? 206 : 200, type, part);
	}

	static void log(String line) {
		System.out.println("[server " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + line);
	}

	private static String brief(Object o) {
		String t = o instanceof Raw ? ((Raw) o).text : Json.write(o);
		return t.length() > 160 ? t.substring(0, 160) + "..." : t;
	}

	/** The picture of an upload that the data names but holds no file for (an ad's, upright like a splash screen). */
	private static byte[] placeholder(String name) throws IOException {
		return picture(0x406080 + (name.hashCode() & 0x3f3f3f), 48, 96);
	}

	/** A small JPEG of one colour: the stand-in picture of a seeded image. */
	static byte[] picture(int rgb) throws IOException {
		return picture(rgb, 64, 36);
	}

	static byte[] picture(int rgb, int width, int height) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	// ---- state helpers ----

	public List<Map<String, Object>> list(String name) {
		Object l = db.get(name);
		if (l == null) db.put(name, l = new ArrayList<>());
		return (List<Map<String, Object>>) l;
	}

	Map<String, Object> cfg() {
		return (Map<String, Object>) db.get("config");
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static long n(Map<String, Object> m, String k) {
		try {
			return Long.parseLong(s(m, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Map<String, Object> find(String listName, String key, Object value) {
		for (Map<String, Object> m : list(listName))
			if (s(m, key).equals(String.valueOf(value))) return m;
		return null;
	}

	long nextId(String listName, String key) {
		long max = 0;
		for (Map<String, Object> m : list(listName)) max = Math.max(max, n(m, key));
		return max + 1;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ret(boolean ok, String msg, Object rows) {
		Map<String, Object> m = obj("ret", ok, "msg", msg);
		if (rows != null) m.put("rows", rows);
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static <T> List<T> page(List<T> all, int page, int rows) {
		int from = Math.max(0, (page - 1) * rows);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	Map<String, Object> user(Req r) {
		for (String k : new String[] {"login_account", "username", "userAccount", "userName"})
			if (!r.get(k).isEmpty()) return find("users", "name", r.get(k));
		for (String k : new String[] {"accountId", "user_id"})
			if (!r.get(k).isEmpty()) return find("users", "accountId", r.get(k));
		return null;
	}

	/** The user named in the request whose password is the one sent, or null. */
	Map<String, Object> checked(Req r) {
		Map<String, Object> u = user(r);
		return u != null && s(u, "psd").equals(r.get("password")) ? u : null;
	}

	String store(String base64, String prefix) {
		byte[] data = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
		String name = prefix + "_" + System.nanoTime() + ".jpg";
		files.put("upload/" + name, data);
		return "/upload/" + name;
	}

	void transaction(Map<String, Object> u, int type, String title, long money) {
		list("transactions").add(obj("id", nextId("transactions", "id"), "accountId", u.get("accountId"),
				"type", type, "title", title, "time", now(), "money", money));
		String key = type == 0 ? "mzAccount" : "goldAccount";
		u.put(key, n(u, key) + money);
	}

	Map<String, Object> userOut(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.put("signInToday", today().equals(s(u, "lastSign")) ? 1 : 0);
		m.put("signInWhatDay", n(u, "signInsSum"));
		return m;
	}

	Map<String, Object> gameOut(Req r, Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<>(g);
		m.put("appDownlUrl", r.base + "/apk/" + s(g, "apk"));
		return m;
	}

	List<Object> gamesOut(Req r, List<Map<String, Object>> games) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> g : games) out.add(gameOut(r, g));
		return out;
	}

	// ---- accounts, profile, SMS, real name ----

	private void accounts() {
		on("user/newLogin", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "账号不存在", null);
			if (!s(u, "psd").equals(r.get("password"))) return ret(false, "密码错误", null);
			return ret(true, "登录成功", userOut(u));
		});
		on("param/loadUserByName.jsp", r -> obj("result", user(r) != null ? 1 : -1));
		on("user/reg", r -> {
			String name = r.get("login_account").trim(), psd = r.get("password");
			if (name.isEmpty() || psd.isEmpty()) return ret(false, "账号和密码不能为空", null);
			if (find("users", "name", name) != null) return ret(false, "该账号已被注册", null);
			list("users").add(obj("accountId", nextId("users", "accountId"), "name", name, "psd", psd,
					"nickName", name, "gender", 1, "level", 0, "mzAccount", 0, "goldAccount", 0, "bindstatus", "false",
					"realState", "beginCollectData", "regDate", now()));
			return ret(true, "注册成功", null);
		});
		on("user/updatePsd", r -> {
			Map<String, Object> u = checked(r);
			if (u == null) return ret(false, "原密码错误", null);
			if (r.get("newpassword").isEmpty()) return ret(false, "新密码不能为空", null);
			u.put("psd", r.get("newpassword"));
			return ret(true, "密码修改成功", null);
		});
		on("user/modifyMydata", r -> {
			Map<String, Object> u = checked(r);
			if (u == null) return ret(false, "请重新登录", null);
			if (r.p.containsKey("nickName") && r.get("nickName").trim().isEmpty()) return ret(false, "昵称不能为空", null);
			for (String k : new String[] {"nickName", "gender", "signature"})
				if (r.p.containsKey(k)) u.put(k, k.equals("gender") ? (Object) (long) r.num(k, 1) : r.get(k));
			return ret(true, "保存成功", userOut(u));
		});
		on("user/modifySecretdata", r -> {
			Map<String, Object> u = checked(r);
			if (u == null) return ret(false, "请重新登录", null);
			for (String k : new String[] {"consignee", "contactNo", "receivedAddress"})
				if (r.p.containsKey(k)) u.put(k, r.get(k));
			return ret(true, "保存成功", userOut(u));
		});
		on("user/uploadUserIcon", r -> {
			Map<String, Object> u = checked(r);
			if (u == null) return ret(true, "请重新登陆", null);
			if (r.get("mUserIcon").trim().isEmpty()) return ret(false, "图片不能为空", null);
			u.put("mUserIcon", store(r.get("mUserIcon"), "icon" + s(u, "accountId")));
			return ret(true, "上传成功", obj("user", obj("mUserIcon", u.get("mUserIcon"))));
		});
		on("user/uploadBackgroundImg", r -> {
			Map<String, Object> u = checked(r);
			if (u == null) return ret(false, "请重新登录", null);
			if (r.get("backgroundImg").trim().isEmpty()) return ret(false, "图片不能为空", null);
			u.put("backgroundImg", store(r.get("backgroundImg"), "bg" + s(u, "accountId")));
			return ret(true, "上传成功", obj("backgroundImg", u.get("backgroundImg")));
		});
		on("user/findBackgroundImg", r -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> b : list("backgrounds")) rows.add(obj("img", r.base + "/upload/" + s(b, "img")));
			return ret(true, "", rows);
		});
		on("user/userSigns", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "账号不存在", null);
			if (today().equals(s(u, "lastSign"))) return ret(false, "今天已经签到过了", null);
			u.put("lastSign", today());
			u.put("signInsSum", n(u, "signInsSum") % 7 + 1);
			long gold = (Long) ((List<Object>) cfg().get("signGold")).get((int) n(u, "signInsSum") - 1);
			transaction(u, 1, "每日签到", gold);
			return ret(true, "签到成功", obj("signInsSum", n(u, "signInsSum"), "goldNum", gold));
		});
		on("FindPsw", r -> {
			Map<String, Object> u = find("users", "phoneNum", r.get("phoneNum"));
			if (u == null || r.get("phoneNum").isEmpty()) return new Raw(200, "text/plain", "");
			String psd = String.format("%06d", random.nextInt(1000000));
			u.put("psd", psd);
			log("SMS to " + r.get("phoneNum") + ": new password of " + s(u, "name") + " is " + psd);
			return new Raw(200, "text/plain", "sent");
		});
		on("IdentifyServlet", r -> {
			Map<String, Object> u = find("users", "name", r.get("userName"));
			if (u == null || !s(u, "psd").equals(r.get("psd"))) return obj("result", "001", "message", "账号或密码错误");
			if (!r.get("phoneNum").matches("1\\d{10}")) return obj("result", "002", "message", "手机号码有误");
			Map<String, Object> other = find("users", "phoneNum", r.get("phoneNum"));
			if (other != null && other != u) return obj("result", "003", "message", "该手机号已被绑定");
			String code = String.format("%06d", random.nextInt(1000000));
			Map<String, Object> sms = obj("result", "000", "message", "验证码已发送", "addDate", today(),
					"addTime", String.valueOf(System.nanoTime()));
			list("smsCodes").add(obj("addDate", sms.get("addDate"), "addTime", sms.get("addTime"), "code", code,
					"name", s(u, "name"), "phoneNum", r.get("phoneNum")));
			log("SMS to " + r.get("phoneNum") + ": binding code " + code);
			return sms;
		});
		on("IdentifyServlet2", r -> {
			Map<String, Object> sms = find("smsCodes", "addTime", r.get("addTime"));
			if (sms == null || !s(sms, "code").equals(r.get("identiCode"))) return new Raw(200, "text/plain", "-1");
			list("smsCodes").remove(sms);
			Map<String, Object> u = find("users", "name", s(sms, "name"));
			u.put("phoneNum", s(sms, "phoneNum"));
			u.put("bindstatus", "true");
			return obj("result", "000", "message", "绑定成功", "addDate", sms.get("addDate"), "addTime", sms.get("addTime"));
		});
		on("realNameAuthentication/reciveAuthenUser.do", r -> {
			Map<String, Object> u = user(r);
			return obj("result", u == null ? "negation" : s(u, "realState").isEmpty() ? "beginCollectData" : s(u, "realState"),
					"forceauthen", s(cfg(), "forceAuthen"));
		});
		on("realNameAuthentication/getBeginAuthenUser.do", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return obj("authenResult", "-1", "authenResultMsg", "账号不存在");
			if ("1".equals(s(u, "realState"))) return obj("authenResult", "-2", "authenResultMsg", "已认证");
			if (r.get("realname").trim().isEmpty() || !r.get("card_id").matches("\\d{17}[\\dXx]"))
				return obj("authenResult", "-1", "authenResultMsg", "姓名或身份证号有误");
			u.put("realName", r.get("realname").trim());
			u.put("identityCard", r.get("card_id"));
			u.put("realState", "1");
			return obj("authenResult", "1", "authenResultMsg", "认证成功");
		});
		on("realNameAuthentication/allAutUserName.do", r -> {
			List<Object> names = new ArrayList<>();
			for (Map<String, Object> u : list("users")) if ("1".equals(s(u, "realState"))) names.add(s(u, "name"));
			return ret(true, "", names);
		});
	}

	// ---- games, search, version, ads ----

	private void games() {
		on("checkver", r -> {
			Map<String, Object> c = cfg();
			boolean isNew = compareVersions(s(c, "latestVersion"), r.get("appversion")) > 0;
			Map<String, Object> ad = null;
			for (Map<String, Object> a : list("ads")) if ("splash".equals(s(a, "place"))) ad = a;
			return ret(true, "", obj("checkRet", obj("isNew", isNew, "version", s(c, "latestVersion"),
					"newAppDLoadUrl", r.base + "/apk/" + s(c, "updateApk"), "updateDetails", s(c, "updateDetails")),
					"hasAd", ad != null, "ad", ad != null ? ad : obj()));
		});
		on("app/findSearchbox", r -> {
			String key = r.get("keyword").trim().toLowerCase();
			List<Map<String, Object>> apps = new ArrayList<>();
			List<Object> gifts = new ArrayList<>();
			if (!key.isEmpty()) {
				for (Map<String, Object> g : list("games"))
					if ((s(g, "appName") + " " + s(g, "appTypeStr")).toLowerCase().contains(key)) apps.add(g);
				for (Map<String, Object> g : list("gifts"))
					if ((s(g, "giftName") + " " + s(g, "gameName")).toLowerCase().contains(key)) gifts.add(giftOut(g, user(r)));
			}
			String type = r.get("type");
			if (type.equals("gift")) apps.clear();
			if (type.equals("app")) gifts.clear();
			int pg = r.num("page", 1);
			List<Object> a = gamesOut(r, page(apps, pg, 10)), gl = page(gifts, pg, 10);
			String msg = !a.isEmpty() && !gl.isEmpty() ? "all" : !gl.isEmpty() ? "gift" : !a.isEmpty() ? "app" : "no";
			return obj("ret", true, "msg", msg, "rows", obj("app", a, "gift", gl));
		});
		on("app/findSearched", r -> {
			List<Map<String, Object>> apps = new ArrayList<>();
			for (Map<String, Object> g : list("games"))
				if (s(g, "appName").toLowerCase().contains(r.get("content").trim().toLowerCase())) apps.add(g);
			return ret(true, "", obj("appList", gamesOut(r, apps)));
		});
		on("search/addSearch", r -> {
			Map<String, Object> rec = find("searches", "gameId", r.get("gameId"));
			if (rec == null) list("searches").add(rec = obj("gameId", r.get("gameId"), "gameName", r.get("gameName"), "count", 0L));
			rec.put("count", n(rec, "count") + 1);
			return ret(true, "", obj("count", rec.get("count")));
		});
		on("game/findSearchGame", r -> {
			List<Map<String, Object>> games = new ArrayList<>(list("games"));
			games.sort((a, b) -> Long.compare(n(find("searches", "gameId", s(b, "appId")), "count"),
					n(find("searches", "gameId", s(a, "appId")), "count")));
			return ret(true, "", gamesOut(r, games));
		});
		on("game/searchGameByType", r -> {
			List<Map<String, Object>> games = new ArrayList<>();
			for (Map<String, Object> g : list("games"))
				if (r.get("gameType").isEmpty() || s(g, "gameType").equals(r.get("gameType"))) games.add(g);
			int pg = r.num("page", 1), rows = r.num("rows", 10);
			return ret(true, games.size() > pg * rows ? "yes" : "no", gamesOut(r, page(games, pg, rows)));
		});
		on("game/findEveryoneLikes", r -> {
			List<Map<String, Object>> games = new ArrayList<>(list("games"));
			games.sort((a, b) -> Long.compare(n(b, "downLoadNum"), n(a, "downLoadNum")));
			return ret(true, "", gamesOut(r, games));
		});
		on("app/findAndroidGameByRecharge", r -> {
			List<Map<String, Object>> games = new ArrayList<>();
			for (Map<String, Object> g : list("games")) if (Boolean.TRUE.equals(g.get("recharge"))) games.add(g);
			return ret(true, "", gamesOut(r, games));
		});
		on("app/detail", r -> {
			Map<String, Object> g = find("games", "appId", r.get("appId"));
			return g == null ? ret(false, "游戏不存在", null) : ret(true, "", gameOut(r, g));
		});
		on("game/gamecenter2", r -> {
			List<Object> banners = new ArrayList<>(), gameAds = new ArrayList<>();
			for (Map<String, Object> a : list("ads")) (s(a, "place").equals("banner") ? banners : gameAds).add(a);
			return ret(true, "", obj("bannerList", banners, "newGameList",
					gamesOut(r, page(list("games"), r.num("page", 1), 10)), "gameAdList", gameAds));
		});
		on("game/pullRefreshGame", r -> ret(true, "", page(list("ads"), r.num("page", 1), 10)));
		on("game/searchWonderfulActivities", r -> {
			List<Object> acts = new ArrayList<>();
			for (Map<String, Object> a : list("ads")) if (s(a, "appId").equals(r.get("appId"))) acts.add(a);
			return ret(true, "", obj("activityList", acts));
		});
		on("ad/getAdList", r -> {
			List<Map<String, Object>> ads = new ArrayList<>();
			for (Map<String, Object> a : list("ads")) if ("hall".equals(s(a, "place"))) ads.add(a);
			int pg = r.num("page", 1);
			return ret(true, ads.size() > pg * 10 ? "yes" : "no", page(ads, pg, 10));
		});
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		if (b.trim().isEmpty()) return 0;
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	static int parseInt(String t) {
		try {
			return Integer.parseInt(t.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- gifts ----

	Map<String, Object> claim(Map<String, Object> gift, Map<String, Object> u) {
		for (Map<String, Object> c : list("claims"))
			if (s(c, "giftId").equals(s(gift, "giftId")) && u != null && s(c, "accountId").equals(s(u, "accountId"))) return c;
		return null;
	}

	Map<String, Object> giftOut(Map<String, Object> g, Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>(g);
		m.remove("codes");
		long got = 0;
		for (Map<String, Object> c : list("claims")) if (s(c, "giftId").equals(s(g, "giftId"))) got++;
		m.put("totalNum", (long) ((List<Object>) g.get("codes")).size());
		m.put("gotNum", got);
		Map<String, Object> c = claim(g, u);
		m.put("got", c != null);
		m.put("giftcode", s(c, "giftcode"));
		return m;
	}

	private void gifts() {
		on("gift/findCode", r -> {
			Map<String, Object> u = user(r), g = find("gifts", "giftId", r.get("id"));
			if (u == null) return ret(false, "请先登录", null);
			if (g == null) return ret(false, "礼包不存在", null);
			Map<String, Object> c = claim(g, u);
			String msg = "您已领取过该礼包";
			if (c == null) {
				String auth = s(g, "giftAuthority");
				if (auth.contains("1") && !"true".equals(s(u, "bindstatus"))) return ret(false, "请先绑定手机", null);
				if (auth.contains("3") && n(u, "level") < n(g, "vipLevel")) return ret(false, "VIP等级不足", null);
				long gold = auth.contains("2") ? n(g, "consumeGold") : 0;
				if (n(u, "goldAccount") < gold) return ret(false, "金币不足", null);
				List<Object> codes = (List<Object>) g.get("codes");
				Map<String, Object> giftOut = giftOut(g, u);
				if (n(giftOut, "gotNum") >= codes.size()) return ret(false, "礼包已领完", null);
				if (gold > 0) transaction(u, 1, "领取礼包 " + s(g, "giftName"), -gold);
				list("claims").add(c = obj("giftId", g.get("giftId"), "accountId", u.get("accountId"),
						"giftcode", codes.get((int) n(giftOut, "gotNum")), "time", now()));
				msg = "领取成功";
			}
			Map<String, Object> out = giftOut(g, u);
			return ret(true, msg, obj("giftCode", Collections.singletonList(obj("giftcode", c.get("giftcode"),
					"gotNum", out.get("gotNum"), "totalNum", out.get("totalNum")))));
		});
		on("gift/findStateByGiftId", r -> {
			Map<String, Object> g = find("gifts", "giftId", r.get("giftId"));
			if (g == null) return obj("ret", "true", "msg", "礼包不存在");
			Map<String, Object> out = giftOut(g, user(r));
			boolean over = Boolean.TRUE.equals(out.get("got")) || n(out, "gotNum") >= n(out, "totalNum");
			return obj("ret", over ? "true" : "false", "msg", over ? "已领取" : "可领取", "rows", out);
		});
		on("gift/findMyCode", r -> {
			Map<String, Object> u = user(r);
			List<Object> mine = new ArrayList<>();
			for (Map<String, Object> g : list("gifts")) if (u != null && claim(g, u) != null) mine.add(giftOut(g, u));
			return ret(true, "", obj("giftList", mine));
		});
		on("gift/pullRefreshNewGift", r -> {
			List<Map<String, Object>> gifts = new ArrayList<>(list("gifts"));
			Collections.reverse(gifts);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> g : page(gifts, r.num("page", 1), 10)) out.add(giftOut(g, user(r)));
			return ret(true, out.isEmpty() ? "no" : "yes", obj("newlist", out));
		});
		on("gift/findGiftByAppId", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> g : list("gifts")) if (s(g, "appId").equals(r.get("appId"))) out.add(giftOut(g, user(r)));
			return ret(true, "", obj("gameGiftList", out));
		});
		on("gift/detail", r -> {
			Map<String, Object> g = find("gifts", "giftId", r.get("giftId"));
			return g == null ? ret(false, "礼包不存在", null) : ret(true, "", giftOut(g, user(r)));
		});
	}

	// ---- wallet, coupons, orders, rewards ----

	Map<String, Object> couponOut(Map<String, Object> uc) {
		Map<String, Object> m = new LinkedHashMap<>(find("coupons", "couponId", s(uc, "couponId")));
		m.put("coupon_no", uc.get("coupon_no"));
		m.put("coupon_state", couponState(uc));
		m.put("cue_date", s(m, "end_date"));
		m.put("coupon_count", 1);
		return m;
	}

	long couponState(Map<String, Object> uc) {
		long state = n(uc, "state");
		String end = s(find("coupons", "couponId", s(uc, "couponId")), "end_date");
		return state == 3 && !end.isEmpty() && end.compareTo(today()) < 0 ? 5 : state;
	}

	List<Map<String, Object>> coupons(Map<String, Object> u, long flag) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> uc : list("userCoupons"))
			if (u != null && s(uc, "accountId").equals(s(u, "accountId")) && couponState(uc) == flag) out.add(uc);
		return out;
	}

	private void wallet() {
		on("user/recharge2", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "账号不存在", null);
			Map<String, Object> ad = null;
			for (Map<String, Object> a : list("ads")) if ("wallet".equals(s(a, "place"))) ad = a;
			return ret(true, "", obj("mzAccount", n(u, "mzAccount"), "goldAccount", n(u, "goldAccount"), "ad", ad));
		});
		on("user/currencyDetail", r -> {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> rows = new ArrayList<>();
			// A stored record's type is its currency (0 coins, 1 gold) and a spend is negative; the app
			// reads type 1 as a credit, any other as a debit, with the amount unsigned.
			for (Map<String, Object> t : list("transactions"))
				if (u != null && s(t, "accountId").equals(s(u, "accountId")) && s(t, "type").equals(r.get("type"))) {
					Map<String, Object> out = new LinkedHashMap<>(t);
					out.put("type", n(t, "money") < 0 ? 2L : 1L);
					out.put("money", Math.abs(n(t, "money")));
					rows.add(0, out);
				}
			return ret(true, "", page(rows, r.num("page", 1), r.num("rows", 10)));
		});
		on("coupon_manage/getCoupon.do", r -> {
			long flag = r.num("flag", 3), amount = r.num("amount", -1);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> uc : coupons(user(r), flag)) {
				Map<String, Object> c = couponOut(uc);
				if (flag == 3 && amount >= 0 && amount < n(c, "mini_amount")) continue;
				out.add(c);
			}
			return out;
		});
		on("coupon_manage/getUserCouponNum.do", r -> {
			long amount = r.num("rechargeNum", 0), usable = 0;
			for (Map<String, Object> uc : coupons(user(r), 3)) if (amount >= n(couponOut(uc), "mini_amount")) usable++;
			return ret(usable > 0, usable > 0 ? "有可用的优惠券" : "没有可用的优惠券", obj("num", usable));
		});
		on("coupon_manage/directUseCoupon.do", r -> {
			Map<String, Object> u = user(r), uc = find("userCoupons", "coupon_no", r.get("coupon_no"));
			if (u == null || uc == null || !s(uc, "accountId").equals(s(u, "accountId")) || couponState(uc) != 3)
				return obj("res", false, "msg", "优惠券不可用");
			Map<String, Object> c = couponOut(uc);
			if (n(c, "use_rule") != 1) return obj("res", false, "msg", "该优惠券需在充值时使用");
			uc.put("state", 4L);
			transaction(u, 0, "使用优惠券 " + s(c, "coupon_name"), n(c, "rebate_num"));
			return obj("res", true, "msg", "使用成功", "mzAccount", n(u, "mzAccount"));
		});
		on("coupon_manage/convertCoupon.do", r -> {
			Map<String, Object> u = user(r), code = find("couponCodes", "code", r.get("coupon_code").trim());
			if (u == null) return ret(false, "请先登录", null);
			if (code == null) return ret(false, "兑换码无效", null);
			for (Map<String, Object> uc : list("userCoupons"))
				if (s(uc, "accountId").equals(s(u, "accountId")) && s(uc, "code").equals(s(code, "code")))
					return ret(false, "该兑换码已使用", null);
			Map<String, Object> uc = obj("coupon_no", nextId("userCoupons", "coupon_no"), "couponId", code.get("couponId"),
					"accountId", u.get("accountId"), "state", 3L, "code", code.get("code"));
			list("userCoupons").add(uc);
			return ret(true, "兑换成功", couponOut(uc));
		});
		on("coupon_manage/addOrder.do", r -> {
			Map<String, Object> o = order(r, r.get("username"), r.get("amount"), r.get("chargeWay"));
			String way = r.get("chargeWay");
			if (way.equals("alipay")) return obj("order_info", alipay(o));
			if (way.equals("wftwxpay")) return obj("order_info", swiftpassXml(o));
			return obj("res", true, "order_info", "out_trade_no=" + s(o, "orderId") + "&amount=" + s(o, "amount"));
		});
		on("api/appActive/getWxPayType.do", r -> new Raw(200, "text/plain", s(cfg(), "wxPayType")));
		on("api/appActive/placeOrder.do", r -> {
			String type = r.get("pay_type");
			if (type.equals("mzpay")) {
				Map<String, Object> u = user(r);
				long cost = discounted(r.get("game_id"), r.num("order_amount", 0));
				if (cost <= 0) return obj("ret", 0, "msg", "金额有误");
				if (u == null || n(u, "mzAccount") < cost) return obj("ret", 0, "msg", "平台币余额不足");
				Map<String, Object> o = order(r, r.get("username"), r.get("order_amount"), type);
				o.put("state", "paid");
				transaction(u, 0, "游戏充值 " + s(o, "orderId"), -cost);
				return obj("ret", 200, "msg", "支付成功", "orderId", o.get("orderId"));
			}
			Map<String, Object> o = order(r, r.get("username"), r.get("order_amount"), type);
			if (type.equals("wftwxpay")) return new Raw(200, "text/xml", swiftpassXml(o));
			return alipay(o);
		});
		on("api/appActive/init.do", r -> {
			List<Object> roles = new ArrayList<>();
			for (Map<String, Object> ro : list("roles"))
				if (s(ro, "accountId").equals(r.get("user_id")) && s(ro, "game_id").equals(r.get("game_id"))) roles.add(ro);
			if (roles.isEmpty()) {
				Map<String, Object> u = user(r);
				for (Map<String, Object> ro : list("roles"))
					if (u != null && s(ro, "accountId").equals(s(u, "accountId")) && s(ro, "game_id").equals(r.get("game_id"))) roles.add(ro);
			}
			return obj("info", roles, "stall", s(cfg(), "stall"));
		});
		on("api/appActive/discountInfo.do", r -> {
			Map<String, Object> d = find("discounts", "game_id", r.get("game_id"));
			long amount = r.num("order_amount", 0);
			return obj("propName", d == null ? "平台币" : s(d, "propName"), "discount", d == null ? 100 : n(d, "discount"),
					"propRatio", d == null ? 1 : n(d, "propRatio"), "state", d == null ? 0 : 1,
					"amount", discounted(r.get("game_id"), amount) * 100);
		});
		on("active/rebate.do", r -> {
			List<Object> rules = new ArrayList<>();
			for (Map<String, Object> rb : list("rebates")) if (s(rb, "appId").equals(r.get("appId"))) rules.add(rb);
			return rules.isEmpty() ? new Raw(404, "application/json", Json.write(ret(false, "暂无活动", null)))
					: ret(true, "", rules);
		});
		on("api/give/active_reward.do", r -> {
			Map<String, Object> u = user(r);
			boolean can = u != null && find("rewards", "accountId", s(u, "accountId")) == null;
			return obj("active_state", can ? 1 : 0, "img_url", can ? r.base + s(cfg(), "rewardImg") : "");
		});
		on("api/give/receive_reward.do", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return obj("ret", 0, "message", "请先登录");
			if (find("rewards", "accountId", s(u, "accountId")) != null) return obj("ret", 0, "message", "您已领取过该奖励");
			long gold = n(cfg(), "rewardGold");
			list("rewards").add(obj("accountId", u.get("accountId"), "time", now()));
			transaction(u, 1, "活动奖励", gold);
			return obj("ret", 1, "message", "领取成功，获得" + gold + "金币");
		});
	}

	long discounted(String gameId, long amount) {
		Map<String, Object> d = find("discounts", "game_id", gameId);
		return d == null ? amount : amount * n(d, "discount") / 100;
	}

	Map<String, Object> order(Req r, String username, String amount, String way) {
		Map<String, Object> o = obj("orderId", "MZ" + System.currentTimeMillis() + list("orders").size(), "username", username,
				"amount", amount, "payWay", way, "game_id", r.get("game_id").isEmpty() ? r.get("gameId") : r.get("game_id"),
				"coupon_no", r.get("coupon_no"), "state", "unpaid", "time", now());
		list("orders").add(o);
		return o;
	}

	/**
	 * The order string holds only the trade number and amount, and the sign is empty; a real
	 * Alipay mobile order string also holds the merchant's partner, seller and subject fields and
	 * an RSA signature over them.
	 */
	static Map<String, Object> alipay(Map<String, Object> o) {
		return obj("order_info", "out_trade_no=\"" + s(o, "orderId") + "\"&total_fee=\"" + s(o, "amount") + "\"",
				"sign", "", "sign_type", "RSA");
	}

	static String swiftpassXml(Map<String, Object> o) {
		return "<xml><status>0</status><token_id>" + s(o, "orderId") + "</token_id><out_trade_no>" + s(o, "orderId")
				+ "</out_trade_no></xml>";
	}

	// ---- forum and messages ----

	Map<String, Object> postOut(Req r, Map<String, Object> p) {
		Map<String, Object> a = find("users", "accountId", s(p, "accountId"));
		long comments = 0;
		for (Map<String, Object> c : list("comments")) if (s(c, "postId").equals(s(p, "postId"))) comments++;
		List<Object> imgs = new ArrayList<>();
		for (Object i : (List<Object>) p.getOrDefault("imgs", new ArrayList<>())) imgs.add(r.base + i);
		return obj("postId", p.get("postId"), "id", p.get("postId"), "title", s(p, "title"), "addTime", s(p, "addTime"),
				"accountId", s(p, "accountId"), "username", s(a, "name"), "nickName", s(a, "nickName"),
				"authorIcon", s(a, "mUserIcon"), "gender", n(a, "gender"), "vipLevel", n(a, "level"),
				"signature", s(a, "signature"), "commentSum", comments, "likeSum", likes("post:" + s(p, "postId")),
				"isOfficial", p.get("isOfficial"), "imgs", imgs);
	}

	long likes(String target) {
		long sum = 0;
		for (Map<String, Object> l : list("likes")) if (s(l, "target").equals(target)) sum++;
		return sum;
	}

	Map<String, Object> commentOut(Map<String, Object> c) {
		Map<String, Object> a = find("users", "accountId", s(c, "accountId"));
		Map<String, Object> to = find("comments", "id", s(c, "replyId"));
		return obj("id", c.get("id"), "accountId", s(c, "accountId"), "nickName", s(a, "nickName"),
				"authorIcon", s(a, "mUserIcon"), "gender", n(a, "gender"), "vipLevel", n(a, "level"),
				"likeSum", likes("comment:" + s(c, "id")), "addTime", s(c, "addTime"), "content", s(c, "content"),
				"reply", to == null ? "" : s(find("users", "accountId", s(to, "accountId")), "nickName"),
				"isOfficial", c.get("isOfficial"));
	}

	List<Map<String, Object>> posts(String accountId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : list("posts"))
			if (!Boolean.TRUE.equals(p.get("deleted")) && (accountId == null || s(p, "accountId").equals(accountId))) out.add(0, p);
		return out;
	}

	void notice(Map<String, Object> from, String receiver, String type, String postId, String content) {
		if (from == null || s(from, "accountId").equals(receiver)) return;
		list("circleMsgs").add(obj("id", nextId("circleMsgs", "id"), "objectType", type, "operatorAccountId", from.get("accountId"),
				"postId", postId, "isRead", 0L, "isDelete", 0L, "content", content, "addTime", now(),
				"receiverAccountId", receiver, "videoId", 0L));
	}

	Map<String, Object> postDetail(Req r, Map<String, Object> p) {
		if (p == null || Boolean.TRUE.equals(p.get("deleted"))) return obj("ret", false, "errcode", 1, "msg", "帖子已删除");
		Map<String, Object> head = postOut(r, p);
		List<Object> content = new ArrayList<>();
		for (Object part : (List<Object>) Json.parse(s(p, "content"))) {
			Map<String, Object> m = (Map<String, Object>) part;
			content.add(m.containsKey("img") ? obj("img", r.base + s(m, "img")) : m);
		}
		head.put("content", Json.write(content));
		return obj("ret", true, "errcode", 0, "rows", obj("post", head, "list", comments(s(p, "postId"), 1, r.num("rows", 10))));
	}

	List<Object> comments(String postId, int pg, int rows) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> c : list("comments")) if (s(c, "postId").equals(postId)) all.add(c);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : page(all, pg, rows)) out.add(commentOut(c));
		return out;
	}

	Map<String, Object> counts(Map<String, Object> u) {
		long service = 0, sum = 0, gc = 0;
		String id = s(u, "accountId");
		for (Map<String, Object> m : list("appMsgs")) if (s(m, "accountId").equals(id) && n(m, "isRead") == 0) sum++;
		for (Map<String, Object> m : list("circleMsgs"))
			if (s(m, "receiverAccountId").equals(id) && n(m, "isRead") == 0 && n(m, "isDelete") == 0) gc++;
		for (Map<String, Object> q : list("questions"))
			if (s(q, "accountId").equals(id))
				for (Map<String, Object> c : list("chats"))
					if (s(c, "questionId").equals(s(q, "id")) && n(c, "role") == 0 && n(c, "isRead") == 0) service++;
		return obj("service_sum", service, "sum", sum, "gc_sum", gc);
	}

	private void forum() {
		on("gamecircle/findGameCircle", r -> {
			List<Object> out = new ArrayList<>();
			List<Map<String, Object>> all = posts(null);
			if (!r.get("postId").isEmpty()) all.removeIf(p -> n(p, "postId") <= parseInt(r.get("postId")));
			for (Map<String, Object> p : page(all, r.num("page", 1), r.num("rows", 5))) out.add(postOut(r, p));
			return ret(true, "", out);
		});
		on("gamecircle/adPic", r -> {
			for (Map<String, Object> a : list("ads")) if ("circle".equals(s(a, "place"))) return ret(true, "", a);
			return ret(false, "暂无广告", null);
		});
		on("gamecircle/findMyPost", r -> {
			Map<String, Object> u = user(r);
			List<Object> out = new ArrayList<>();
			if (u != null)
				for (Map<String, Object> p : page(posts(s(u, "accountId")), r.num("page", 1), r.num("rows", 10))) out.add(postOut(r, p));
			return ret(true, "", obj("list", out));
		});
		on("gamecircle/findPostDetail", r -> postDetail(r, find("posts", "postId", r.get("postId"))));
		on("gamecircle/getMsgDetail", r -> {
			Map<String, Object> m = find("circleMsgs", "id", r.get("msgId"));
			if (m != null) m.put("isRead", 1L);
			return postDetail(r, find("posts", "postId", r.get("postId").isEmpty() ? s(m, "postId") : r.get("postId")));
		});
		on("gamecircle/findComment", r -> ret(true, "", obj("list", comments(r.get("postId"), r.num("page", 1), r.num("rows", 10)))));
		on("gamecircle/inform", r -> {
			Map<String, Object> p = find("posts", "postId", r.get("postId")), u = user(r);
			if (p == null || u == null) return ret(false, "举报失败", null);
			list("reports").add(obj("postId", p.get("postId"), "accountId", u.get("accountId"), "time", now()));
			return ret(true, "举报成功", null);
		});
		on("gamecircle/deletePost", r -> {
			Map<String, Object> p = find("posts", "postId", r.get("postId")), u = user(r);
			if (p == null || u == null || !s(p, "accountId").equals(s(u, "accountId"))) return ret(false, "只能删除自己的帖子", null);
			p.put("deleted", true);
			return ret(true, "删除成功", null);
		});
		on("gamecircle/publishPost", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return obj("ret", false, "errcode", "请先登录", "msg", "请先登录");
			if (r.get("title").trim().isEmpty()) return obj("ret", false, "errcode", "标题不能为空", "msg", "标题不能为空");
			List<Object> parts = new ArrayList<>(), imgs = new ArrayList<>();
			Object parsed = r.get("content").trim().startsWith("[") ? Json.parse(r.get("content")) : new ArrayList<>();
			for (Object part : (List<Object>) parsed) {
				Map<String, Object> m = (Map<String, Object>) part;
				if (m.containsKey("img")) {
					String path = store(s(m, "img"), "post");
					imgs.add(path);
					parts.add(obj("img", path));
				} else {
					parts.add(m);
				}
			}
			long id = nextId("posts", "postId");
			list("posts").add(obj("postId", id, "accountId", u.get("accountId"), "title", r.get("title"),
					"content", Json.write(parts), "imgs", imgs, "addTime", now(), "isOfficial", null));
			return obj("ret", true, "msg", "发布成功", "rows", obj("postId", id));
		});
		on("gamecircle/addComment", r -> {
			Map<String, Object> u = user(r), p = find("posts", "postId", r.get("postId"));
			if (u == null) return ret(false, "请先登录", null);
			if (p == null || Boolean.TRUE.equals(p.get("deleted"))) return ret(false, "帖子已删除", null);
			if (r.get("content").trim().isEmpty()) return ret(false, "评论不能为空", null);
			Map<String, Object> c = obj("id", nextId("comments", "id"), "postId", p.get("postId"), "accountId", u.get("accountId"),
					"content", r.get("content"), "replyId", r.get("replyId"), "addTime", now(), "isOfficial", null);
			list("comments").add(c);
			notice(u, s(p, "accountId"), "comment", s(p, "postId"), r.get("content"));
			return ret(true, "评论成功", commentOut(c));
		});
		on("gamecircle/like", r -> {
			Map<String, Object> u = user(r);
			boolean post = r.get("commentId").isEmpty();
			String id = post ? r.get("postId") : r.get("commentId");
			Map<String, Object> target = post ? find("posts", "postId", id) : find("comments", "id", id);
			if (u == null || target == null) return obj("total", r.get("position"), "errcode", 2, "msg", "点赞失败");
			String key = (post ? "post:" : "comment:") + id;
			for (Map<String, Object> l : list("likes"))
				if (s(l, "target").equals(key) && s(l, "accountId").equals(s(u, "accountId")))
					return obj("total", r.get("position"), "errcode", 1, "msg", "已经赞过了", "rows", obj("isLike", 1, "likeSum", likes(key)));
			list("likes").add(obj("target", key, "accountId", u.get("accountId")));
			notice(u, s(target, "accountId"), "like", s(target, "postId"), "赞了你");
			return obj("total", r.get("position"), "errcode", 0, "rows", obj("isLike", 1, "likeSum", likes(key)));
		});
		on("gamecircle/addAgreement", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "请先登录", null);
			boolean before = Boolean.TRUE.equals(u.get("agreed"));
			u.put("agreed", true);
			return ret(true, before ? "已同意过社区协议" : "已同意社区协议", null);
		});
		on("gamecircle/delMsg", r -> {
			Map<String, Object> m = find("circleMsgs", "id", r.get("msgId"));
			if (m == null) return ret(false, "删除失败", null);
			m.put("isDelete", 1L);
			return obj("ret", true, "msg", "删除成功", "position", r.get("position"));
		});
		on("gamecircle/changeMsgState", r -> {
			Map<String, Object> m = find("circleMsgs", "id", r.get("msgId"));
			if (m != null) m.put("isRead", 1L);
			return ret(m != null, m != null ? "" : "消息不存在", null);
		});
		on("msg/getSum", r -> {
			Map<String, Object> u = user(r);
			return u == null ? ret(false, "账号不存在", null) : ret(true, "", counts(u));
		});
		routes.put("msg/getSum2", routes.get("msg/getSum"));
		on("msg/getPlus", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "账号不存在", null);
			List<Object> circle = new ArrayList<>(), app = new ArrayList<>();
			for (Map<String, Object> m : list("circleMsgs"))
				if (s(m, "receiverAccountId").equals(s(u, "accountId")) && n(m, "isDelete") == 0) {
					Map<String, Object> o = new LinkedHashMap<>(m), op = find("users", "accountId", s(m, "operatorAccountId"));
					o.put("operatorIcon", s(op, "mUserIcon"));
					o.put("operatorNickName", s(op, "nickName"));
					o.put("operatorUserName", s(op, "name"));
					circle.add(0, o);
				}
			for (Map<String, Object> m : list("appMsgs")) if (s(m, "accountId").equals(s(u, "accountId"))) app.add(0, m);
			Map<String, Object> rows = counts(u);
			rows.put("gameCircleMsg", circle);
			rows.put("appMsg", app);
			for (Map<String, Object> m : list("appMsgs")) if (s(m, "accountId").equals(s(u, "accountId"))) m.put("isRead", 1L);
			return ret(true, "", rows);
		});
		on("msg/delete", r -> {
			Map<String, Object> m = find("appMsgs", "id", r.get("msgId"));
			if (m == null || !s(m, "accountId").equals(r.get("accountId"))) return ret(false, "删除失败", null);
			list("appMsgs").remove(m);
			return obj("ret", true, "msg", "删除成功", "position", r.get("position"));
		});
	}

	// ---- customer service ----

	private void service() {
		on("customer/putQuestion", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return ret(false, "请先登录", null);
			if (r.get("proTitle").trim().isEmpty() || r.get("proDetail").trim().isEmpty()) return ret(false, "请填写问题标题和描述", null);
			List<String> paths = new ArrayList<>();
			for (String img : r.get("imgs").split("@mz@")) if (!img.trim().isEmpty()) paths.add(store(img, "question"));
			Map<String, Object> q = obj("id", nextId("questions", "id"), "accountId", u.get("accountId"));
			for (String k : new String[] {"proType", "gameName", "zoneName", "roleName", "proTitle", "proDetail"}) q.put(k, r.get(k));
			q.put("imgs", String.join(",", paths));
			q.put("addTime", now());
			q.put("state", 0L);
			list("questions").add(q);
			return ret(true, "提交成功", obj("id", q.get("id")));
		});
		on("customer/findByUser", r -> {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> q : list("questions")) if (u != null && s(q, "accountId").equals(s(u, "accountId"))) mine.add(0, q);
			return ret(true, "", page(mine, r.num("page", 1), r.num("rows", 20)));
		});
		on("customer/queryMsg", r -> {
			List<Map<String, Object>> chat = new ArrayList<>();
			for (Map<String, Object> c : list("chats"))
				if (s(c, "questionId").equals(r.get("id"))) {
					chat.add(c);
					if (n(c, "role") == 0) c.put("isRead", 1L);
				}
			return ret(true, "", page(chat, r.num("page", 1), r.num("rows", 20)));
		});
		on("customer/createMsg", r -> {
			Map<String, Object> q = find("questions", "id", r.get("id"));
			if (q == null || r.get("proDetail").isEmpty()) return ret(false, "发送失败", null);
			int type = r.num("msgType", 0);
			Map<String, Object> c = obj("id", nextId("chats", "id"), "questionId", q.get("id"), "role", 1L,
					"msgDetail", type == 1 ? store(r.get("proDetail"), "chat") : r.get("proDetail"), "addTime", now(),
					"msgType", (long) type, "send_state", 0L);
			list("chats").add(c);
			return ret(true, "发送成功", c);
		});
		on("customer/queryFQAMsg", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> f : list("faqs")) if (s(f, "type").equals(r.get("id"))) out.add(f);
			return ret(true, "", out);
		});
	}
}
