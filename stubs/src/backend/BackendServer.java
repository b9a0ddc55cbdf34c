/*
 * Stand-in for the app's backend: the servers behind every *.example host the app names
 * (sportsapp.example, api.sports.example, sports.example, sw.example, api.service.example, api.example,
 * server.example, sw.placeapi.example, sw.company.example, m.company.example). One process answers
 * http on 127.0.0.1:80 and https on 127.0.0.1:443 (keystore stubs/server.jks, CN api.sports.example, with the
 * hosts the app calls over https as its alternative names); passwords, third-party ids and session tokens are
 * taken over https only (403 over http);
 * stubs/hosts points the names at this machine. It keeps users, follows, places, check-ins, comments,
 * messages and pictures in memory, starting from stubs/seed.json, serves stubs/pics/ at
 * http://sw.example/pics/, and answers each /api/... call with its JSON encoded by the project's
 * Base64Coder.encodeString. Errors: {"errorCode":N,"errorMessage":"..."} with N = 1 bad parameter,
 * 2 unknown email or wrong password, 3 email taken, 4 uid and encrypt do not match, 5 unknown id.
 * Tests call ensureRunning(), which starts it as a separate process when nothing listens on port 80.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
	static final String PICS = "http://sw.example/pics/";
	static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));

	public static class User { public int id; public String email, password, nick, gender, pic, reg, tid, encrypt; }
	public static class Place { public int id, sport; public String name, addr, tel, info, pic; public double lat, lon; public float rate; public List<String> pics; }
	public static class CheckIn { public int id, user, place; public float rate; public String note, pic, time; }
	public static class Comment { public int id, checkin, user, replyUser, replyComment; public String note, time; }
	public static class Message { public int id, from, to, type, link; public String msg, refer, time; public boolean listed; }

	static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		ApiError(int code, String message) { super(message); this.code = code; }
	}

	static final Map<Integer, User> users = new LinkedHashMap<>();
	static final Map<Integer, Place> places = new LinkedHashMap<>();
	static final Map<Integer, CheckIn> checkins = new LinkedHashMap<>();
	static final Map<Integer, Comment> comments = new LinkedHashMap<>();
	static final Map<Integer, Message> messages = new LinkedHashMap<>();
	static final List<int[]> follows = new ArrayList<>(); // {fan, followed}, oldest first

	public static void main(String[] args) throws Exception {
		load();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", BackendServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("backend: http 127.0.0.1:80, https 127.0.0.1:443, data " + DIR.getAbsolutePath());
	}

	/** Starts the server in its own JVM unless something already listens on 127.0.0.1:80; it ends with this JVM. */
	public static synchronized void ensureRunning() {
		if (listening(80))
			return;
		File dir = DIR;
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (!new File(dir, "seed.json").isFile() && store != null)
			dir = new File(store).getAbsoluteFile().getParentFile();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		ProcessBuilder pb = new ProcessBuilder(java, "-Dstubs.dir=" + dir.getAbsolutePath(), "-cp",
				System.getProperty("java.class.path"), BackendServer.class.getName());
		File log = new File(System.getProperty("java.io.tmpdir"), "sportswhere-backend.log");
		pb.redirectErrorStream(true).redirectOutput(log);
		try {
			Process proc = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(proc::destroy));
			for (int i = 0; !(listening(80) && listening(443)); i++) {
				if (!proc.isAlive() || i > 300)
					throw new IllegalStateException("backend did not start, see " + log);
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("backend did not start", e);
		}
	}

	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(DIR, "server.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void load() throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8));
		for (User u : seed.getJSONArray("users").toJavaList(User.class)) {
			u.encrypt = token();
			users.put(u.id, u);
		}
		for (Place p : seed.getJSONArray("places").toJavaList(Place.class))
			places.put(p.id, p);
		for (CheckIn c : seed.getJSONArray("checkins").toJavaList(CheckIn.class))
			checkins.put(c.id, c);
		for (Object f : seed.getJSONArray("follows"))
			follows.add(new int[] { ((JSONArray) f).getIntValue(0), ((JSONArray) f).getIntValue(1) });
		for (Comment c : seed.getJSONArray("comments").toJavaList(Comment.class)) {
			Comment reply = comments.get(c.replyComment);
			addComment(c.checkin, c.user, c.note, reply == null ? 0 : reply.user, c.replyComment, c.time);
		}
		for (Message m : seed.getJSONArray("messages").toJavaList(Message.class))
			addMessage(m.from, m.to, 3, 0, m.msg, null, m.time);
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		int status = 200;
		String type = "text/plain; charset=UTF-8", note = "";
		byte[] body = new byte[0];
		try {
			if (path.startsWith("/pics/")) {
				File f = new File(DIR, "pics/" + new File(path).getName());
				if (f.isFile()) {
					body = Files.readAllBytes(f.toPath());
					type = "image/png";
				} else
					status = 404;
			} else if (path.startsWith("/api/")) {
				Map<String, String> p = params(ex);
				JSONObject json = null;
				// passwords, third-party ids and session tokens are taken over https only
				if (ex instanceof HttpsExchange || !(p.containsKey("password") || p.containsKey("tid") || p.containsKey("encrypt")))
					synchronized (BackendServer.class) {
						try {
							json = api(path.substring(5), p);
						} catch (ApiError e) {
							json = new JSONObject().fluentPut("errorCode", e.code).fluentPut("errorMessage", e.getMessage());
						} catch (NumberFormatException e) {
							json = new JSONObject().fluentPut("errorCode", 1).fluentPut("errorMessage", "参数错误");
						}
					}
				else
					status = 403;
				if (status == 403)
					note = " (over http)";
				else if (json == null)
					status = 404;
				else {
					note = " errorCode=" + json.getIntValue("errorCode");
					body = Base64Coder.encodeString(json.toJSONString()).getBytes(StandardCharsets.US_ASCII);
				}
			} else if (path.equals("/") && host.startsWith("m.company.example")) {
				type = "text/html; charset=UTF-8";
				body = "<html><head><meta charset=\"utf-8\"><title>CydaRen</title></head><body><h1>CydaRen</h1></body></html>"
						.getBytes(StandardCharsets.UTF_8);
			} else
				status = 404;
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
		}
		System.out.println(ex.getRequestMethod() + " " + host + path + " " + status + note);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Form fields of the query string and of an x-www-form-urlencoded body, UTF-8. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = s.indexOf('=');
			if (s.isEmpty())
				continue;
			p.put(URLDecoder.decode(eq < 0 ? s : s.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(s.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static JSONObject api(String name, Map<String, String> p) {
		switch (name) {
		case "user/login": {
			User u = byEmail(p.get("email"));
			if (u == null)
				throw new ApiError(2, "该用户不存在");
			if (!u.password.equals(p.get("password")))
				throw new ApiError(2, "密码错误");
			return userJson(u);
		}
		case "user/register": {
			String email = text(p, "email", "邮箱不能为空"), password = text(p, "password", "密码不能为空");
			if (byEmail(email) != null)
				throw new ApiError(3, "该邮箱已被注册");
			User u = newUser();
			u.email = email;
			u.password = password;
			u.nick = email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email;
			return userJson(u);
		}
		case "user/thirdPartLogin": {
			String tid = p.get("type") + ":" + text(p, "tid", "第三方账号不能为空");
			text(p, "token", "第三方授权不能为空"); // the real server checks it with the platform
			User u = users.values().stream().filter(x -> tid.equals(x.tid)).findFirst().orElse(null);
			boolean created = u == null;
			if (created) {
				u = newUser();
				u.tid = tid;
				u.nick = "新浪用户" + u.id;
			}
			return userJson(u).fluentPut("newuser", created ? 1 : 0);
		}
		case "user/getProfile": {
			User me = auth(p), u = target(p, me);
			return ok().fluentPut("ID", u.id).fluentPut("UserPicM", pic(u.pic)).fluentPut("NickName", u.nick)
					.fluentPut("Gender", u.gender).fluentPut("fansCount", fans(u.id).size())
					.fluentPut("attentionCount", attentions(u.id).size())
					.fluentPut("checkInCount", list(checkins, c -> c.user == u.id).size())
					.fluentPut("attention", follows(me.id, u.id));
		}
		case "user/addAttention": {
			User me = auth(p), u = user(p.get("attedUserID"));
			if (!follows(me.id, u.id))
				follows.add(new int[] { me.id, u.id });
			return ok();
		}
		case "user/cancelAttention": {
			User me = auth(p), u = user(p.get("unattedUserID"));
			follows.removeIf(f -> f[0] == me.id && f[1] == u.id);
			return ok();
		}
		case "user/getFansList":
		case "user/getAttentionList": {
			User me = auth(p), u = target(p, me);
			boolean fans = name.endsWith("FansList");
			List<User> all = fans ? fans(u.id) : attentions(u.id);
			JSONArray list = new JSONArray();
			for (User x : page(all, p))
				list.add(new JSONObject().fluentPut("ID", x.id).fluentPut("UserPicM", pic(x.pic))
						.fluentPut("NickName", x.nick).fluentPut("isAttentioned", follows(me.id, x.id)));
			return ok().fluentPut(fans ? "fans" : "attentions", list);
		}
		case "user/checkinList": {
			User u = target(p, auth(p));
			return checkinPage(list(checkins, c -> c.user == u.id), p);
		}
		case "user/careCheckIns": {
			User me = auth(p);
			return checkinPage(list(checkins, c -> follows(me.id, c.user)), p);
		}
		case "user/userMessage": {
			User me = auth(p);
			List<Message> all = list(messages, m -> m.to == me.id);
			JSONArray list = new JSONArray();
			for (Message m : page(all, p)) {
				m.listed = true;
				User from = users.get(m.from);
				list.add(new JSONObject().fluentPut("ID", m.id).fluentPut("UserID", m.from).fluentPut("NickName", from.nick)
						.fluentPut("UserPicM", pic(from.pic)).fluentPut("Type", m.type).fluentPut("LinkID", m.link)
						.fluentPut("Msg", m.msg).fluentPut("ReferMsg", m.refer).fluentPut("Creat", m.time));
			}
			return ok().fluentPut("messages", list).fluentPut("count", all.size());
		}
		case "user/newMessageCount": {
			User me = auth(p);
			return ok().fluentPut("count", list(messages, m -> m.to == me.id && !m.listed).size());
		}
		case "user/sendMessage": {
			User me = auth(p), to = user(p.get("recvUserID"));
			String refer = null;
			if (!isEmpty(p.get("replyMsgID"))) {
				Message m = messages.get(id(p.get("replyMsgID")));
				if (m == null || m.to != me.id)
					throw new ApiError(5, "回复的留言不存在");
				refer = m.msg;
			}
			return ok().fluentPut("ID", addMessage(me.id, to.id, 3, 0, text(p, "msg", "留言内容不能为空"), refer, now()).id);
		}
		case "user/perfectUser": {
			User me = auth(p);
			me.nick = text(p, "nickName", "昵称不能为空");
			me.gender = p.get("gender");
			if (!isEmpty(p.get("userPic")))
				me.pic = p.get("userPic");
			return userJson(me);
		}
		case "place/getSportsPlaceCount": {
			Map<Integer, Integer> counts = new TreeMap<>();
			for (Place pl : near(p).keySet())
				counts.merge(pl.sport, 1, Integer::sum);
			JSONArray list = new JSONArray();
			counts.forEach((sport, n) -> list.add(new JSONObject().fluentPut("sports_id", String.valueOf(sport)).fluentPut("place_count", n)));
			return ok().fluentPut("list", list);
		}
		case "place/getPlaceListInfo": {
			String sport = p.get("sports_id");
			Map<Place, Double> near = near(p);
			List<Place> all = near.keySet().stream().filter(pl -> isEmpty(sport) || String.valueOf(pl.sport).equals(sport.trim()))
					.collect(Collectors.toList());
			JSONArray list = new JSONArray();
			for (Place pl : page(all, p)) {
				Double d = near.get(pl);
				list.add(new JSONObject().fluentPut("place_id", pl.id).fluentPut("place_name", pl.name).fluentPut("place_pic", pic(pl.pic))
						.fluentPut("detail_addr", pl.addr).fluentPut("place_vote", vote(pl)).fluentPut("lat", pl.lat).fluentPut("lon", pl.lon)
						.fluentPut("distance", String.valueOf(Math.round(d)))); // meters, shown as 距离%s米
			}
			return ok().fluentPut("place_list", list);
		}
		case "place/placeDetail":
		case "placeList/getPlaceDetail": {
			Place pl = place(p.containsKey("placeID") ? p.get("placeID") : p.get("place_id"));
			List<CheckIn> cs = list(checkins, c -> c.place == pl.id);
			JSONObject json = ok().fluentPut("ID", pl.id).fluentPut("Name", pl.name).fluentPut("Lat", pl.lat).fluentPut("Lon", pl.lon)
					.fluentPut("Rate", vote(pl)).fluentPut("Tel", pl.tel).fluentPut("DetailAddr", pl.addr).fluentPut("Pic", pic(pl.pic))
					.fluentPut("Info", pl.info).fluentPut("PlaceCheckinCount", cs.size());
			if (!cs.isEmpty())
				json.put("LastCheckin", checkinJson(cs.get(0)).fluentPut("CheckinID", cs.get(0).id));
			return json;
		}
		case "place/checkInList": {
			Place pl = place(p.get("placeID"));
			return checkinPage(list(checkins, c -> c.place == pl.id), p);
		}
		case "place/checkInCommentList":
		case "place/checkInCommentListWithDetail": {
			CheckIn c = checkin(p.get("checkinID"));
			List<Comment> all = list(comments, m -> m.checkin == c.id);
			JSONArray list = new JSONArray();
			for (Comment m : page(all, p))
				list.add(commentJson(m));
			JSONObject json = ok().fluentPut("list", list).fluentPut("count", all.size());
			return name.endsWith("WithDetail") ? json.fluentPut("checkinInfo", checkinJson(c)) : json;
		}
		case "place/placePictures": {
			JSONArray list = new JSONArray();
			for (String s : place(p.get("placeID")).pics)
				list.add(new JSONObject().fluentPut("path", pic(s)).fluentPut("ThumbPath", thumb(s)));
			return ok().fluentPut("list", list);
		}
		case "place/checkIn": {
			User me = auth(p);
			CheckIn c = new CheckIn();
			c.place = place(p.get("placeID")).id;
			c.rate = isEmpty(p.get("rate")) ? 0 : Float.parseFloat(p.get("rate"));
			c.id = nextId(checkins);
			c.user = me.id;
			c.note = p.getOrDefault("note", "");
			c.pic = "";
			c.time = now();
			checkins.put(c.id, c);
			return ok().fluentPut("ID", c.id);
		}
		case "place/submitCheckInComment": {
			User me = auth(p);
			CheckIn c = checkin(p.get("checkinID"));
			int replyUser = 0, replyComment = 0;
			if (!isEmpty(p.get("replyCommentID"))) {
				Comment r = comments.get(id(p.get("replyCommentID")));
				if (r == null || r.checkin != c.id)
					throw new ApiError(5, "回复的评论不存在");
				replyComment = r.id;
				replyUser = r.user;
			}
			Comment m = addComment(c.id, me.id, text(p, "note", "评论内容不能为空"), replyUser, replyComment, now());
			return ok().fluentPut("comment", commentJson(m));
		}
		default:
			return null;
		}
	}

	static Comment addComment(int checkin, int user, String note, int replyUser, int replyComment, String time) {
		Comment m = new Comment();
		m.id = nextId(comments);
		m.checkin = checkin;
		m.user = user;
		m.note = note;
		m.replyUser = replyUser;
		m.replyComment = replyComment;
		m.time = time;
		comments.put(m.id, m);
		int owner = checkins.get(checkin).user;
		if (owner != user) // 告诉签到的主人：Type 2，链接到这条签到
			addMessage(user, owner, 2, checkin, note, null, time);
		return m;
	}

	static Message addMessage(int from, int to, int type, int link, String msg, String refer, String time) {
		Message m = new Message();
		m.id = nextId(messages);
		m.from = from;
		m.to = to;
		m.type = type;
		m.link = link;
		m.msg = msg;
		m.refer = refer;
		m.time = time;
		messages.put(m.id, m);
		return m;
	}

	static User newUser() {
		User u = new User();
		u.id = nextId(users);
		u.gender = "0";
		u.pic = "";
		u.reg = now();
		u.encrypt = token();
		users.put(u.id, u);
		return u;
	}

	static JSONObject ok() {
		return new JSONObject().fluentPut("errorCode", 0);
	}

	static JSONObject userJson(User u) {
		return ok().fluentPut("ID", u.id).fluentPut("UserPic", pic(u.pic)).fluentPut("EMail", u.email).fluentPut("NickName", u.nick)
				.fluentPut("Gender", u.gender).fluentPut("RegDate", u.reg).fluentPut("encrypt", u.encrypt);
	}

	static JSONObject checkinJson(CheckIn c) {
		User u = users.get(c.user);
		Place pl = places.get(c.place);
		return new JSONObject().fluentPut("ID", c.id).fluentPut("UserID", u.id).fluentPut("UserPicM", pic(u.pic)).fluentPut("NickName", u.nick)
				.fluentPut("PlaceID", pl.id).fluentPut("PlaceName", pl.name).fluentPut("PlacePic", pic(pl.pic)).fluentPut("Rate", c.rate)
				.fluentPut("Pic", pic(c.pic)).fluentPut("ThumbPic", thumb(c.pic)).fluentPut("Creat", c.time).fluentPut("Note", c.note)
				.fluentPut("CheckCount", list(checkins, x -> x.user == c.user && x.place == c.place).size())
				.fluentPut("CommentCount", list(comments, m -> m.checkin == c.id).size());
	}

	static JSONObject checkinPage(List<CheckIn> all, Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (CheckIn c : page(all, p))
			list.add(checkinJson(c));
		return ok().fluentPut("list", list).fluentPut("count", all.size());
	}

	static JSONObject commentJson(Comment m) {
		User u = users.get(m.user), r = users.get(m.replyUser);
		return new JSONObject().fluentPut("ID", m.id).fluentPut("CheckInID", m.checkin).fluentPut("UserID", u.id)
				.fluentPut("UserPicM", pic(u.pic)).fluentPut("NickName", u.nick).fluentPut("Creat", m.time).fluentPut("Note", m.note)
				.fluentPut("ReplyUserID", r == null ? null : r.id).fluentPut("ReplyUserNickName", r == null ? null : r.nick);
	}

	/** Places within meter_num of lat/lon, nearest first, with their distance in meters. */
	static Map<Place, Double> near(Map<String, String> p) {
		double lat = dbl(p, "lat"), lon = dbl(p, "lon"), max = dbl(p, "meter_num");
		Map<Place, Double> meters = new HashMap<>();
		for (Place pl : places.values())
			meters.put(pl, meters(lat, lon, pl.lat, pl.lon));
		Map<Place, Double> near = new LinkedHashMap<>();
		places.values().stream().filter(pl -> meters.get(pl) <= max).sorted(Comparator.comparingDouble(meters::get))
				.forEach(pl -> near.put(pl, meters.get(pl)));
		return near;
	}

	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The mean of the rated check-ins at the place, or its listed rate when none is rated. */
	static float vote(Place pl) {
		List<CheckIn> rated = list(checkins, c -> c.place == pl.id && c.rate > 0);
		return rated.isEmpty() ? pl.rate : (float) rated.stream().mapToDouble(c -> c.rate).average().getAsDouble();
	}

	/** Users following id, and users id follows, newest follow first. */
	static List<User> fans(int id) {
		return follows.stream().filter(f -> f[1] == id).map(f -> users.get(f[0])).collect(Collectors.collectingAndThen(Collectors.toList(), BackendServer::reversed));
	}

	static List<User> attentions(int id) {
		return follows.stream().filter(f -> f[0] == id).map(f -> users.get(f[1])).collect(Collectors.collectingAndThen(Collectors.toList(), BackendServer::reversed));
	}

	static boolean follows(int fan, int id) {
		return follows.stream().anyMatch(f -> f[0] == fan && f[1] == id);
	}

	/** The values that match, newest (highest id) first. */
	static <T> List<T> list(Map<Integer, T> map, Predicate<T> test) {
		return reversed(map.values().stream().filter(test).collect(Collectors.toList()));
	}

	static <T> List<T> reversed(List<T> l) {
		java.util.Collections.reverse(l);
		return l;
	}

	/** Page pageNum (from 0) of pageSize items; everything when pageSize is not given. */
	static <T> List<T> page(List<T> all, Map<String, String> p) {
		long size = isEmpty(p.get("pageSize")) ? Integer.MAX_VALUE : Integer.parseInt(p.get("pageSize").trim());
		long from = (isEmpty(p.get("pageNum")) ? 0 : Integer.parseInt(p.get("pageNum").trim())) * size;
		if (size <= 0 || from < 0 || from >= all.size())
			return new ArrayList<>();
		return all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	static User auth(Map<String, String> p) {
		User u = users.get(id(p.get("uid")));
		if (u == null || !u.encrypt.equals(p.get("encrypt")))
			throw new ApiError(4, "登录已失效，请重新登录");
		return u;
	}

	static User target(Map<String, String> p, User me) {
		return isEmpty(p.get("viewUserID")) ? me : user(p.get("viewUserID"));
	}

	static User byEmail(String email) {
		return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(String.valueOf(email).trim())).findFirst().orElse(null);
	}

	static User user(String id) {
		return found(users.get(id(id)), "用户不存在");
	}

	static Place place(String id) {
		return found(places.get(id(id)), "场馆不存在");
	}

	static CheckIn checkin(String id) {
		return found(checkins.get(id(id)), "签到不存在");
	}

	static <T> T found(T t, String message) {
		if (t == null)
			throw new ApiError(5, message);
		return t;
	}

	static int id(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static int nextId(Map<Integer, ?> map) {
		return map.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
	}

	static String text(Map<String, String> p, String key, String message) {
		if (isEmpty(p.get(key)) || p.get(key).trim().isEmpty())
			throw new ApiError(1, message);
		return p.get(key).trim();
	}

	static double dbl(Map<String, String> p, String key) {
		return isEmpty(p.get(key)) ? 0 : Double.parseDouble(p.get(key).trim());
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static String pic(String name) {
		return isEmpty(name) || name.contains("://") ? (name == null ? "" : name) : PICS + name;
	}

	static String thumb(String name) {
		return isEmpty(name) || name.contains("://") ? pic(name) : PICS + name.replaceFirst("(\\.\\w+)$", "_s$1");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
