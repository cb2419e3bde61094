// A stand-in for the app's news server, used by the tests and by the start of the app on this machine.
// It answers the app's DBNewsAppService actions, pictures and a few HTML pages on 127.0.0.1, using only the JDK;
// every answer is computed from the state loaded from news-data.json at start.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class StubNewsServer {
	private static final String DATA_RESOURCE = "/newsserver/news-data.json";
	private static final String DATA_FILE = "stubs/newsserver/news-data.json";
	private static final String FILES_RESOURCE = "/newsserver/files/";
	private static final String FILES_DIR = "stubs/newsserver/files/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;

	private String version;
	private Object cover;
	private List<Object> channels, leaders, news, comments, members, votes, goods, houses;
	private final Map<Integer, Set<String>> supports = new HashMap<>();
	private final Map<Integer, Set<Integer>> voters = new HashMap<>();

	private StubNewsServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			load();
		} catch (IOException | RuntimeException e) {
			http.stop(0);
			throw e;
		}
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubNewsServer start(int port) throws IOException {
		return new StubNewsServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubNewsServer server = start(port);
		System.out.println(server.getBaseUrl());
	}

	// ---- loading

	private void load() throws IOException {
		Map<String, Object> d = map(subst(Json.parse(readData()), base));
		version = str(d.get("version"));
		cover = d.get("cover");
		channels = list(d.get("channels"));
		leaders = list(d.get("leaders"));
		news = list(d.get("news"));
		comments = list(d.get("comments"));
		members = list(d.get("members"));
		votes = list(d.get("votes"));
		goods = list(d.get("goods"));
		houses = list(d.get("houses"));
		for (Object s : list(d.get("supports")))
			supports.computeIfAbsent(num(map(s).get("newsid")), k -> new LinkedHashSet<>()).add(str(map(s).get("uuid")));
		for (Object v : votes) {
			Set<Integer> set = new LinkedHashSet<>();
			for (Object m : list(map(v).get("voters"))) set.add(num(m));
			voters.put(num(map(v).get("id")), set);
		}
	}

	private static String readData() throws IOException {
		try (InputStream in = StubNewsServer.class.getResourceAsStream(DATA_RESOURCE)) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
	}

	/** Replaces ${server} by the base URL in every string value. */
	private static Object subst(Object o, String base) {
		if (o instanceof String) return ((String) o).replace("${server}", base);
		if (o instanceof Map) map(o).replaceAll((k, v) -> subst(v, base));
		if (o instanceof List) list(o).replaceAll(v -> subst(v, base));
		return o;
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (last.equals("lookHtmlFromTemplet.do")) { // the news page that copied and shared links open
				path = "/LifePaperApp/html/news/news_Details.html";
				last = "news_Details.html";
				q.put("newsId", q.getOrDefault("newsid", ""));
			}
			if (last.endsWith(".do")) {
				Object answer = action(last.substring(0, last.length() - 3), q);
				if (answer == null) send(ex, 404, TEXT, "unknown action " + last);
				else send(ex, 200, JSON, Json.write(answer));
			} else if (path.startsWith("/img/") || path.startsWith("/filestore/file/") || path.endsWith("/logo.png")) {
				byte[] png = picture(last.replaceFirst("^[SML]_", ""));
				if (png == null) send(ex, 404, TEXT, "no such picture");
				else send(ex, 200, "image/png", png);
			} else {
				String page = html(path, q);
				if (page == null) send(ex, 404, TEXT, "not found");
				else send(ex, 200, HTML, page);
			}
		} catch (RuntimeException e) {
			send(ex, 500, TEXT, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null || raw.isEmpty()) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static byte[] picture(String name) throws IOException {
		if (!name.matches("[A-Za-z0-9][A-Za-z0-9_.-]*\\.png")) return null;
		try (InputStream in = StubNewsServer.class.getResourceAsStream(FILES_RESOURCE + name)) {
			if (in != null) return in.readAllBytes();
		}
		Path p = Paths.get(FILES_DIR + name);
		return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}

	// ---- actions

	private synchronized Object action(String name, Map<String, String> q) {
		switch (name) {
		case "getCategorys": return ok(channels);
		case "getLeaders": return ok(leaders);
		case "getCover": return ok(cover);
		case "getNewsList": {
			int cid = param(q, "cid");
			return ok(newsPage(n -> num(n.get("cid")) == cid, q));
		}
		case "getNewsDetail": {
			Map<String, Object> n = findNews(param(q, "newsid"));
			return n == null ? fail("新闻不存在") : ok(newsOut(n, true));
		}
		case "getLateReadPaper": {
			Map<String, Object> best = null;
			for (Object o : news)
				if (num(ext(map(o)).get("type")) == 3 && (best == null || id(o) > id(best))) best = map(o);
			return best == null ? fail("暂无读报") : ok(newsOut(best, true));
		}
		case "getNewsListBySubjectId": {
			Map<String, Object> s = findNews(param(q, "sid"));
			Set<Integer> ids = new HashSet<>();
			if (s != null) for (Object o : list(s.get("subjectNewsIds"))) ids.add(num(o));
			return ok(newsPage(n -> ids.contains(id(n)), q));
		}
		case "searchNews": {
			String k = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
			return ok(k.isEmpty() ? new ArrayList<>() : newsPage(n -> matches(n, k), q));
		}
		case "newsSupport": return support(param(q, "newsid"), q.getOrDefault("uuid", "").trim());
		case "getCommentList": {
			int newsid = param(q, "newsid");
			if (findNews(newsid) == null) return fail("新闻不存在");
			List<Map<String, Object>> rows = pick(comments, c -> num(c.get("newsid")) == newsid);
			return obj("ret", 1, "listreview", page(rows, param(q, "startid"), param(q, "count"), this::commentOut));
		}
		case "postComment": return postComment(q);
		case "getVoteList": {
			List<Object> out = new ArrayList<>();
			for (Object o : votes) {
				Map<String, Object> v = map(o);
				out.add(obj("id", v.get("id"), "title", v.get("title"), "summary", v.get("summary"), "picture", v.get("picture")));
			}
			return ok(out);
		}
		case "getVoteDetail": {
			Map<String, Object> v = find(votes, param(q, "voteid"));
			if (v == null) return fail("投票不存在");
			int memberid = param(q, "memberid");
			return ok(obj("id", v.get("id"), "title", v.get("title"), "summary", v.get("summary"),
					"multiple", Boolean.TRUE.equals(v.get("multiple")),
					"voted", voters.get(id(v)).contains(memberid), "items", v.get("items")));
		}
		case "postVoteItem": return postVote(q);
		case "login": {
			for (Object o : members) {
				Map<String, Object> m = map(o);
				if (str(m.get("name")).equals(q.get("name")) && str(m.get("password")).equals(q.get("password")))
					return ok(memberOut(m));
			}
			return fail("用户名或密码错误");
		}
		case "updateNickname": {
			String nick = q.getOrDefault("nickname", "").trim();
			if (nick.isEmpty()) return fail("昵称不能为空");
			Map<String, Object> m = find(members, param(q, "memberid"));
			if (m == null) return fail("用户不存在");
			m.put("nickname", nick);
			return ok(memberOut(m));
		}
		case "getVersion": return obj("ret", 1, "version", version);
		default: return null;
		}
	}

	private Object support(int newsid, String uuid) {
		if (findNews(newsid) == null) return fail("新闻不存在");
		if (uuid.isEmpty()) return fail("缺少设备标识");
		Set<String> set = supports.computeIfAbsent(newsid, k -> new LinkedHashSet<>());
		if (!set.add(uuid)) return obj("ret", 2, "msg", "您已经赞过了", "count", set.size());
		return obj("ret", 1, "count", set.size());
	}

	private Object postComment(Map<String, String> q) {
		String content = q.getOrDefault("content", "").trim();
		if (content.isEmpty()) return fail("评论内容不能为空");
		if (content.codePointCount(0, content.length()) > 200) return fail("评论内容不能超过200字");
		Map<String, Object> member = find(members, param(q, "memberid"));
		if (member == null) return fail("请先登录");
		int newsid = param(q, "newsid");
		if (findNews(newsid) == null) return fail("新闻不存在");
		int replyid = Math.max(param(q, "replyid"), 0);
		if (replyid > 0) {
			Map<String, Object> r = find(comments, replyid);
			if (r == null || num(r.get("newsid")) != newsid) return fail("回复的评论不存在");
		}
		int newId = 0;
		for (Object c : comments) newId = Math.max(newId, id(c));
		newId++;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		comments.add(obj("id", newId, "newsid", newsid, "memberid", id(member), "nickname", member.get("nickname"),
				"content", content, "replyid", replyid, "time", time));
		return obj("ret", 1, "msg", "评论成功", "id", newId);
	}

	private Object postVote(Map<String, String> q) {
		Map<String, Object> member = find(members, param(q, "memberid"));
		if (member == null) return fail("请先登录");
		Map<String, Object> vote = null;
		List<Map<String, Object>> chosen = new ArrayList<>();
		for (String s : q.getOrDefault("ids", "").split("[,#]+")) {
			if (s.trim().isEmpty()) continue;
			int itemId = toInt(s.trim());
			Map<String, Object> item = null, owner = null;
			for (Object v : votes) {
				Map<String, Object> found = find(list(map(v).get("items")), itemId);
				if (found != null) { item = found; owner = map(v); }
			}
			if (item == null || (vote != null && vote != owner)) return fail("投票失败");
			vote = owner;
			if (!chosen.contains(item)) chosen.add(item);
		}
		if (chosen.isEmpty() || (chosen.size() > 1 && !Boolean.TRUE.equals(vote.get("multiple")))) return fail("投票失败");
		Set<Integer> done = voters.get(id(vote));
		if (done.contains(id(member))) return obj("ret", 2, "msg", "您已经投过票了");
		for (Map<String, Object> item : chosen) item.put("count", num(item.get("count")) + 1);
		done.add(id(member));
		return obj("ret", 1, "msg", "投票成功");
	}

	// ---- news helpers

	private List<Object> newsPage(Predicate<Map<String, Object>> filter, Map<String, String> q) {
		return page(pick(news, filter), param(q, "startid"), param(q, "count"), n -> newsOut(n, false));
	}

	/** Newest first (id descending), only ids below startid when startid > 0, at most count (10 when count <= 0). */
	private static List<Object> page(List<Map<String, Object>> rows, int startid, int count, Function<Map<String, Object>, Object> out) {
		rows.sort((a, b) -> Integer.compare(id(b), id(a)));
		List<Object> result = new ArrayList<>();
		int max = count <= 0 ? 10 : count;
		for (Map<String, Object> r : rows) {
			if (result.size() >= max) break;
			if (startid <= 0 || id(r) < startid) result.add(out.apply(r));
		}
		return result;
	}

	private static List<Map<String, Object>> pick(List<Object> from, Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : from) if (filter.test(map(o))) out.add(map(o));
		return out;
	}

	private static boolean matches(Map<String, Object> n, String keyword) {
		for (String f : new String[] {"title", "shorttitle", "digest"})
			if (str(n.get(f)).toLowerCase(Locale.ROOT).contains(keyword)) return true;
		return false;
	}

	private Map<String, Object> findNews(int id) {
		return find(news, id);
	}

	private Map<String, Object> newsOut(Map<String, Object> n, boolean detail) {
		Map<String, Object> o = new LinkedHashMap<>(n);
		o.remove("cid");
		o.remove("subjectNewsIds");
		Map<String, Object> ext = new LinkedHashMap<>(ext(n));
		int id = id(n);
		ext.put("reviewcount", pick(comments, c -> num(c.get("newsid")) == id).size());
		o.put("newsPubExt", ext);
		if (detail) o.put("supportcount", supports.getOrDefault(id, Set.of()).size());
		else o.remove("body");
		return o;
	}

	private static Map<String, Object> ext(Map<String, Object> n) {
		return n.get("newsPubExt") instanceof Map ? map(n.get("newsPubExt")) : new LinkedHashMap<>();
	}

	private Object commentOut(Map<String, Object> c) {
		Map<String, Object> o = new LinkedHashMap<>(c);
		Map<String, Object> m = find(members, num(c.get("memberid")));
		if (m != null) o.put("nickname", m.get("nickname"));
		return o;
	}

	private static Map<String, Object> memberOut(Map<String, Object> m) {
		return obj("id", m.get("id"), "nickname", m.get("nickname"), "photo", m.get("photo"));
	}

	// ---- HTML pages

	private synchronized String html(String path, Map<String, String> q) {
		switch (path) {
		case "/LifePaperApp/html/news/news_Details.html": return newsHtml(q);
		case "/LifePaperApp/html/goods/index.html": return listHtml("商品", goods, "/LifePaperApp/html/goods/detail.html");
		case "/LifePaperApp/html/second/Second-handhousing_index.html": return listHtml("二手房", houses, "/LifePaperApp/html/second/detail.html");
		case "/LifePaperApp/html/goods/detail.html": return itemHtml("商品", find(goods, param(q, "id")));
		case "/LifePaperApp/html/second/detail.html": return itemHtml("二手房", find(houses, param(q, "id")));
		default: return null;
		}
	}

	private String newsHtml(Map<String, String> q) {
		Map<String, Object> n = findNews(param(q, "newsId"));
		if (n == null) return null;
		int id = id(n);
		String faces = str(n.get("faceImgPath"));
		String image = faces.isEmpty() ? "" : str(ext(n).get("faceimgpath")) + "/" + faces.split(",")[0];
		Map<String, Object> share = obj("digest", str(n.get("digest")), "title", str(n.get("title")),
				"shorttitle", str(n.get("shorttitle")), "image", image);
		StringBuilder h = head(str(n.get("title")));
		h.append("<h1>").append(esc(str(n.get("title")))).append("</h1>\n<div id=\"body\">").append(str(n.get("body"))).append("</div>\n");
		for (Object p : list(n.get("listpic"))) {
			Map<String, Object> pic = map(p);
			h.append("<p><img src=\"").append(esc(pic.get("filePath") + "/" + pic.get("fileName"))).append("\"><br>")
					.append(esc(str(pic.get("summary")))).append("</p>\n");
		}
		h.append("<p><a href=\"javascript:void(0)\" onclick=\"window.jsObj.support()\">赞</a> | ");
		if ("1".equals(q.get("iscollection")))
			h.append("<a href=\"javascript:void(0)\" onclick=\"window.jsObj.newsdtaildelete(").append(id).append(", ")
					.append(num(n.get("stype"))).append(")\">取消收藏</a> | ");
		else h.append("<a href=\"javascript:void(0)\" onclick=\"window.jsObj.newsdtailcollect(NEWS)\">收藏</a> | ");
		h.append("<a href=\"javascript:void(0)\" onclick=\"window.jsObj.sharenewsdetail('', S.digest, S.title, S.shorttitle, ")
				.append(id).append(", S.image)\">分享</a></p>\n");
		h.append("<script>\nvar NEWS = ").append(Json.write(Json.write(newsOut(n, false)))).append(";\nvar S = ").append(Json.write(share))
				.append(";\nvar imgs = document.getElementsByTagName('img');\n")
				.append("for (var i = 0; i < imgs.length; i++) imgs[i].onclick = function () { window.jsObj.showBigPic(this.src); };\n")
				// The app calls these two: the font bar (0 big, 1 middle, 2 small) and the return from a screen it opened.
				.append("var SIZES = ['20px', '17px', '14px'];\n")
				.append("function setFontSize(i) { document.getElementById('body').style.fontSize = SIZES[i] || SIZES[1]; }\n")
				.append("function initHtml(json, size) {\n var n = (typeof json === 'string' ? JSON.parse(json) : json || {}).data || {};\n")
				.append(" document.getElementsByTagName('h1')[0].textContent = document.title = n.title || '';\n")
				.append(" document.getElementById('body').innerHTML = n.body || '';\n setFontSize(size);\n}\n</script>\n");
		return h.append("</body></html>\n").toString();
	}

	private String listHtml(String title, List<Object> rows, String detailPath) {
		StringBuilder h = head(title);
		h.append("<p><a href=\"javascript:void(0)\" onclick=\"window.jsObj.reback()\">返回</a></p>\n<h1>").append(esc(title)).append("</h1>\n<ul>\n");
		for (Object o : rows) {
			Map<String, Object> r = map(o);
			String url = base + detailPath + "?id=" + id(r);
			h.append("<li><a href=\"javascript:void(0)\" onclick=\"window.jsObj.skip('").append(esc(url)).append("')\">")
					.append(esc(str(r.get("title")))).append("</a> ").append(esc(str(r.get("price")))).append("</li>\n");
		}
		return h.append("</ul>\n</body></html>\n").toString();
	}

	private String itemHtml(String kind, Map<String, Object> r) {
		if (r == null) return null;
		StringBuilder h = head(str(r.get("title")));
		h.append("<p><a href=\"javascript:void(0)\" onclick=\"window.jsObj.reback()\">返回</a></p>\n")
				.append("<h1>").append(esc(str(r.get("title")))).append("</h1>\n<p>").append(esc(kind)).append(" 价格：")
				.append(esc(str(r.get("price")))).append("</p>\n<p>").append(esc(str(r.get("summary")))).append("</p>\n");
		return h.append("</body></html>\n").toString();
	}

	private static StringBuilder head(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
				.append(esc(title)).append("</title></head><body>\n");
	}

	private static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	// ---- small helpers

	private static Map<String, Object> ok(Object data) {
		return obj("ret", 1, "data", data);
	}

	private static Map<String, Object> fail(String msg) {
		return obj("ret", 0, "msg", msg);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> find(List<Object> rows, int id) {
		for (Object o : rows) if (id(o) == id) return map(o);
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	private static int id(Object row) {
		return num(map(row).get("id"));
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : o == null ? -1 : toInt(o.toString());
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static int param(Map<String, String> q, String key) {
		return toInt(q.get(key));
	}

	/** Integer value of s, or -1 when s is missing or not a number. */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A small JSON reader (to Map, List, String, Long, Double, Boolean, null) and writer. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.ws();
			if (p.i < text.length()) throw p.error();
			return v;
		}

		private Object value() {
			ws();
			if (i >= s.length()) throw error();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.startsWith("}", i)) { i++; return m; }
				while (true) {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
					if (!s.startsWith(",", i)) break;
					i++;
				}
				expect('}');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.startsWith("]", i)) { i++; return l; }
				while (true) {
					l.add(value());
					ws();
					if (!s.startsWith(",", i)) break;
					i++;
				}
				expect(']');
				return l;
			}
			if (c == '"') return string();
			if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
			if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
			if (s.startsWith("null", i)) { i += 4; return null; }
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String t = s.substring(start, i);
			try {
				return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
			} catch (NumberFormatException e) {
				throw error();
			}
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw error();
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c != '\\') { b.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				case '"': case '\\': case '/': b.append(e); break;
				default: throw error();
				}
			}
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		private void expect(char c) {
			if (i >= s.length() || s.charAt(i) != c) throw error();
			i++;
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at offset " + i);
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(b, v);
			return b.toString();
		}

		private static void write(StringBuilder b, Object v) {
			if (v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer) {
				b.append(v);
			} else if (v instanceof Number) {
				double d = ((Number) v).doubleValue();
				b.append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
			} else if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					quote(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
					sep = ",";
				}
				b.append('}');
			} else if (v instanceof Collection) {
				b.append('[');
				String sep = "";
				for (Object o : (Collection<?>) v) {
					b.append(sep);
					write(b, o);
					sep = ",";
				}
				b.append(']');
			} else {
				quote(b, v.toString());
			}
		}

		/** Quotes s; also escapes < > & ' and the JS line separators so the result is safe inside HTML script. */
		private static void quote(StringBuilder b, String s) {
			b.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029')
					b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}
}
