package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's server, which can't be had: a small HTTP server on 127.0.0.1 answering the app's
 * "eportal.*" methods (a POST to /eportal whose form fields are "method" and "params", a JSON object) from the seed
 * data shopserver/seed.json. What the app changes (orders, addresses, bookmarks, comments, scores, activations, free
 * trial applications) is kept in memory. It also serves placeholder images at /images/NAME and plain pages for the
 * articles (/article/NO) and the goods (/item/ID).
 */
public class ShopServer {
	private static final String[] GOODS_KEYS = {"item_id", "sku_code", "item_name", "quantity", "origein_price",
			"actual_price", "store_price", "member_price", "image", "sold_num", "item_type", "hits", "chan_ico"};
	private static final List<String> STATUSES = Arrays.asList("WAIT_BUYER_PAY", "WAIT_SELLER_SEND_GOODS",
			"WAIT_BUYER_CONFIRM_GOODS", "TRADE_FINISHED");
	private static final long HOUR = 3600 * 1000L;

	private final HttpServer http;
	private final String base;
	private final JSONObject db;
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private long nextTid;

	/** A refusal: answered with is_success false and this message. */
	private static class Refuse extends RuntimeException {
		Refuse(String message) {
			super(message);
		}
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private ShopServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
		}
		List<JSONObject> seedOrders = list(db.getJSONArray("orders"));
		db.put("orders", new JSONArray());
		for (JSONObject o : seedOrders) {
			order(o, System.currentTimeMillis() - o.getLong("age_h") * HOUR, o.getString("status"));
		}
		http.createContext("/eportal", this::eportal);
		http.createContext("/", this::page);
		http.start();
	}

	/** The endpoint URL the app's server setting takes. */
	public String url() {
		return base + "/eportal";
	}

	public void stop() {
		http.stop(0);
	}

	private void eportal(HttpExchange x) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String field : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = field.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(field.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(field.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		try {
			send(x, 200, "application/json; charset=utf-8", answer(form.getOrDefault("method", ""),
					form.getOrDefault("params", "{}")).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized JSONObject answer(String method, String params) throws JSONException {
		try {
			return call(method, new JSONObject(params));
		} catch (Refuse | JSONException e) {
			JSONObject r = new JSONObject().put("is_success", false).put("error_code", "1")
					.put("message", e.getMessage()).put("data", "");
			return method.equals("eportal.item.query") ? r.put("total_count", 0) : r;
		}
	}

	private void page(HttpExchange x) throws IOException {
		String[] path = x.getRequestURI().getPath().split("/");
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		if (path.length == 3 && path[1].equals("images")) {
			try (InputStream in = ShopServer.class.getResourceAsStream("images/" + path[2])) {
				body = in == null ? null : in.readAllBytes();
			}
			type = path[2].endsWith(".jpg") ? "image/jpeg" : "image/png";
		} else if (path.length == 3) {
			String html = html(path[1], path[2]);
			body = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(x, 200, type, body);
		}
	}

	private synchronized String html(String kind, String id) {
		JSONObject a = kind.equals("article") ? find("articles", "article_no", id) : kind.equals("item")
				? find("goods", "item_id", id) : null;
		if (a == null) {
			return null;
		}
		String title = a.optString("title", a.optString("item_name"));
		String text = a.optString("content", a.optString("selling_point") + "<br>" + a.optString("sku_style") + "："
				+ a.optString("sku_style_value") + "<br>￥" + a.optString("actual_price"));
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private JSONObject call(String m, JSONObject p) throws JSONException {
		JSONObject r = new JSONObject().put("is_success", true).put("error_code", "0").put("message", "查询成功");
		switch (m) {
		case "eportal.app.version": {
			JSONObject v = db.getJSONObject("app_version").optJSONObject(s(p, "app_id"));
			if (v == null) {
				throw new Refuse("未知的应用");
			}
			return r.put("get_by_apple", v.get("get_by_apple")).put("app_version", v.get("app_version")).put("data", v);
		}
		case "eportal.banner.list": {
			List<Object> a = new ArrayList<>();
			for (JSONObject b : where("banners", "channel_type", s(p, "channel_type"))) {
				a.add(pick(b, "banner_id", "banner_name", "image_url", "banner_type", "banner_value", "remark"));
			}
			return page(r.put("message", "Banner查询成功！"), a, p, "没有广告");
		}
		case "eportal.channel.query": {
			List<Object> a = new ArrayList<>();
			for (JSONObject c : where("channels", "chan_class", s(p, "chan_class"))) {
				a.add(pick(c, "chan_no", "title", "image", "chan_type", "chan_value", "chan_color"));
			}
			return page(r, a, p, "没有频道");
		}
		case "eportal.channel.item.query":
			return page(r, wire(sorted(channelGoods(s(p, "chan_no")), p)), p, null);
		case "eportal.item.query":
			return page(r, wire(sorted(query(p), p)), p, null);
		case "eportal.item.info":
			return r.put("data", detail(goods(s(p, "item_id")), p));
		case "eportal.item.findbyids": {
			List<JSONObject> a = new ArrayList<>();
			for (String id : s(p, "item_ids").split(",")) {
				JSONObject g = find("goods", "item_id", id.trim());
				if (g != null) {
					a.add(g);
				}
			}
			return page(r, wire(a), p, "商品不存在");
		}
		case "eportal.item.comment.list": {
			List<Object> a = new ArrayList<>();
			for (JSONObject c : where("comments", "item_id", goods(s(p, "item_id")).getString("item_id"))) {
				a.add(0, pick(c, "buyer_id", "wtc_card_no", "message", "created"));
			}
			return page(r, a, p, null);
		}
		case "eportal.item.comment.add": {
			JSONObject g = goods(s(p, "item_id"));
			String buyer = buyer(p), card = s(p, "wtc_card_no");
			if (s(p, "message").trim().isEmpty()) {
				throw new Refuse("请填写评论内容");
			}
			db.getJSONArray("comments").put(new JSONObject().put("item_id", g.getString("item_id"))
					.put("buyer_id", card.isEmpty() ? buyer : card.replaceAll("(?<=^.{4}).*(?=.{4}$)", "****"))
					.put("wtc_card_no", card).put("message", s(p, "message")).put("created", time.format(new Date())));
			return r.put("message", "评论成功");
		}
		case "eportal.item.score.add": {
			String id = goods(s(p, "item_id")).getString("item_id"), buyer = buyer(p);
			int score = p.getInt("score");
			if (score < 0 || score > 5) {
				throw new Refuse("评分应在0到5之间");
			}
			JSONObject old = null;
			for (JSONObject c : where("scores", "item_id", id)) {
				old = buyer.equals(c.getString("buyer")) ? c : old;
			}
			if (old == null) {
				db.getJSONArray("scores").put(old = new JSONObject().put("item_id", id).put("buyer", buyer));
			}
			old.put("score", score);
			return r.put("message", "评分成功");
		}
		case "eportal.item.bookmark.add": {
			String id = goods(s(p, "item_id")).getString("item_id"), buyer = buyer(p);
			JSONArray marks = db.getJSONArray("bookmarks");
			int at = -1;
			for (int i = 0; i < marks.length(); i++) {
				JSONObject b = marks.getJSONObject(i);
				at = id.equals(b.getString("item_id")) && buyer.equals(b.getString("buyer")) ? i : at;
			}
			if (s(p, "mark_type").equals("ADD")) {
				if (at >= 0) {
					throw new Refuse("该商品已在收藏夹中");
				}
				marks.put(new JSONObject().put("item_id", id).put("buyer", buyer));
				return r.put("message", "收藏成功");
			}
			if (!s(p, "mark_type").equals("DEL") || at < 0) {
				throw new Refuse("收藏夹中没有该商品");
			}
			marks.remove(at);
			return r.put("message", "删除成功");
		}
		case "eportal.item.bookmark.list": {
			List<JSONObject> a = new ArrayList<>();
			for (JSONObject b : where("bookmarks", "buyer", buyer(p))) {
				a.add(goods(b.getString("item_id")));
			}
			return page(r, wire(a), p, "你没有收藏记录");
		}
		case "eportal.category.list": {
			String parent = s(p, "parent_id").isEmpty() ? "0" : s(p, "parent_id");
			List<Object> a = new ArrayList<>();
			for (JSONObject c : where("categories", "parent_id", parent)) {
				boolean children = !where("categories", "parent_id", c.getString("cate_id")).isEmpty();
				a.add(pick(c, "cate_id", "parent_id", "cate_name").put("is_parent", children ? "1" : "0"));
			}
			return page(r, a, p, "没有下级分类");
		}
		case "eportal.brand.list":
			return page(r, all("brands"), p, "没有品牌");
		case "eportal.bulletin.list": {
			String content = db.getJSONObject("bulletins").optString(s(p, "bulletin_class"), null);
			if (content == null) {
				throw new Refuse("没有公告");
			}
			return r.put("data", new JSONObject().put("content", content));
		}
		case "eportal.coupon.query":
			return page(r, all("coupons"), p, "暂无优惠券");
		case "eportal.leaflets.list":
			return page(r, all("leaflets"), p, null);
		case "eportal.member.login": {
			JSONObject c = find("cards", "wtc_card_no", s(p, "wtc_card_no"));
			if (c != null && !active(c)) {
				throw new Refuse("该会员卡尚未激活");
			}
			if (c == null || !c.getString("password").equals(s(p, "password"))) {
				throw new Refuse("卡号或密码错误");
			}
			return r.put("message", "登录成功").put("data", pick(c, "card_status", "acct_type", "status"));
		}
		case "eportal.member.points": {
			JSONObject c = card(p), profile = c.getJSONObject("profile");
			if (c.getJSONArray("points").length() == 0) {
				throw new Refuse("暂无积分记录");
			}
			return r.put("data", new JSONObject().put("first_name", profile.optString("first_name"))
					.put("last_name", profile.optString("last_name")).put("point_values", c.getJSONArray("points")));
		}
		case "eportal.member.profile.query":
			return r.put("data", pick(card(p).getJSONObject("profile"), "first_name", "last_name", "title", "dob",
					"mobile", "personal_income", "household_income", "promotion_flag", "promotion_agree", "zip_code",
					"city_code", "address", "email", "job_type", "marital_status", "no_child"));
		case "eportal.member.activation": {
			JSONObject c = card(p);
			if (active(c)) {
				throw new Refuse("该会员卡已激活");
			}
			if (!c.getString("code").equals(s(p, "init_password"))) {
				throw new Refuse("识别码不正确");
			}
			if (s(p, "first_name").isEmpty() || s(p, "last_name").isEmpty()) {
				throw new Refuse("请填写姓名");
			}
			if (day(s(p, "dob")).isEmpty()) {
				throw new Refuse("出生日期不正确");
			}
			if (!s(p, "mobile").matches("1\\d{10}")) {
				throw new Refuse("手机号码不正确");
			}
			if (!s(p, "terms_private").equals("Y")) {
				throw new Refuse("请同意用户条款");
			}
			c.put("card_status", "ACTIVE").put("password", s(p, "init_password"));
			c.getJSONObject("profile").put("first_name", s(p, "first_name")).put("last_name", s(p, "last_name"))
					.put("dob", day(s(p, "dob"))).put("mobile", s(p, "mobile"));
			return r.put("message", "激活成功，请用识别码作为密码登录");
		}
		case "eportal.member.findcardno":
			for (JSONObject c : list(db.getJSONArray("cards"))) {
				JSONObject profile = c.getJSONObject("profile");
				if (active(c) && !day(s(p, "dob")).isEmpty() && day(s(p, "dob")).equals(profile.optString("dob"))
						&& s(p, "mobile").equals(profile.optString("mobile"))) {
					return r.put("data", pick(c, "wtc_card_no"));
				}
			}
			throw new Refuse("没有找到与手机号码和生日相符的会员卡");
		case "eportal.member.freetrial.query":
			return r.put("data", pick(db.getJSONObject("freetrial"), "phase", "title", "image_url"));
		case "eportal.member.freetrial.apply": {
			JSONObject trial = db.getJSONObject("freetrial");
			if (!trial.getString("phase").equals(s(p, "phase"))) {
				throw new Refuse("该期试用活动已结束");
			}
			if (!active(card(p))) {
				throw new Refuse("该会员卡尚未激活");
			}
			if (s(p, "user_name").isEmpty() || s(p, "address").isEmpty() || !s(p, "mobile").matches("1\\d{10}")) {
				throw new Refuse("请填写姓名、手机号码和地址");
			}
			JSONArray applied = trial.getJSONArray("applied");
			for (JSONObject a : list(applied)) {
				if (a.getString("wtc_card_no").equals(s(p, "wtc_card_no"))) {
					throw new Refuse("该会员卡已申领过本期试用");
				}
			}
			applied.put(pick(p, "wtc_card_no", "app_id", "user_name", "mobile", "address"));
			return r.put("message", "申领成功，我们将以短信通知您");
		}
		case "eportal.member.address.list": {
			List<Object> a = new ArrayList<>(where("addresses", "wtc_card_no", card(p).getString("wtc_card_no")));
			return page(r, a, p, null);
		}
		case "eportal.member.address.add": {
			card(p);
			long id = 1;
			for (JSONObject a : list(db.getJSONArray("addresses"))) {
				id = Math.max(id, Long.parseLong(a.getString("address_id")) + 1);
			}
			JSONObject a = address(new JSONObject().put("address_id", String.valueOf(id)), p);
			db.getJSONArray("addresses").put(a);
			return r.put("message", "地址已添加").put("data", pick(a, "address_id"));
		}
		case "eportal.member.address.update": {
			JSONObject a = find("addresses", "address_id", s(p, "address_id"));
			if (a == null || !a.getString("wtc_card_no").equals(s(p, "wtc_card_no"))) {
				throw new Refuse("地址不存在");
			}
			return r.put("message", "地址已修改").put("data", pick(address(a, p), "address_id"));
		}
		case "eportal.member.address.delete": {
			JSONArray all = db.getJSONArray("addresses");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("address_id").equals(s(p, "address_id"))) {
					all.remove(i);
					return r.put("message", "地址已删除").put("data", pick(p, "address_id"));
				}
			}
			throw new Refuse("地址不存在");
		}
		case "eportal.system.area": {
			String parent = s(p, "parent").isEmpty() ? "0" : s(p, "parent");
			List<Object> a = new ArrayList<>();
			for (int i = 0; i < db.getJSONArray("areas").length(); i++) {
				JSONArray area = db.getJSONArray("areas").getJSONArray(i);
				if (String.valueOf(area.get(3)).equals(parent)) {
					a.add(new JSONObject().put("area_id", area.get(0)).put("area_type", area.get(1))
							.put("area_name", area.get(2)).put("parent_id", area.get(3)).put("zip", area.get(4)));
				}
			}
			return page(r, a, p, "没有下级地区");
		}
		case "eportal.system.article.query": {
			List<Object> a = new ArrayList<>();
			for (JSONObject article : where("articles", "article_class", s(p, "article_class"))) {
				a.add(pick(article, "article_no", "title", "url").put("content",
						s(p, "show_detail").equals("1") ? article.getString("content") : ""));
			}
			return page(r, a, p, "没有文章");
		}
		case "eportal.system.phone":
			return page(r, all("phones"), p, "没有客服电话");
		case "eportal.order.settle": {
			if (!s(p, "receiver_district").isEmpty()
					&& !area(s(p, "receiver_state"), s(p, "receiver_city"), s(p, "receiver_district"))) {
				throw new Refuse("收货地区不正确：" + s(p, "receiver_district"));
			}
			JSONObject settle = settle(p.getJSONArray("items"), member(p));
			return r.put("message", "结算成功").put("data", settle);
		}
		case "eportal.order.confirm": {
			buyer(p);
			if (s(p, "receiver_name").isEmpty() || s(p, "receiver_address").isEmpty()) {
				throw new Refuse("请填写收货地址");
			}
			JSONObject o = order(p, System.currentTimeMillis(), STATUSES.get(0));
			return r.put("message", "订单提交成功").put("data", pick(o, "tid", "created", "payment"));
		}
		case "eportal.order.query": {
			String buyer = buyer(p), tid = s(p, "tid");
			String since = time.format(new Date(System.currentTimeMillis() - 90 * 24 * HOUR));
			List<JSONObject> orders = new ArrayList<>();
			for (JSONObject o : list(db.getJSONArray("orders"))) {
				if (buyer.equals(key(o)) && (tid.isEmpty() || tid.equals(o.getString("tid")))
						&& (!s(p, "is_recent").equals("1") || o.getString("created").compareTo(since) >= 0)) {
					orders.add(o);
				}
			}
			orders.sort(Comparator.comparing((JSONObject o) -> o.optString("created")).reversed());
			List<Object> a = new ArrayList<>();
			for (JSONObject o : orders) {
				a.add(pick(o, "tid", "status", "created", "item_num", "total_fee", "payment", "pay_time",
						"delivery_time", "end_time"));
			}
			return page(r, a, p, null);
		}
		case "eportal.order.info":
			return r.put("data", tid(s(p, "tid")));
		case "eportal.order.close": {
			JSONObject o = tid(s(p, "tid"));
			if (!key(o).equals(key(p))) {
				throw new Refuse("订单不存在");
			}
			if (!o.getString("status").equals(STATUSES.get(0))) {
				throw new Refuse("只能关闭等待付款的订单");
			}
			String now = time.format(new Date());
			o.put("status", "TRADE_CLOSED").put("end_time", now).put("modifed", now);
			return r.put("message", "订单已关闭").put("data", pick(o, "tid"));
		}
		default:
			throw new Refuse("未知的方法：" + m);
		}
	}

	/** Answers a list: its whole length as total_count, the page asked for (all when none) as data. */
	private static JSONObject page(JSONObject r, List<Object> all, JSONObject p, String whenEmpty)
			throws JSONException {
		if (all.isEmpty() && whenEmpty != null) {
			throw new Refuse(whenEmpty);
		}
		int size = Math.max(1, p.optInt("page_size", all.size()));
		int from = (Math.max(1, p.optInt("page_no", 1)) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			a.put(all.get(i));
		}
		return r.put("total_count", all.size()).put("data", a);
	}

	/** Goods as lists carry them: the list keys and the average score ("" when unrated). */
	private List<Object> wire(List<JSONObject> goods) throws JSONException {
		List<Object> a = new ArrayList<>();
		for (JSONObject g : goods) {
			double sum = 0;
			List<JSONObject> scores = where("scores", "item_id", g.getString("item_id"));
			for (JSONObject sc : scores) {
				sum += sc.getInt("score");
			}
			a.add(pick(g, GOODS_KEYS).put("item_score",
					scores.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", sum / scores.size())));
		}
		return a;
	}

	/** eportal.item.info: the goods with photos, sku and the ids of the list it was opened from. */
	private JSONObject detail(JSONObject g, JSONObject p) throws JSONException {
		String id = g.getString("item_id"), from = s(p, "from_type"), value = s(p, "from_value");
		List<JSONObject> fromList = from.equals("PROMO") ? channelGoods(value)
				: from.equals("CATE") ? query(new JSONObject().put("cid", value).put("item_type", s(p, "item_type")))
				: from.equals("BRAND") ? query(new JSONObject().put("brand_id", value).put("item_type", s(p, "item_type")))
				: new ArrayList<>();
		List<String> related = new ArrayList<>();
		for (JSONObject o : sorted(fromList, p)) {
			related.add(o.getString("item_id"));
		}
		JSONObject d = (JSONObject) wire(List.of(g)).get(0);
		JSONArray photos = new JSONArray();
		JSONArray urls = g.getJSONArray("photos");
		for (int i = 0; i < urls.length(); i++) {
			photos.put(new JSONObject().put("photo_id", id + "-" + (i + 1)).put("photo_small", urls.get(i))
					.put("photo_medium", urls.get(i)).put("photo_big", urls.get(i)));
		}
		JSONObject sku = pick(g, "item_id", "sku_code", "sku_style", "sku_style_value", "quantity", "actual_price")
				.put("sku_id", g.getString("sku_code"));
		return d.put("selling_point", g.optString("selling_point")).put("photo_small", g.get("image"))
				.put("photo_medium", g.get("image")).put("photo_big", urls.length() > 0 ? urls.get(0) : g.get("image"))
				.put("item_url", base + "/item/" + id).put("item_photos", photos).put("item_skus", new JSONArray().put(sku))
				.put("related_ids", String.join(",", related.contains(id) ? related : List.of(id)));
	}

	private List<JSONObject> channelGoods(String chan_no) throws JSONException {
		JSONObject c = find("channels", "chan_no", chan_no);
		if (c == null) {
			throw new Refuse("频道不存在");
		}
		List<JSONObject> a = new ArrayList<>();
		for (int i = 0; i < c.getJSONArray("items").length(); i++) {
			a.add(goods(c.getJSONArray("items").getString(i)));
		}
		return a;
	}

	/** eportal.item.query's filters; an empty or absent value does not filter. */
	private List<JSONObject> query(JSONObject p) {
		List<JSONObject> a = new ArrayList<>();
		String cid = s(p, "cid");
		for (JSONObject g : list(db.optJSONArray("goods"))) {
			JSONObject cate = find("categories", "cate_id", g.optString("cate_id"));
			if ((cid.isEmpty() || cate != null && (cid.equals(cate.optString("cate_id"))
					|| cid.equals(cate.optString("parent_id")))) && is(g, "brand_id", p, "brand_id")
					&& is(g, "promotion_type", p, "promotion_type") && is(g, "item_type", p, "item_type")
					&& g.optString("item_name").contains(s(p, "keyword"))) {
				a.add(g);
			}
		}
		return a;
	}

	/** order_by VIEW (hits), PRICE, SOLD or DISCOUNT (price to original price); order_seq 0 up, 1 down. */
	private static List<JSONObject> sorted(List<JSONObject> goods, JSONObject p) {
		String by = s(p, "order_by");
		if (by.isEmpty()) {
			return goods;
		}
		if (!Arrays.asList("VIEW", "PRICE", "SOLD", "DISCOUNT").contains(by)) {
			throw new Refuse("排序方式不正确");
		}
		Comparator<JSONObject> c = Comparator.comparingDouble((JSONObject g) -> by.equals("VIEW") ? d(g, "hits")
				: by.equals("PRICE") ? d(g, "actual_price") : by.equals("SOLD") ? d(g, "sold_num")
				: d(g, "actual_price") / d(g, "origein_price"));
		goods.sort(p.optInt("order_seq") == 1 ? c.reversed() : c);
		return goods;
	}

	/** The fees of the lines sent (sku_code, quantity), at member price for a card holder, with the post fee rule. */
	private JSONObject settle(JSONArray items, boolean member) throws JSONException {
		JSONArray lines = new JSONArray();
		double total = 0, discount = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject g = find("goods", "sku_code", s(it, "sku_code"));
			if (g == null) {
				throw new Refuse("商品不存在：" + s(it, "item_name"));
			}
			int q = it.optInt("quantity");
			if (q < 1 || q > g.optInt("quantity")) {
				throw new Refuse("购买数量不正确：" + g.getString("item_name"));
			}
			double price = d(g, "actual_price"), cut = member ? Math.max(0, price - d(g, "member_price")) * q : 0;
			lines.put(pick(g, "item_id", "sku_code", "item_name").put("record_id", i + 1).put("item_photo", g.get("image"))
					.put("quantity", q).put("origein_price", d(g, "origein_price")).put("actual_price", price)
					.put("total_fee", round(price * q)).put("discount_fee", round(cut)).put("payment", round(price * q - cut)));
			total += price * q;
			discount += cut;
		}
		if (lines.length() == 0) {
			throw new Refuse("没有要结算的商品");
		}
		JSONObject post = db.getJSONObject("post");
		double fee = total - discount >= post.getDouble("free_post_from") ? 0 : post.getDouble("post_fee");
		return new JSONObject().put("total_fee", round(total)).put("discount_fee", round(discount)).put("post_fee", fee)
				.put("payment", round(total - discount + fee)).put("settle_items", lines)
				.put("promotion_details", new JSONArray());
	}

	/** Creates an order from the buyer, receiver and order_items of src, at the given time and status. */
	private JSONObject order(JSONObject src, long created, String status) throws JSONException {
		JSONObject o = settle(src.getJSONArray("order_items"), member(src));
		String tid = src.has("tid") ? src.getString("tid") : String.valueOf(nextTid);
		nextTid = Math.max(nextTid, Long.parseLong(tid) + 1);
		JSONArray lines = (JSONArray) o.remove("settle_items");
		int num = 0;
		for (JSONObject line : list(lines)) {
			line.put("order_id", tid).put("refund_status", "NO_REFUND");
			num += line.getInt("quantity");
		}
		for (String k : new String[] {"buyer_id", "wtc_card_no", "buyer_nick", "buyer_message", "receiver_name",
				"receiver_state", "receiver_city", "receiver_district", "receiver_address", "receiver_zip",
				"receiver_phone", "receiver_mobile", "receiver_email", "wl_name", "wl_no"}) {
			o.put(k, s(src, k));
		}
		int n = STATUSES.indexOf(status);
		long[] at = {created, created + HOUR, created + 24 * HOUR, created + 72 * HOUR};
		o.put("tid", tid).put("status", status).put("item_num", num).put("order_items", lines)
				.put("created", time.format(new Date(created))).put("out_time", time.format(new Date(created + 48 * HOUR)))
				.put("modifed", time.format(new Date(at[n]))).put("pay_system", "ALIPAY")
				.put("pay_time", n >= 1 ? time.format(new Date(at[1])) : "")
				.put("delivery_time", n >= 2 ? time.format(new Date(at[2])) : "")
				.put("end_time", n >= 3 ? time.format(new Date(at[3])) : "");
		db.getJSONArray("orders").put(o);
		return o;
	}

	/** Sets the fields of an address from p; a default address makes the card's others not default. */
	private JSONObject address(JSONObject a, JSONObject p) throws JSONException {
		for (String k : new String[] {"province", "city", "address", "cust_name", "phone_no"}) {
			if (s(p, k).isEmpty()) {
				throw new Refuse("请填写完整的收货地址");
			}
		}
		String card = s(p, "wtc_card_no"), def = s(p, "is_default").equals("1") ? "1" : "0";
		if (def.equals("1")) {
			for (JSONObject other : where("addresses", "wtc_card_no", card)) {
				other.put("is_default", "0");
			}
		}
		for (String k : new String[] {"wtc_card_no", "province", "city", "district", "address", "cust_name", "phone_no"}) {
			a.put(k, s(p, k));
		}
		return a.put("is_default", def);
	}

	/** Whether the names are a province, a city of it and a district of that city in the area table. */
	private boolean area(String... names) throws JSONException {
		String parent = "0";
		for (String name : names) {
			String found = null;
			for (int i = 0; i < db.getJSONArray("areas").length(); i++) {
				JSONArray a = db.getJSONArray("areas").getJSONArray(i);
				found = String.valueOf(a.get(3)).equals(parent) && a.getString(2).equals(name) ? a.getString(0) : found;
			}
			if (found == null) {
				return false;
			}
			parent = found;
		}
		return true;
	}

	private JSONObject goods(String id) {
		JSONObject g = find("goods", "item_id", id);
		if (g == null) {
			throw new Refuse("商品不存在");
		}
		return g;
	}

	private JSONObject card(JSONObject p) {
		JSONObject c = find("cards", "wtc_card_no", s(p, "wtc_card_no"));
		if (c == null) {
			throw new Refuse("会员卡不存在");
		}
		return c;
	}

	private JSONObject tid(String tid) {
		JSONObject o = find("orders", "tid", tid);
		if (o == null) {
			throw new Refuse("订单不存在");
		}
		return o;
	}

	/** A card holder's settle and order go at member price; an unknown or inactive card is refused. */
	private boolean member(JSONObject p) {
		if (s(p, "wtc_card_no").isEmpty()) {
			return false;
		}
		if (!active(card(p))) {
			throw new Refuse("该会员卡尚未激活");
		}
		return true;
	}

	private static boolean active(JSONObject card) {
		return card.optString("card_status").equals("ACTIVE");
	}

	/** The buyer is the card number when one is sent, else buyer_id (the device id). */
	private static String key(JSONObject p) {
		return s(p, "wtc_card_no").isEmpty() ? s(p, "buyer_id") : s(p, "wtc_card_no");
	}

	private static String buyer(JSONObject p) {
		if (key(p).isEmpty()) {
			throw new Refuse("缺少买家信息");
		}
		return key(p);
	}

	/** A date "y-M-d" as yyyy-MM-dd, "" when it is none. */
	private static String day(String s) {
		String[] a = s.split("-");
		try {
			return a.length == 3 ? LocalDate.of(Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()),
					Integer.parseInt(a[2].trim())).toString() : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> a = where(table, key, value);
		return a.isEmpty() ? null : a.get(0);
	}

	private List<Object> all(String table) {
		return new ArrayList<>(list(db.optJSONArray(table)));
	}

	private List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> a = new ArrayList<>();
		for (JSONObject o : list(db.optJSONArray(table))) {
			if (o.optString(key).equals(value)) {
				a.add(o);
			}
		}
		return a;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** A copy of the keys named, "" for an absent one. */
	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			c.put(k, o.isNull(k) ? "" : o.get(k));
		}
		return c;
	}

	private static boolean is(JSONObject g, String key, JSONObject p, String param) {
		return s(p, param).isEmpty() || s(p, param).equals(g.optString(key));
	}

	private static String s(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key);
	}

	private static double d(JSONObject o, String key) {
		return Double.parseDouble(o.optString(key, "0"));
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
