/*
 * Stand-in for the app's API server: answers every RookiesURL endpoint the app calls, serves the WebView pages
 * under ROOKIE_URL, placeholder images (/images/NAME.png, one solid colour each) and sounds, and plain answers
 * for the Parse SDK (/parse/). Data lives in memory, seeded from seed.json beside this file.
 * Run: java -cp <classes>:<classpath> server.RookiesServer [port]   (default 18080, binds 127.0.0.1)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class RookiesServer implements HttpHandler {

	private static final Map<Integer, RookiesServer> RUNNING = new HashMap<Integer, RookiesServer>();
	private static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
	private static final ZoneId KST = ZoneId.of("Asia/Seoul");
	private static final String JSON = "application/json; charset=utf-8", VOD = "GI141029001", PEN = "GI141029002", ARCH = "GI141029003",
		KEY = "GI141029004";
	private static final String[] RIMG = {"mainImg", "basicInfoImg", "coverflowImg", "coverflowThumbnailImg", "profileImg", "archiveImg",
		"trainingThumbnailImg", "trainingTopImg", "trainingImg", "talkingListImg", "talkingSuccessImg", "talkingFailImg", "intimacyImg",
		"intimacyCoverImg", "signImg", "listImg", "faceimg", "everysingImg", "abilityImg"};
	/** Keys whose paths the app itself prefixes with ROOKIE_IMAGE_URL, so they stay relative. */
	private static final List<String> POLL_REL = Arrays.asList("bannerImg", "bannerImg2", "bannerImg3", "tabimg1", "tabimg2", "tabimg3",
		"tabimg4", "cdImg", "cdProfileVoice", "cdProfileImg");

	private final JSONObject root;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final HttpServer http;
	private final int port;
	// The request being handled (handle() is synchronized, so one runs at a time).
	private HttpExchange ex;
	private Map<String, String> p;
	private Map<String, byte[]> files;
	private JSONObject me;
	private String base;
	private Set<String> rel;

	public static void main(String[] args) throws Exception {
		System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).port);
	}

	/** Starts a server on 127.0.0.1:port, or returns the one this JVM already runs there. */
	public static synchronized RookiesServer start(int port) throws Exception {
		RookiesServer s = RUNNING.get(port);
		if (s == null)
			RUNNING.put(port, s = new RookiesServer(port));
		return s;
	}

	public static synchronized void stop(int port) {
		RookiesServer s = RUNNING.remove(port);
		if (s != null)
			s.http.stop(0);
	}

	private RookiesServer(int port) throws Exception {
		this.port = port;
		InputStream in = RookiesServer.class.getResourceAsStream("seed.json");
		root = new JSONObject(new String(readAll(in != null ? in : new FileInputStream(System.getProperty("rookies.seed", "stubs/server/seed.json"))), UTF8));
		root.put("week", monday());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** The in-memory store: the seed's arrays and objects, changed in place by the requests. */
	public JSONObject store() {
		return root;
	}

	// ---------------------------------------------------------------- plumbing

	@Override
	public synchronized void handle(HttpExchange e) throws IOException {
		ex = e;
		rel = new HashSet<String>();
		try {
			byte[] body = readAll(e.getRequestBody());
			String host = e.getRequestHeaders().getFirst("Host"), path = e.getRequestURI().getPath().replaceAll("/+$", "");
			base = "http://" + (host != null ? host : "127.0.0.1:" + port);
			params(body);
			me = H("token").isEmpty() ? null : find("pds", "token", H("token"));
			if (me != null && (me.optBoolean("out") || !H("pdNumber").isEmpty() && !H("pdNumber").equals(me.getString("pdNumber"))))
				me = null;
			byte[] up = uploads.get(path);
			if (path.startsWith("/images/"))
				send(200, up != null && up.length > 0 && up[0] == (byte) 0xFF ? "image/jpeg" : "image/png", up != null ? up : png(path));
			else if (path.startsWith("/sounds/"))
				send(200, "audio/wav", wav());
			else if (path.startsWith("/parse"))
				send(200, JSON, parse(body).toString().getBytes(UTF8));
			else if (path.startsWith("/rookies/") || path.equals("/rookieapi/event/eventDetail"))
				send(200, "text/html; charset=utf-8", page(path).getBytes(UTF8));
			else if (path.startsWith("/rookieapi/"))
				send(200, JSON, abs(api(path.substring(10)), "").toString().getBytes(UTF8));
			else
				send(404, JSON, "{\"errCode\":-404}".getBytes(UTF8));
		} catch (Exception x) {
			x.printStackTrace();
			send(500, JSON, ("{\"errCode\":999,\"errMsg\":" + JSONObject.quote(x.toString()) + "}").getBytes(UTF8));
		}
	}

	private void send(int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		in.close();
		return o.toByteArray();
	}

	/** Query string plus a urlencoded or multipart/form-data body; file parts go to files. */
	private void params(byte[] body) {
		p = new HashMap<String, String>();
		files = new HashMap<String, byte[]>();
		form(ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!ct.startsWith("multipart/")) {
			if (!ct.contains("json"))
				form(new String(body, ISO));
			return;
		}
		for (String part : new String(body, ISO).split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			String v = part.substring(h + 4);
			byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO);
			if (part.substring(0, h).contains("filename="))
				files.put(m.group(1), b);
			else
				p.put(m.group(1), new String(b, UTF8));
		}
	}

	private void form(String s) {
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty())
				p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private String P(String k) {
		return p.containsKey(k) ? p.get(k) : "";
	}

	private int I(String k, int def) {
		try {
			return Integer.parseInt(P(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A header, or a parameter of that name (the links inside the WebView pages carry them so). */
	private String H(String k) {
		String v = ex.getRequestHeaders().getFirst(k);
		return v == null || v.isEmpty() ? P(k) : v;
	}

	/** Copy of v where paths under /images/ and /sounds/ become full URLs, except under the keys in rel. */
	private Object abs(Object v, String key) throws Exception {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, c = new JSONObject();
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String k = i.next();
				c.put(k, abs(o.get(k), k));
			}
			return c;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, c = new JSONArray();
			for (int i = 0; i < a.length(); i++)
				c.put(abs(a.get(i), key));
			return c;
		}
		return v instanceof String && ((String) v).matches("/(images|sounds)/.*") && !rel.contains(key) ? base + v : v;
	}

	// ---------------------------------------------------------------- store helpers

	private static JSONObject J(Object... kv) throws Exception {
		return X(new JSONObject(), kv);
	}

	/** o with the key/value pairs kv put in. */
	private static JSONObject X(JSONObject o, Object... kv) throws Exception {
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject ok(Object... kv) throws Exception {
		return X(J("errCode", 100, "successYN", "Y", "errMsg", ""), kv);
	}

	private static JSONObject err(int code, String msg, Object... kv) throws Exception {
		return X(J("errCode", code, "successYN", "N", "errMsg", msg, "errorMsg", msg, "errorMSG", msg), kv);
	}

	private static JSONObject copy(JSONObject o, Object... kv) throws Exception {
		return X(new JSONObject(o.toString()), kv);
	}

	private JSONArray A(String k) throws Exception {
		return arr(root, k);
	}

	private List<JSONObject> L(String k) throws Exception {
		return list(A(k));
	}

	private static JSONArray arr(JSONObject o, String k) throws Exception {
		if (!(o.opt(k) instanceof JSONArray))
			o.put(k, new JSONArray());
		return o.getJSONArray(k);
	}

	private static JSONObject obj(JSONObject o, String k) throws Exception {
		if (!(o.opt(k) instanceof JSONObject))
			o.put(k, new JSONObject());
		return o.getJSONObject(k);
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	private static JSONObject findIn(JSONArray a, String k, Object v) {
		for (JSONObject o : list(a))
			if (o.optString(k).equals(String.valueOf(v)))
				return o;
		return null;
	}

	private JSONObject find(String a, String k, Object v) throws Exception {
		return findIn(A(a), k, v);
	}

	private static int indexOf(JSONArray a, Object v) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(String.valueOf(v)))
				return i;
		return -1;
	}

	private static boolean has(JSONArray a, Object v) {
		return indexOf(a, v) >= 0;
	}

	/** The page'th block of size items of l (paging params). */
	private static JSONArray rows(List<JSONObject> l, int page, int size) {
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(page * size, l.size()); i++)
			a.put(l.get(i));
		return a;
	}

	private int nextSeq() throws Exception {
		return root.put("seq", root.optInt("seq", 5000) + 1).getInt("seq");
	}

	private static String today() {
		return LocalDate.now(KST).toString();
	}

	/** The training day, which the app's training screens begin at 08:00 (before it, yesterday's). */
	private static String trainingToday() {
		return LocalDateTime.now(KST).minusHours(8).toLocalDate().toString();
	}

	private static String now() {
		return LocalDateTime.now(KST).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String monday() {
		return LocalDate.now(KST).with(DayOfWeek.MONDAY).toString();
	}

	private static long daysAgo(String date) {
		return LocalDate.parse(date.substring(0, 10)).until(LocalDate.now(KST), ChronoUnit.DAYS);
	}

	private List<JSONObject> active() throws Exception {
		List<JSONObject> l = L("pds");
		l.removeIf(o -> o.optBoolean("out"));
		return l;
	}

	private JSONObject rk(int n) throws Exception {
		return find("rookies", "rookieNum", n);
	}

	private static JSONObject mine(JSONObject pd, int n) throws Exception {
		return pd == null ? null : findIn(arr(pd, "rookies"), "rookieNum", n);
	}

	private static JSONArray solved(JSONObject pd, int n) throws Exception {
		return arr(obj(pd, "solved"), "" + n);
	}

	private static int pt(JSONObject pd) {
		return pd.optInt("point");
	}

	private static void addPt(JSONObject pd, int n) throws Exception {
		pd.put("point", pt(pd) + n);
	}

	private static int item(JSONObject pd, String code) throws Exception {
		return obj(pd, "items").optInt(code);
	}

	private static void addItem(JSONObject pd, String code, int n) throws Exception {
		obj(pd, "items").put(code, item(pd, code) + n);
	}

	/** 0..19 from exp (100 a level); grade = level / 5 + 1, level in grade = level % 5 + 1. */
	private static int level(JSONObject pd) {
		return Math.min(pd.optInt("exp") / 100, 19);
	}

	private void addExp(JSONObject pd, int n) throws Exception {
		int g = level(pd) / 5;
		X(pd, "exp", pd.optInt("exp") + n, "weekExp", pd.optInt("weekExp") + n);
		if (level(pd) / 5 != g)
			alarm(pd, "notice", "G", 0).put("description", grade(pd).getString("pdGradeNameEN"));
	}

	private JSONObject grade(JSONObject pd) throws Exception {
		int lv = level(pd);
		JSONObject n = A("grades").getJSONObject(lv / 5);
		return J("pdGrade", "" + (lv / 5 + 1), "pdGradeLevel", "" + (lv % 5 + 1), "pdGradeNameEN", n.getString("en"), "pdGradeNameKR", n.getString("kr"));
	}

	private JSONObject alarm(JSONObject pd, String obj, String group, int n) throws Exception {
		JSONObject a = J("seq", nextSeq(), "pdNumber", pd.getString("pdNumber"), "obj", obj, "groupType", group, "rookieNum", n, "date", now());
		A("alarms").put(a);
		return a;
	}

	private JSONObject archive(int n, String sort, String type, String url, String title) throws Exception {
		JSONObject a = J("seq", nextSeq(), "pdNumber", me.getString("pdNumber"), "rookieNum", n, "sort", sort, "archiveType", type, "archiveUrl", url,
			"thumbnail", type.equals("PH") ? url : "/images/archive_" + type + ".png", "title", title, "regdate", now(), "rareItem", "N", "editionNo", 1);
		A("archives").put(a);
		return a;
	}

	/** Gives me each badge whose rule ("on") names this action, once, numbered by how many PDs hold it. */
	private void award(String on) throws Exception {
		for (JSONObject b : L("badges")) {
			String code = b.getString("badgeCode");
			if (!b.optString("on").equals(on) || findIn(arr(me, "badges"), "code", code) != null)
				continue;
			int ed = 1;
			for (JSONObject o : L("pds"))
				ed += findIn(arr(o, "badges"), "code", code) == null ? 0 : 1;
			arr(me, "badges").put(J("code", code, "seq", nextSeq(), "edition", ed));
			X(alarm(me, "notice", "B", 0), "title", b.getString("title"), "description", code);
		}
	}

	// ---------------------------------------------------------------- JSON shapes

	private static String rimg(int n, String k) {
		return "/images/r" + n + "_" + k + ".png";
	}

	/** Every field any screen reads from a rookie, with pd's own progress with it. */
	private JSONObject rookie(JSONObject r, JSONObject pd) throws Exception {
		int n = r.getInt("rookieNum"), ls = root.getJSONObject("config").optInt("levelSize", 2), s = pd == null ? 0 : solved(pd, n).length(), open = 0, all = 0;
		JSONObject o = copy(r), m = mine(pd, n);
		o.remove("age");
		for (String k : RIMG)
			o.put(k, rimg(n, k));
		for (String k : new String[] {"prologueVideo", "prologueVideoEx", "prologueMode", "intimacyTitle", "rookieMsg"})
			o.put(k, r.optString(k));
		for (JSONObject c : L("polls"))
			open += c.optInt("rookieNum") == n && isOpen(c) ? 1 : 0;
		for (JSONObject q : L("quizzes"))
			all += q.optInt("rookieNum") == n ? 1 : 0;
		return X(o, "myrookie", m == null ? "N" : "Y", "scoutDate", m == null ? "" : m.getString("scoutDate"), "recommendYN", "N",
			"sortord", "" + (m == null ? 0 : list(arr(pd, "rookies")).indexOf(m) + 1), "pdNumber", pd == null ? "" : pd.getString("pdNumber"),
			"timestamp", "" + System.currentTimeMillis(), "curationCnt", open, "talkingCompleteCnt", s, "talkingLevel", s / ls + 1,
			"talkingCompleteLevel", s / ls, "successCnt", s % ls, "totalQuizCnt", ls, "levelPerQuizTotalCnt", ls, "qustionNum", s + 1,
			"totalTalking", all, "intimacyMsg", J("rookieMsg", r.optString("rookieMsg")));
	}

	private JSONArray rookies(JSONObject pd) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject m : list(arr(pd, "rookies")))
			a.put(rookie(rk(m.getInt("rookieNum")), pd));
		return a;
	}

	private JSONObject pdInfo(JSONObject pd) throws Exception {
		int exp = pd.optInt("exp"), lv = level(pd), rank = 1;
		JSONObject v = find("voices", "code", pd.optString("voice"));
		v = v != null ? v : A("voices").getJSONObject(0);
		for (JSONObject o : active())
			rank += o.optInt("exp") > exp ? 1 : 0;
		return X(X(grade(pd), "pdMemo", pd.optString("pdMemo"), "residence", pd.optString("residence"), "regdate", pd.optString("regdate")),
			"pdNumber", pd.getString("pdNumber"), "nickname", pd.getString("nickname"), "email", pd.getString("email"), "thumbnail", thumb(pd),
			"icon", "/images/grade_" + (lv / 5 + 1) + ".png", "pdPoint", "" + pt(pd), "pdExp", "" + exp, "pdExpPercent", exp % 100,
			"pdFullPercent", "" + exp % 100, "pdNextGradeLevel", "" + (lv % 5 + 2), "maxRookies", 3 + lv / 5, "myRank", "" + rank,
			"pdRookieCount", "" + arr(pd, "rookies").length(), "pdBadgeCount", "" + arr(pd, "badges").length(), "attendCnt", arr(pd, "attend").length(),
			"smRookiesAgreeYN", pd.optString("agree", "Y"), "devicePushYN", pd.optString("push", "Y"), "devicePushType", pd.optString("pushType", "0"),
			"attendVoiceYN", pd.optString("voiceYN", "Y"), "attendVoice", v.getString("code"), "voiceName", v.getString("nameEng"),
			"rookieVoice", v.getString("rookieVoice"), "pdLanguage", pd.optString("lang", "KR"));
	}

	private static String thumb(JSONObject pd) throws Exception {
		return pd.optString("thumbnail", "/images/pd_" + pd.getString("pdNumber") + ".png");
	}

	private static JSONObject pdRow(JSONObject pd) throws Exception {
		return J("pdNumber", pd.getString("pdNumber"), "nickname", pd.getString("nickname"), "email", pd.getString("email"), "thumnail", thumb(pd),
			"pdMemo", pd.optString("pdMemo"));
	}

	private JSONObject gallery(JSONObject g) throws Exception {
		String img = "/images/g" + g.getInt("seq") + "_";
		JSONArray f = new JSONArray();
		for (int i = 1; i <= g.optInt("files", 1); i++)
			f.put(J("fileNames", g.has("video") ? g.getString("video") : img + i + ".png"));
		return copy(g, "files", f, "thumbnail", img + "1.png", "thumnail", img + "1.png", "likeCnt", g.optInt("likes"),
			"pdLikeYN", has(arr(me, "likes"), g.getInt("seq")) ? "Y" : "N", "blockSize", g.optInt("blockSize", 1));
	}

	private static JSONObject quiz(JSONObject q, int answer) throws Exception {
		JSONObject o = J("seq", q.getInt("seq"), "question", q.getString("question"), "quizImg", "/images/quiz_" + q.getInt("seq") + ".png", "answer", answer);
		for (int i = 0; i < 5; i++)
			o.put("option" + (i + 1), q.getJSONArray("options").optString(i));
		return o;
	}

	private JSONObject quizOf(int n, int seq) throws Exception {
		JSONObject q = find("quizzes", "seq", seq);
		return q != null && q.getInt("rookieNum") == n ? q : null;
	}

	private static boolean isOpen(JSONObject poll) {
		return poll.optString("end").compareTo(now()) > 0;
	}

	private JSONObject pollRow(JSONObject c) throws Exception {
		int seq = c.getInt("seq");
		long left = Math.max(0, LocalDateTime.now(KST).until(LocalDateTime.parse(c.getString("end").replace(' ', 'T')), ChronoUnit.SECONDS));
		JSONObject o = copy(c, "bannerImg", "/images/poll_" + seq + ".png", "bannerImg2", "/images/poll_" + seq + "_top.png", "bannerImg3", "",
			"userTotal", "" + c.optInt("users"), "ingYn", isOpen(c) ? "Y" : "N", "dday", left == 0 ? "1" : left < 86400 ? "0" : "-" + left / 86400,
			"dhour", "" + left % 86400 / 3600, "dminute", "" + left % 3600 / 60, "dsecond", "" + left % 60);
		o.remove("details");
		for (int k = 1; k <= 4; k++)
			o.put("tabimg" + k, step(seq, k) == null ? "" : "/images/poll_" + seq + "_tab" + k + ".png");
		return o;
	}

	private JSONObject step(int seq, int step) throws Exception {
		for (JSONObject c : L("polls"))
			if (c.getInt("seq") == seq && c.getInt("stepSeq") == step)
				return c;
		return null;
	}

	// ---------------------------------------------------------------- API (paths after /rookieapi)

	private Object api(String path) throws Exception {
		String[] seg = path.split("/");
		JSONObject c = root.getJSONObject("config");
		switch (path) {
		case "/smintro":
			return ok("serverAppVersion", c.getString("serverAppVersion"), "fileUrl", c.getString("fileUrl"),
				"errMsg", c.optString("notice").isEmpty() ? "" : "SERVER_MESSAGE^^" + c.getString("notice"));
		case "/pd/sminterlogin":
			return login();
		case "/pd/smEmailDuplicateChk":
			return emailCheck();
		case "/pd/smNickDuplicateChk":
			return nickCheck();
		case "/pd/nationcode":
			return ok("list", A("nations"));
		case "/pd/smRegistMember":
			return register();
		}
		if (path.matches("/calender/\\d+/\\d+"))
			return calendar(YearMonth.of(Integer.parseInt(seg[2]), Math.max(1, Math.min(12, Integer.parseInt(seg[3])))));
		if (me == null)
			return err(-26, "Your login has expired. Please log in again.");
		JSONObject r = rk(I("rookie", I("rookieNum", 0))), m = r == null ? null : mine(me, r.getInt("rookieNum"));
		int n = r == null ? 0 : r.getInt("rookieNum");
		switch (path) {
		case "/pd/smRookieTermofuse":
			return ok("smRookiesAgreeYN", me.put("agree", P("agreeYN").equals("N") ? "F" : "Y").getString("agree"));
		case "/pd/smAttendCheck":
			return ok("attendYN", has(arr(me, "attend"), today()) ? "Y" : "N");
		case "/pd/smAttendInsert": {
			boolean done = has(arr(me, "attend"), today());
			if (!done) {
				arr(me, "attend").put(today());
				addExp(me, 10);
			}
			return X(done ? err(-45, "You have already checked in today.") : ok(), "pdGradeData", grade(me));
		}
		case "/pd/photo": {
			rel.add("filename");
			byte[] f = files.containsKey("imgDir") || files.isEmpty() ? files.get("imgDir") : files.values().iterator().next();
			if (f == null || f.length == 0)
				return err(-50, "No image was sent.");
			String name = "/images/up_" + nextSeq() + ".png";
			uploads.put(name, f);
			if (!P("imgtype").equals("pdsign"))
				me.put("thumbnail", name);
			return ok("filename", name);
		}
		case "/pd/smMainTabListV2": {
			JSONObject d = new JSONObject(), mn = root.getJSONObject("main");
			for (String k : new String[] {"live", "curation", "width", "left", "right"}) {
				JSONObject b = mn.getJSONObject(k);
				X(d, k + "_banner", "/images/banner_" + k + ".png", k + "_banner_link", b.getString("link"), k + "_rookie_num", b.optInt("rookie"),
					k + "_producing_seq", b.optInt("seq"));
				rel.add(k + "_banner");
			}
			rel.add("eventImg");
			String ev = mn.optString("eventSeq");
			return ok("data", X(d, "alarmCount", "" + alarms("All", "").size(), "eventSeq", ev, "eventImg", ev.isEmpty() ? "" : "/images/event_popup_" + ev + ".png"));
		}
		case "/pd/smMainTabList": {
			JSONObject d = J("rookies", new JSONArray(), "talking", new JSONArray(), "training", new JSONArray(), "notice", new JSONArray(), "reply", new JSONArray());
			for (JSONObject a : alarms(P("filter1"), P("filter2"))) {
				JSONObject ar = rk(a.optInt("rookieNum"));
				String d0 = a.getString("date");
				JSONObject o = copy(a, "nameEng", ar == null ? "" : ar.getString("nameEng"), "mainImg", ar == null ? "/images/notice.png" : rimg(a.getInt("rookieNum"), "mainImg"),
					"setDate", d0.substring(0, 10), "setTime", d0.substring(11, 16), "fullDate", d0, "day", "" + daysAgo(d0),
					"thumbnail", a.optString("thumbnail", "/images/alarm_" + a.getString("obj") + ".png"));
				for (String k : new String[] {"title", "description", "archiveUrl", "archiveType", "addExp", "rewardPoint", "scheduleData"})
					o.put(k, a.optString(k));
				d.getJSONArray(a.getString("obj")).put(o);
			}
			return ok("data", d);
		}
		case "/pd/hidelist":
			if (find("alarms", "seq", P("seq")) == null)
				return err(-60, "This item no longer exists.");
			arr(me, "hidden").put(P("seq"));
			return ok();
		case "/pd/changeDeviceid":
			me.put("deviceid", P("deviceid"));
			return ok();
		case "/pd/logout":
			me.remove("token");
			return ok();
		case "/pd/withdraw":
			X(me, "out", true, "outOpt", P("opt"), "outReason", P("reason")).remove("token");
			return ok();
		case "/pd/pdpage":
		case "/pd/pdBasicInfo": {
			JSONArray items = new JSONArray();
			for (JSONObject pr : L("products"))
				items.put(J("productCode", pr.getString("code"), "title", pr.getString("title"), "detail", pr.getString("detail"),
					"thumbnail", "/images/item_" + pr.getString("code") + ".png", "count", "" + item(me, pr.getString("code"))));
			return ok("pdInfo", pdInfo(me), "myItemList", items);
		}
		case "/pd/searchpdpage":
		case "/pd/smgetMyrookieinfo": {
			JSONObject o = find("pds", "pdNumber", P("otherpdNumber"));
			return o == null || o.optBoolean("out") ? err(-27, "This PD does not exist.") : ok("pdInfo", pdInfo(o), "myRookieList", rookies(o));
		}
		case "/pd/smLanguageSet":
			me.put("lang", P("option").equals("1") ? "EN" : "KR");
			return ok();
		case "/pd/smPushSet":
			X(me, "push", P("pushyn").equals("N") ? "N" : "Y", "pushType", P("option").isEmpty() ? "0" : P("option"));
			return ok();
		case "/pd/smVoiceAnnounceSet":
			X(me, "voiceYN", P("voiceyn").equals("N") ? "N" : "Y", "voice", find("voices", "code", P("option")) != null ? P("option") : me.optString("voice"));
			return ok();
		case "/pd/smVoiceAnnounce":
			return ok("list", A("voices"));
		case "/pd/smModifyPDInfo": {
			JSONObject o = nickCheck();
			if (o.getInt("errCode") == 100)
				X(me, "nickname", P("nickname").trim(), "pdMemo", P("pdMemo"));
			return o;
		}
		case "/pd/mybadgelist": {
			JSONObject pd = P("otherpdNumber").isEmpty() ? me : find("pds", "pdNumber", P("otherpdNumber"));
			if (pd == null)
				return err(-27, "This PD does not exist.");
			JSONArray a = new JSONArray();
			for (JSONObject b : L("badges")) {
				JSONObject own = findIn(arr(pd, "badges"), "code", b.getString("badgeCode"));
				if (b.getString("badgeType").equals(P("tab").equals("tab2") ? "RK" : "PD"))
					a.put(copy(b, "badgeImage", "/images/badge_" + b.getString("badgeCode") + (own == null ? "_off" : "") + ".png", "myBadge", own == null ? "N" : "Y",
						"seq", own == null ? 0 : own.optInt("seq"), "editionNo", own == null ? 0 : own.optInt("edition")));
			}
			return ok("list", a);
		}
		case "/pd/ranking":
			return ranking();
		case "/pd/intimacy_ranking":
			return intimacy();
		case "/pd/recommendsearch": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < A("recommend").length(); i++)
				a.put(J("recommendWord", A("recommend").getString(i)));
			return ok("list", a);
		}
		case "/pd/search":
			return search();
		case "/archive/main":
			return ok("data", rookies(me));
		case "/archive/list": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject a : L("archives"))
				if (a.getString("pdNumber").equals(me.getString("pdNumber")) && a.getInt("rookieNum") == n
					&& (P("sort").isEmpty() || P("sort").equals("All") || P("sort").equalsIgnoreCase(a.getString("sort"))))
					l.add(0, copy(a, "chgDays", daysAgo(a.getString("regdate")) == 0 ? "TODAY" : daysAgo(a.getString("regdate")) + " DAYS AGO"));
			return ok("data", J("rookieNum", "" + n, "list", rows(l, I("page", 1), Math.max(1, I("pageSize", 20)))));
		}
		case "/contents/share": {
			String k = P("conType") + ":" + P("seq") + ":" + P("snsType");
			if (!has(arr(me, "shares"), k)) {
				arr(me, "shares").put(k);
				addExp(me, 5);
			}
			return ok("pdGradeData", grade(me));
		}
		case "/store/android/inappresult":
			if (P("inAppData").isEmpty() || I("cost", 0) <= 0 || has(A("orders"), P("inAppData")))
				return err(-70, "This purchase could not be confirmed.", "pdCookie", "" + pt(me));
			A("orders").put(P("inAppData"));
			addPt(me, I("cost", 0));
			return ok("pdCookie", "" + pt(me));
		case "/rookie/list": {
			List<JSONObject> l = L("rookies");
			boolean isNew = P("order").equals("new");
			l.sort((a, b) -> isNew ? b.optString("regdate").compareTo(a.optString("regdate")) : b.optInt("scoutCnt") - a.optInt("scoutCnt"));
			JSONArray a = new JSONArray();
			for (JSONObject o : l)
				a.put(rookie(o, me));
			return ok("list", a);
		}
		case "/rookie/scout": {
			if (r == null)
				return err(-30, "This rookie does not exist.", "scoutCnt", 0, "pdPoint", pt(me));
			JSONObject res = m != null ? err(-35, "This rookie is already yours.")
				: arr(me, "rookies").length() >= 3 + level(me) / 5 ? err(-34, "You cannot cast more rookies at your grade.")
				: pt(me) < r.optInt("scoutPoint") ? err(-36, "You do not have enough cookies.") : ok();
			if (res.getInt("errCode") == 100) {
				addPt(me, -r.optInt("scoutPoint"));
				r.put("scoutCnt", r.optInt("scoutCnt") + 1);
				arr(me, "rookies").put(J("rookieNum", n, "scoutDate", today()));
				addExp(me, 20);
				alarm(me, "rookies", "C", n);
				award("cast");
			}
			return X(res, "pdPoint", pt(me), "scoutCnt", r.optInt("scoutCnt"));
		}
		case "/rookie/gallery/like": {
			JSONObject g = find("gallery", "seq", P("seq"));
			if (g == null || has(arr(me, "likes"), g.getInt("seq")))
				return g == null ? err(-37, "This item does not exist.", "likeCnt", 0) : err(-38, "You have already liked this.", "likeCnt", g.optInt("likes"));
			arr(me, "likes").put(g.getInt("seq"));
			addExp(me, 5);
			return ok("likeCnt", g.put("likes", g.optInt("likes") + 1).getInt("likes"), "pdGradeData", grade(me));
		}
		case "/rookie/smGetOnAirYN": {
			JSONArray l = new JSONArray();
			for (JSONObject v : L("videos")) {
				String used = obj(me, "vod").optString(v.getString("seq"));
				l.put(copy(v, "videoThumbnail", "/images/video_" + v.getInt("seq") + ".png", "itemUseYN", used.isEmpty() ? "N" : "Y", "itemUseDate", used,
					"countDown", v.optString("countDown", "0")));
			}
			return ok("itemData", J("hasItemCnt", item(me, VOD), "productCode", VOD), "list", l);
		}
		case "/rookie/smGetOnAirYN/insert":
		case "/rookie/smOnAirViewCount": {
			JSONObject v = P("seq").isEmpty() ? find("videos", "regType", "LIVE") : find("videos", "seq", P("seq"));
			if (v == null)
				return err(-61, "This video does not exist.", "count", 0);
			return ok("count", v.put("viewcnt", v.optInt("viewcnt") + (path.endsWith("insert") ? 1 : 0)).getInt("viewcnt"));
		}
		case "/rookie/vod/useitem":
			if (find("videos", "seq", P("seq")) == null)
				return err(-61, "This video does not exist.");
			if (obj(me, "vod").has(P("seq")))
				return ok();
			if (item(me, VOD) < 1)
				return err(-39, "You have no VOD ticket.");
			addItem(me, VOD, -1);
			obj(me, "vod").put(P("seq"), now());
			return ok();
		case "/training/main":
			return ok("list", rookies(me), "todayDate", today(), "weekDay", LocalDate.now(KST).getDayOfWeek().toString());
		case "/training/list":
			return r == null ? err(-30, "This rookie does not exist.") : trainingDay(r, m);
		case "/training/month": {
			YearMonth ym = YearMonth.of(I("year", 2015), Math.max(1, Math.min(12, I("month", 1))));
			JSONArray a = new JSONArray();
			for (int d = 1; d <= ym.lengthOfMonth(); d++) {
				String ds = ym.atDay(d).toString();
				boolean signed = sign(n, ds) != null;
				a.put(J("date", ds, "signYN", signed ? "Y" : "N", "pdSignAvailableYN",
					m != null && !signed && ds.compareTo(m.getString("scoutDate")) >= 0 && ds.compareTo(trainingToday()) <= 0 ? "Y" : "N"));
			}
			return ok("data", a);
		}
		case "/training/useItem":
			if (item(me, PEN) < 1)
				return err(-39, "You have no sign pen.");
			addItem(me, PEN, -1);
			arr(me, "pens").put(nextSeq());
			return ok("seq", root.getInt("seq"));
		case "/training/finish":
			return m == null ? err(-31, "This rookie is not yours.") : signFinish(r, m);
		case "/training/getsign": {
			JSONObject s = sign(n, date());
			return s == null ? err(-48, "There is no sign for this day.") : ok("signUrl", s.getString("file"));
		}
		case "/training/getCookie": {
			String hm = LocalTime.now(KST).toString().substring(0, 5);
			List<JSONObject> sl = slots(n);
			for (int i = 0; m != null && i < sl.size(); i++) {
				JSONObject t = sl.get(i);
				String k = n + "|" + trainingToday() + "|" + i;
				if (!t.optString("reward").equals("Y") || hm.compareTo(t.getString("startTime")) < 0 || hm.compareTo(t.getString("endTime")) >= 0)
					continue;
				if (has(arr(me, "cookies"), k))
					return err(-44, "You have already got this cookie.");
				arr(me, "cookies").put(k);
				addPt(me, t.optInt("cookie", 5));
				return ok("pdPoint", "" + pt(me));
			}
			return err(-43, "No training with a cookie is running now.");
		}
		case "/training/TrainingGuide":
			return ok("data", new JSONObject());
		case "/talking/rookielist": {
			List<JSONObject> l = list(rookies(me));
			int clear = 0, dir = P("order").equals("clear_asc") ? 1 : -1;
			for (JSONObject o : l)
				clear += o.getInt("talkingCompleteCnt");
			if (P("order").startsWith("clear"))
				l.sort((a, b) -> dir * (a.optInt("talkingCompleteCnt") - b.optInt("talkingCompleteCnt")));
			return ok("talkingTotal", J("talkingKeyCnt", item(me, KEY), "clearCnt", clear), "rookieCnt", l.size(), "data", rows(l, 1, l.size()));
		}
		case "/talking/quiz":
			if (m == null)
				return err(-31, "This rookie is not yours.");
			if (item(me, KEY) < 1)
				return err(-41, "You have no talking key.");
			for (JSONObject q : L("quizzes"))
				if (q.getInt("rookieNum") == n && !has(solved(me, n), q.getInt("seq")))
					return ok("data", J("topData", rookie(r, me), "quizData", quiz(q, 0)));
			return err(-42, "You have answered every quiz of this rookie.");
		case "/talking/quizresult":
			return talk(r, m, c.optInt("levelSize", 2));
		case "/talking/history": {
			if (r == null)
				return err(-30, "This rookie does not exist.");
			int size = Math.max(1, I("size", 15)), pg = Math.max(1, I("page", 1));
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray s = solved(me, n);
			for (int i = 0; i < s.length(); i++)
				l.add(J("seq", s.getInt(i), "quizNum", i + 1, "question", quizOf(n, s.getInt(i)).getString("question"), "rookieNum", n));
			return ok("data", J("topData", rookie(r, me), "page", pg, "pageCnt", (l.size() + size - 1) / size, "totalCnt", l.size(),
				"leftoverCnt", Math.max(0, l.size() - pg * size), "list", rows(l, pg, size)));
		}
		case "/talking/resultanswer": {
			JSONObject q = quizOf(n, I("seq", 0));
			if (q == null)
				return err(-49, "This quiz does not exist.");
			int ans = obj(me, "answers").optInt("" + q.getInt("seq"), has(solved(me, n), q.getInt("seq")) ? q.getInt("answer") : 0);
			return ok("data", J("topData", rookie(r, me), "quizData", quiz(q, ans)));
		}
		case "/curation/main": {
			int poll = 0, all = 0;
			for (JSONObject o : curations("", "Y")) {
				all++;
				poll += o.getString("mode").equals("POLL") ? 1 : 0;
			}
			return ok("data", J("producting_ing_cnt", "" + (all - poll), "poll_ing_cnt", "" + poll), "stampTotal", me.optInt("stamps"));
		}
		case "/curation/list": {
			JSONArray a = new JSONArray();
			for (JSONObject o : curations(P("curationMode"), P("ingYn")))
				a.put(pollRow(o));
			rel.addAll(POLL_REL);
			return ok("list", a, "stampTotal", me.optInt("stamps"));
		}
		case "/curation/view":
			return curationView();
		case "/curation/vote":
			return vote();
		case "/event/list": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject e : L("events"))
				l.add(J("seq", e.getInt("seq"), "title", e.getString("title"), "bannerImg", "/images/event_" + e.getInt("seq") + ".png"));
			return ok("data", J("list", rows(l, I("pageNo", 1), Math.max(1, I("pageSize", 20))), "totalCount", l.size()));
		}
		case "/reply/list":
			return r == null ? err(-30, "This rookie does not exist.") : replies(r, P("mode"), P("order"));
		case "/reply/insert":
			return r == null ? err(-30, "This rookie does not exist.") : reply(r);
		case "/reply/qnainsert":
			if (P("title").trim().isEmpty() || P("email").trim().isEmpty())
				return err(-81, "Please enter your e-mail and your question.");
			A("qna").put(J("pdNumber", me.getString("pdNumber"), "email", P("email"), "qnaType", P("qnaType"), "title", P("title"), "date", now()));
			return ok();
		}
		r = path.matches("/rookie/(rookieInfo/)?\\d+") ? rk(Integer.parseInt(seg[seg.length - 1])) : null;
		if (r != null && seg.length == 3)
			return ok("data", rookie(r, me));
		if (r != null) {
			int all = 0, today = 0;
			for (JSONObject o : L("rookies"))
				all += o.optInt("scoutCnt");
			for (JSONObject o : active())
				today += mine(o, r.getInt("rookieNum")) != null && mine(o, r.getInt("rookieNum")).getString("scoutDate").equals(today()) ? 1 : 0;
			JSONObject age = new JSONObject();
			for (int i = 0; i < 10; i++)
				age.put((i < 5 ? "f" : "m") + (i % 5 + 1) + "0", r.getJSONArray("age").optInt(i));
			return ok("data", X(rookie(r, me), "agePercent", age, "rkPercent", Math.round(r.optInt("scoutCnt") * 1000.0 / Math.max(1, all)) / 10.0,
				"todayCnt", today, "totalCnt", r.optInt("scoutCnt")));
		}
		if (path.equals("/rookie/gallerylist/1") && !(P("rookie_id") + P("class_id") + P("answer_index")).isEmpty()) {
			// The old class-based training flow's addresses (RookiesURL TRAINING_SCHEDULE_*) end here: its schedule sends
			// rookie_id, a class's result or quiz class_id, a quiz answer answer_index (kept in the PD's classAnswers).
			if (!P("answer_index").isEmpty())
				arr(me, "classAnswers").put(J("answer", I("answer_index", 0), "date", now()));
			return ok("data", J("rookieNum", I("rookie_id", 0), "classId", I("class_id", 0), "answers", arr(me, "classAnswers")));
		}
		if (path.matches("/rookie/gallerylist/\\d+")) {
			JSONArray a = new JSONArray();
			for (JSONObject g : L("gallery"))
				if (g.getString("rookieNum").equals(seg[3]))
					a.put(gallery(g).put("rnk", "" + (a.length() + 1)));
			return ok("data", J("rookieNum", Integer.parseInt(seg[3]), "list", a));
		}
		JSONObject g = path.matches("/rookie/gallery/view/\\d+") ? find("gallery", "seq", seg[4]) : null;
		if (g != null)
			return ok("data", gallery(g));
		return path.startsWith("/rookie/") ? err(-30, "This item does not exist.") : err(-404, "Unknown API " + path);
	}

	private JSONObject login() throws Exception {
		JSONObject pd = P("email").isEmpty() ? me : find("pds", "email", P("email").trim());
		if (pd == null || pd.optBoolean("out"))
			return P("email").isEmpty() ? err(-26, "Your login has expired. Please log in again.", "errCode", "-26")
				: err(-10, "There is no account with this e-mail.", "errCode", "-10");
		if (!P("email").isEmpty() && !pd.getString("pwd").equals(P("pwd")))
			return err(-11, "The password is not correct.", "errCode", "-11");
		if (pd.optString("token").isEmpty())
			pd.put("token", UUID.randomUUID().toString().replace("-", ""));
		String t = pd.put("deviceid", P("deviceid")).getString("token");
		if (pd.optString("agree", "Y").equals("N"))
			return err(-25, "Please agree to the terms of use first.", "errCode", "-25",
				"pdInfo", J("pdInfo", J("token", t, "pdNumber", pd.getString("pdNumber")).toString()).toString());
		return ok("errCode", "100", "pdInfo", J("pdInfo", abs(X(pdInfo(pd), "loginToken", t, "token", t), "").toString(), "pdRookiesList", abs(rookies(pd), "")).toString());
	}

	private boolean taken(String k, String v) throws Exception {
		for (JSONObject o : L("pds"))
			if (o != me && o.optString(k).equalsIgnoreCase(v))
				return true;
		return false;
	}

	private JSONObject emailCheck() throws Exception {
		String e = P("email").trim();
		if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return err(-20, "Please enter a valid e-mail address.");
		return taken("email", e) ? err(-21, "This e-mail is already in use.") : ok();
	}

	private JSONObject nickCheck() throws Exception {
		String n = P("nickname").trim();
		if (n.isEmpty() || n.length() > 20)
			return err(-23, "Please enter a nickname of 1 to 20 characters.");
		return taken("nickname", n) ? err(-22, "This nickname is already in use.") : ok();
	}

	/** Sign-up: email, pwd (or password), nickname, deviceid, nation, an optional picture file; terms still to agree ("F"). */
	private JSONObject register() throws Exception {
		String pw = P("pwd").isEmpty() ? P("password") : P("pwd"), num = "" + (root.optInt("seq") + 1), t = UUID.randomUUID().toString().replace("-", "");
		JSONObject c = emailCheck();
		c = c.getInt("errCode") == 100 ? nickCheck() : c;
		if (c.getInt("errCode") != 100)
			return c;
		if (pw.length() < 6 || pw.length() > 32)
			return err(-24, "Please enter a password of 6 to 32 characters.");
		JSONObject pd = J("pdNumber", "" + nextSeq(), "email", P("email").trim(), "pwd", pw, "nickname", P("nickname").trim(), "point", 300,
			"regdate", today(), "agree", "F", "token", t, "deviceid", P("deviceid"), "residence", P("nation"),
			"lang", H("lngCode").equalsIgnoreCase("en") ? "EN" : "KR");
		for (byte[] f : files.values())
			uploads.put(pd.put("thumbnail", "/images/up_" + num + ".png").getString("thumbnail"), f);
		A("pds").put(pd);
		return ok("pdNumber", num, "token", t);
	}

	/** My alarm rows, newest first: filter1 names a group ("All" for every one), filter2 a rookie's nameEng. */
	private List<JSONObject> alarms(String f1, String f2) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : L("alarms")) {
			String pd = a.optString("pdNumber");
			JSONObject r = rk(a.optInt("rookieNum"));
			if ((pd.isEmpty() || pd.equals(me.getString("pdNumber"))) && !has(arr(me, "hidden"), a.getInt("seq"))
				&& (f1.isEmpty() || f1.equalsIgnoreCase("All") || f1.equalsIgnoreCase(a.getString("obj")))
				&& (f2.isEmpty() || r != null && r.getString("nameEng").equalsIgnoreCase(f2)))
				l.add(0, a);
		}
		return l;
	}

	private String date() {
		return String.format("%04d-%02d-%02d", I("year", 0), I("month", 0), I("day", 0));
	}

	private JSONObject sign(int n, String date) throws Exception {
		for (JSONObject s : list(arr(me, "signs")))
			if (s.getInt("rookieNum") == n && s.getString("date").equals(date))
				return s;
		return null;
	}

	private List<JSONObject> slots(int n) throws Exception {
		List<JSONObject> l = L("training");
		l.removeIf(t -> t.optInt("rookieNum") != n);
		return l;
	}

	private JSONObject trainingDay(JSONObject r, JSONObject m) throws Exception {
		int n = r.getInt("rookieNum"), replies = 0;
		String d = date();
		boolean signed = sign(n, d) != null, valid = m != null && d.compareTo(m.getString("scoutDate")) >= 0 && !signed;
		JSONArray tl = new JSONArray();
		List<JSONObject> sl = slots(n);
		for (int i = 0; i < sl.size(); i++) {
			JSONObject t = sl.get(i);
			tl.put(J("contents", t.getString("contents"), "startTime", t.getString("startTime"), "endTime", t.getString("endTime"),
				"rewardCookieYN", t.optString("reward", "N"), "pdCookieYN", has(arr(me, "cookies"), n + "|" + d + "|" + i) ? "Y" : "N"));
		}
		for (JSONObject o : L("replies"))
			replies += o.getInt("rookieNum") == n ? 1 : 0;
		return ok("data", X(rookie(r, me), "rookieName", r.getString("nameEng"), "replyCnt", "" + replies, "signPenItemCnt", item(me, PEN),
			"pdSignCompleteYN", signed ? "Y" : "N", "pdSignAvailableYN", valid && d.equals(trainingToday()) ? "Y" : "N",
			"pdSignItemAvailableYN", valid && d.compareTo(trainingToday()) < 0 ? "Y" : "N", "trainingList", tl));
	}

	/** Signs a training day: today freely, a past day (not before the casting) with the pen taken by useItem (itemSeq). */
	private JSONObject signFinish(JSONObject r, JSONObject m) throws Exception {
		int n = r.getInt("rookieNum"), pen = indexOf(arr(me, "pens"), P("itemSeq"));
		String d = date(), file = P("file").isEmpty() ? "/images/sign_" + n + ".png" : P("file");
		if (sign(n, d) != null)
			return err(-40, "This day is already signed.");
		if (d.compareTo(trainingToday()) > 0 || d.compareTo(m.getString("scoutDate")) < 0)
			return err(-46, "This day cannot be signed.");
		if (!d.equals(trainingToday()) && pen < 0)
			return err(-47, "A sign pen is needed to sign a past day.");
		if (!d.equals(trainingToday()))
			arr(me, "pens").remove(pen);
		arr(me, "signs").put(J("rookieNum", n, "date", d, "file", file));
		addExp(me, 30);
		addPt(me, 10);
		JSONObject a = archive(n, "Training", "PH", file, r.getString("nameEng") + " sign " + d);
		X(alarm(me, "training", "S", n), "archiveType", "PH", "archiveUrl", file, "addExp", "30", "rewardPoint", "10", "scheduleData", d, "title", a.getString("title"));
		award("sign");
		return ok("data", J("archiveData", a, "reward", J("addExp", 30, "rewardPoint", 10), "pdGradeData", grade(me)));
	}

	/** Answers a talking quiz with one key; every levelSize right answers is a level, which brings a voice archive. */
	private JSONObject talk(JSONObject r, JSONObject m, int ls) throws Exception {
		int n = r == null ? 0 : r.getInt("rookieNum");
		JSONObject q = quizOf(n, I("seq", 0));
		if (q == null || m == null)
			return err(-49, "This quiz does not exist.");
		if (has(solved(me, n), q.getInt("seq")))
			return err(-42, "You have already answered this quiz.");
		if (item(me, KEY) < 1)
			return err(-41, "You have no talking key.");
		addItem(me, KEY, -1);
		boolean right = I("answer", 0) == q.getInt("answer");
		JSONObject d = J("quizSuccessYN", right ? "Y" : "N", "levelUpYN", "N", "archiveData", new JSONObject(), "rewardExp", right ? 10 : 0, "rewardCookie", right ? 5 : 0);
		if (!right)
			alarm(me, "talking", "F", n);
		else if ((solved(me, n).put(q.getInt("seq")).length()) % ls != 0)
			X(alarm(me, "talking", "S", n), "addExp", "10", "rewardPoint", "5");
		else {
			int lv = solved(me, n).length() / ls;
			String url = "/sounds/r" + n + "_level" + lv + ".wav";
			X(d, "levelUpYN", "Y", "archiveData", archive(n, "Talking", "VO", url, r.getString("nameEng") + " voice message " + lv));
			X(alarm(me, "talking", "L", n), "archiveType", "VO", "archiveUrl", url, "title", "Level " + lv);
			award("talk");
		}
		if (right) {
			obj(me, "answers").put("" + q.getInt("seq"), q.getInt("answer"));
			addExp(me, 10);
			addPt(me, 5);
		}
		return ok("data", X(d, "talkingKeyCnt", item(me, KEY), "pdPoint", "" + pt(me), "pdExp", "" + me.optInt("exp"), "rookieDetail", rookie(r, me),
			"pdGradeData", grade(me)));
	}

	/** Ranked rows of l (sorted already) for the page/size params; row(pd, rank) builds one. */
	private interface Row {
		JSONObject of(JSONObject pd, int rank) throws Exception;
	}

	private JSONObject ranked(List<JSONObject> l, Row row, Object... kv) throws Exception {
		int size = Math.max(1, I("size", 20)), pg = Math.max(1, I("page", 1)), end = Math.min(l.size(), pg * size);
		JSONArray a = new JSONArray();
		for (int i = (pg - 1) * size; i < end; i++)
			a.put(row.of(l.get(i), i + 1));
		return ok("rankData", X(J("rankList", a, "lseq", l.isEmpty() ? 0 : end, "lastPage", end < l.size() ? "1" : "0", "pageMore", end < l.size() ? 1 : 0,
			"myRank", l.contains(me) ? row.of(me, l.indexOf(me) + 1) : new JSONObject()), kv));
	}

	/** PDs by exp (rankMode All) or by exp gained since Monday (Weekly). */
	private JSONObject ranking() throws Exception {
		if (!monday().equals(root.optString("week"))) {
			for (JSONObject o : L("pds"))
				o.put("weekExp", 0);
			root.put("week", monday());
		}
		String k = P("rankMode").equalsIgnoreCase("Weekly") ? "weekExp" : "exp";
		List<JSONObject> l = active();
		l.sort((a, b) -> b.optInt(k) - a.optInt(k));
		return ranked(l, (pd, rank) -> X(pdRow(pd), "rnk", rank, "pdGrade", level(pd) / 5 + 1, "pdLevel", level(pd) % 5 + 1, "pdExp", pd.optInt("exp"),
			"week_exp", pd.optInt("weekExp")), "startDate", k.equals("exp") ? "2015-01-01" : monday(), "endDate", today());
	}

	/** PDs who cast the rookie, by how many of its quizzes they have solved. */
	private JSONObject intimacy() throws Exception {
		JSONArray rl = new JSONArray();
		for (JSONObject r : L("rookies"))
			rl.put(J("rookieNum", r.getInt("rookieNum"), "nameEng", r.getString("nameEng")));
		JSONObject r = P("rookie").isEmpty() ? rk(rl.getJSONObject(0).getInt("rookieNum")) : rk(I("rookie", 0));
		int n = r == null ? 0 : r.getInt("rookieNum");
		List<JSONObject> l = active();
		Map<JSONObject, Integer> s = new HashMap<JSONObject, Integer>();
		l.removeIf(o -> o.optJSONArray("rookies") == null || findIn(o.optJSONArray("rookies"), "rookieNum", n) == null);
		for (JSONObject o : l)
			s.put(o, solved(o, n).length());
		l.sort((a, b) -> s.get(b) - s.get(a));
		return ranked(l, (pd, rank) -> {
			JSONObject o = rookie(r, pd);
			return X(pdRow(pd), "rnk", rank, "pdGradeStep", level(pd) / 5 + 1, "talkingLevel", o.getInt("talkingLevel"),
				"talkingCompleteCnt", o.getInt("talkingCompleteCnt"), "totalTalking", o.getInt("totalTalking"));
		}, "rookieList", rl);
	}

	/** PDs by nickname or e-mail, gallery items by tag or title, containing schStr; lseq is the offset to go on from. */
	private JSONObject search() throws Exception {
		String s = P("schStr").trim().toLowerCase(), tab = P("tab");
		int size = Math.max(1, I("size", 30)), from = Math.max(0, I("lseq", 0));
		List<JSONObject> pds = new ArrayList<JSONObject>(), tags = new ArrayList<JSONObject>();
		for (JSONObject o : active())
			if (!s.isEmpty() && !tab.equals("tag") && (o.getString("nickname") + " " + o.getString("email")).toLowerCase().contains(s))
				pds.add(pdRow(o));
		for (JSONObject g : L("gallery"))
			if (!s.isEmpty() && !tab.equals("pd") && (g.optString("tags") + " " + g.getString("title")).toLowerCase().contains(s))
				tags.add(gallery(g));
		return ok("schList", J("pdList", J("count", pds.size(), "lseq", "" + Math.min(pds.size(), from + size), "searchPd", rows(pds.subList(Math.min(from, pds.size()), pds.size()), 1, size)),
			"tagList", J("count", tags.size(), "lseq", "" + Math.min(tags.size(), from + size), "searchTag", rows(tags.subList(Math.min(from, tags.size()), tags.size()), 1, size))));
	}

	/** Each day of the month: my check-in and the monthly schedule entries falling on that day. */
	private JSONObject calendar(YearMonth ym) throws Exception {
		JSONArray a = new JSONArray();
		for (int d = 1; d <= ym.lengthOfMonth(); d++) {
			String ds = ym.atDay(d).toString().replace("-", "");
			JSONArray ev = new JSONArray();
			for (JSONObject c : L("calendar"))
				if (c.getInt("day") == d)
					ev.put(copy(c, "scheduleDate", ds));
			a.put(J("attendYN", me != null && has(arr(me, "attend"), ym.atDay(d)) ? "Y" : "N", "date", ds, "evtList", ev.length() == 0 ? "null" : ev));
		}
		return ok("data", J("themeImg", "/images/theme_" + ym.getMonthValue() + ".png", "calender", a));
	}

	/** One row per poll: its open step with the highest stepSeq, else its last step. */
	private List<JSONObject> curations(String mode, String ing) throws Exception {
		Map<Integer, JSONObject> m = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject c : L("polls"))
			if (!m.containsKey(c.getInt("seq")) || !isOpen(m.get(c.getInt("seq"))) || isOpen(c))
				m.put(c.getInt("seq"), c);
		List<JSONObject> l = new ArrayList<JSONObject>(m.values());
		l.removeIf(c -> !mode.isEmpty() && !mode.equalsIgnoreCase(c.optString("mode")) || !ing.isEmpty() && !ing.equalsIgnoreCase(isOpen(c) ? "Y" : "N"));
		return l;
	}

	private JSONObject curationView() throws Exception {
		JSONObject c = step(I("seq", 0), I("stepSeq", 1));
		if (c == null)
			return err(-76, "This vote does not exist.");
		int all = 0;
		for (JSONObject d : list(c.getJSONArray("details")))
			all += d.optInt("votes");
		JSONArray a = new JSONArray();
		for (JSONObject d : list(c.getJSONArray("details"))) {
			boolean prof = !d.optString("cdProfileDesc").isEmpty();
			a.put(copy(d, "cdImg", "/images/cd_" + d.getInt("cd_seq") + ".png", "rate", "" + Math.round(d.optInt("votes") * 1000.0 / Math.max(1, all)) / 10.0,
				"cdProfileName", d.optString("cdProfileName"), "cdProfileBy", d.optString("cdProfileBy"), "cdProfileDesc", d.optString("cdProfileDesc"),
				"cdProfileVideo", d.optString("cdProfileVideo"), "cdProfileImg", prof ? "/images/cdprofile_" + d.getInt("cd_seq") + ".png" : "",
				"cdProfileVoice", prof ? "/sounds/cd_" + d.getInt("cd_seq") + ".wav" : ""));
		}
		rel.addAll(POLL_REL);
		return ok("view", pollRow(c), "list", a);
	}

	/** A vote in one step of a poll: once per PD, cookieMinus paid, cookiePlus exp and stampPlus stamps won; -77 (with "Y") once closed. */
	private JSONObject vote() throws Exception {
		JSONObject c = step(I("seq", 0), I("stepSeq", 1));
		String k = c == null ? "" : c.getInt("seq") + "|" + c.getInt("stepSeq");
		if (c == null)
			return err(-76, "This vote does not exist.");
		if (!isOpen(c))
			return ok("errCode", -77, "errMsg", "This vote is closed.");
		if (has(arr(me, "votes"), k))
			return err(-78, "You have already voted in this round.");
		if (pt(me) < c.optInt("cookieMinus"))
			return err(-36, "You do not have enough cookies.");
		List<JSONObject> picks = new ArrayList<JSONObject>();
		for (String s : (P("cd_seq_arr").isEmpty() ? P("cd_seq") : P("cd_seq_arr")).split("@")) {
			JSONObject d = findIn(c.getJSONArray("details"), "cd_seq", s.trim());
			if (d != null && !picks.contains(d))
				picks.add(d);
		}
		if (picks.isEmpty() || picks.size() > c.optInt("selCnt", 1))
			return err(-79, "Please choose up to " + c.optInt("selCnt", 1) + " entries.");
		for (JSONObject d : picks)
			d.put("votes", d.optInt("votes") + 1);
		c.put("users", c.optInt("users") + 1);
		arr(me, "votes").put(k);
		addPt(me, -c.optInt("cookieMinus"));
		addExp(me, c.optInt("cookiePlus"));
		return ok("pdPoint", "" + pt(me), "stampTotal", "" + me.put("stamps", me.optInt("stamps") + c.optInt("stampPlus")).getInt("stamps"));
	}

	/** Replies to a rookie: mode "rookie" (the rookie's own) or "my"; order "old" or newest first; pageNo, pageSize. */
	private JSONObject replies(JSONObject r, String mode, String order) throws Exception {
		int n = r.getInt("rookieNum");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : L("replies")) {
			JSONObject pd = find("pds", "pdNumber", o.optString("pdNumber"));
			boolean byRookie = o.optInt("writeNum") > 0;
			if (o.getInt("rookieNum") == n && (!mode.equals("rookie") || byRookie) && (!mode.equals("my") || pd == me))
				l.add(order.equals("old") ? l.size() : 0, copy(o, "nickname", byRookie ? r.getString("nameEng") : pd == null ? "" : pd.getString("nickname"),
					"thumnail", byRookie ? rimg(n, "profileImg") : pd == null ? "/images/pd_none.png" : thumb(pd)));
		}
		rel.add("thumnail");
		return ok("totalCount", "" + l.size(), "list", rows(l, Math.max(1, I("pageNo", 1)), Math.max(1, I("pageSize", 40))));
	}

	/** mode INSERT (title) or DELETE (seq, my own reply only); answers with the first page. */
	private JSONObject reply(JSONObject r) throws Exception {
		p.put("pageNo", "1");
		if (P("mode").equals("DELETE")) {
			JSONObject o = find("replies", "seq", P("seq"));
			if (o == null || !o.optString("pdNumber").equals(me.getString("pdNumber")))
				return err(-82, "You can delete only your own reply.");
			A("replies").remove(list(A("replies")).indexOf(o));
			return replies(r, P("mode_tab"), P("order"));
		}
		if (P("title").trim().isEmpty())
			return err(-80, "Please write a reply.");
		A("replies").put(J("seq", nextSeq(), "rookieNum", r.getInt("rookieNum"), "pdNumber", me.getString("pdNumber"), "writeNum", 0, "title", P("title").trim(),
			"regdate", now()));
		return replies(r, "", "new");
	}

	/** Parse SDK calls: an empty query result, or a made-up object id. */
	private Object parse(byte[] body) throws Exception {
		String m = ex.getRequestMethod(), t = Instant.now().toString();
		// An installation that the app saves is kept as sent, so its fields can be read back.
		if (!m.equals("GET") && ex.getRequestURI().getPath().contains("_Installation"))
			A("installations").put(new JSONObject(new String(body, UTF8)));
		// Unlike a Parse Server, which answers a GET query with the stored objects that match and
		// keeps every saved object under the objectId it returns, here every GET gets an empty
		// results list and only installations are kept. A POST gets a new objectId that nothing is
		// stored under, and any other method, such as PUT, gets only a fresh updatedAt.
		return m.equals("GET") ? J("results", new JSONArray()) : m.equals("POST") ? J("objectId", "obj" + nextSeq(), "createdAt", t) : J("updatedAt", t);
	}

	// ---------------------------------------------------------------- WebView pages

	private static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	/** A plain page; deviceCall() is what the store's back button runs. */
	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
			+ "</title><script>function deviceCall(){location.href='smr://index';}</script></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	private String page(String path) throws Exception {
		JSONArray fixed = root.getJSONObject("pages").optJSONArray(path);
		JSONObject e = find(path.contains("notice") ? "notices" : "events", "seq", P("seq"));
		StringBuilder s = new StringBuilder();
		if (fixed != null)
			return html(fixed.getString(0), "<p>" + esc(fixed.getString(1)) + "</p>");
		if (path.endsWith("eventDetail"))
			return e == null ? html("Event", "<p>This event has ended.</p>")
				: html(e.getString("title"), "<img src='/images/event_" + e.getInt("seq") + ".png' width='100%'><p>" + esc(e.getString("body")) + "</p>");
		if (path.equals("/rookies/board/notice")) {
			if (e != null)
				return html(e.getString("title"), "<p>" + e.getString("date") + "</p><p>" + esc(e.getString("body")) + "</p><a href='/rookies/board/notice'>All notices</a>");
			for (JSONObject o : L("notices"))
				s.append("<p><a href='/rookies/board/notice?seq=" + o.getInt("seq") + "'>" + esc(o.getString("title")) + "</a> " + o.getString("date"));
			return html("Notices", s.toString());
		}
		if (me == null)
			return html("Rookies", "<p>Your login has expired. Please log in again.</p>");
		String q = "pdNumber=" + me.getString("pdNumber") + "&token=" + me.getString("token"), back = "<a href='/rookies/store?" + q + "'>Back to the store</a>";
		JSONObject pr = find("products", "code", P("code"));
		int n = I("rookieNum", 0);
		s.append("<p>Cookies: <b>" + pt(me) + "</b></p>");
		switch (path) {
		case "/rookies/store":
			for (JSONObject o : L("products")) {
				String c = o.getString("code"), buy = "<a href='/rookies/store/buy?code=" + c + "&" + q;
				if (pr != null && pr != o)
					continue;
				s.append("<p><img src='/images/item_" + c + ".png' width='40'> <b>" + esc(o.getString("title")) + "</b> " + esc(o.getString("detail")) + ": "
					+ o.getInt("price") + " cookies (you have " + item(me, c) + ") ");
				for (JSONObject r : c.equals(ARCH) ? list(rookies(me)) : Collections.<JSONObject>emptyList())
					s.append(buy + "&rookieNum=" + r.getInt("rookieNum") + "'>Buy for " + esc(r.getString("nameEng")) + "</a> ");
				s.append(c.equals(ARCH) ? "" : buy + "'>Buy</a>");
			}
			return html("Store", s + "<p><a href='/rookies/store/purchase?" + q + "'>Charge cookies</a> | <a href='smr://pdpage'>My page</a> | <a href='smr://index'>Close</a>");
		case "/rookies/store/purchase":
			for (int i = 0; i < A("packs").length(); i++)
				s.append("<p><a href='smr://purchase=" + A("packs").getInt(i) + "'>" + A("packs").getInt(i) + " cookies</a></p>");
			return html("Charge cookies", s + back);
		case "/rookies/store/buy":
			if (pr == null || pr.getString("code").equals(ARCH) && mine(me, n) == null)
				return html("Store", "<p>This item cannot be bought.</p>" + back);
			if (pt(me) < pr.getInt("price"))
				return html("Store", s + "<p>You do not have enough cookies.</p><a href='/rookies/store/purchase?" + q + "'>Charge cookies</a>");
			addPt(me, -pr.getInt("price"));
			if (pr.getString("code").equals(ARCH))
				archive(n, "Store", "PH", "/images/card_" + n + "_" + (root.getInt("seq") + 1) + ".png", rk(n).getString("nameEng") + " photo card");
			else
				addItem(me, pr.getString("code"), 1);
			return html("Store", "<p>You bought " + esc(pr.getString("title")) + ". Cookies left: <b>" + pt(me) + "</b></p><p><a href='smr://pdpage?g_pCode="
				+ pr.getString("code") + "&rookieNum=" + n + "'>Use it</a> | " + back + "</p><script>location.href='smr://pdReflesh';</script>");
		case "/rookies/cookiebox":
			for (JSONObject o : L("products"))
				s.append("<p>" + esc(o.getString("title")) + ": " + item(me, o.getString("code")) + "</p>");
			return html("Cookie box", s + "<p>Stamps: " + me.optInt("stamps") + "</p>");
		}
		return html("Not found", "<p>There is no such page.</p>");
	}

	// ---------------------------------------------------------------- placeholder media

	/** A 64x64 PNG in one solid colour taken from the name, so different images look different. */
	private static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		byte[] row = new byte[1 + 64 * 3];
		for (int x = 0; x < 64 * 3; x++)
			row[1 + x] = (byte) (64 + (h >> x % 3 * 7 & 127));
		ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(z);
		for (int y = 0; y < 64; y++)
			dz.write(row);
		dz.close();
		DataOutputStream d = new DataOutputStream(o);
		d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] b) throws IOException {
		CRC32 c = new CRC32();
		c.update(type.getBytes(ISO));
		c.update(b);
		d.writeInt(b.length);
		d.write(type.getBytes(ISO));
		d.write(b);
		d.writeInt((int) c.getValue());
	}

	/** Half a second of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
	private static byte[] wav() {
		ByteBuffer b = ByteBuffer.allocate(4044).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(ISO)).putInt(4036).put("WAVEfmt ".getBytes(ISO)).putInt(16).putShort((short) 1).putShort((short) 1)
			.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO)).putInt(4000);
		for (int i = 0; i < 4000; i++)
			b.put((byte) (128 + 40 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
		return b.array();
	}
}
