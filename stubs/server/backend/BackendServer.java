/*
 * Small working stand-in for the app's backend, which can't be reached from here. It answers every
 * path the app calls on 127.0.0.1 in the reply form HttpData reads ({"status", "info", "data"}),
 * keeps users, carts, addresses and orders in memory, seeds the deals from stubs/data/deals.json,
 * and computes each reply from its input.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellarix.tuan.util.Client;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle decodes the query and the form body into one key-sorted map, logs the request, and, under
 * the server's lock, lets answer choose the reply by path. The paths in answer's first switch need
 * no user; every other path first resolves one through user(). A JSONException or runtime error
 * while answering becomes a status 0 reply. User ids, cart row ids, address ids and the last
 * digits of order ids all come from the single nextId counter, which reset sets back to 1.
 */
public class BackendServer {
	private static BackendServer shared;

	private final HttpServer http;
	private final String root;
	private final long started = System.currentTimeMillis();
	private final List<String> requests = new ArrayList<String>();
	private final List<String> uris = new ArrayList<String>();
	private List<JSONObject> deals;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Map<String, JSONObject>> carts = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
	private int nextId = 1;

	/** One server per JVM; the app is pointed at it through the system property tuan.api.root. */
	public static synchronized BackendServer shared() throws IOException {
		if (shared == null) {
			shared = new BackendServer();
			System.setProperty("tuan.api.root", shared.getRoot());
		}
		return shared;
	}

	private BackendServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/app/", this::handle);
		http.start();
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
		reset();
	}

	public String getRoot() {
		return root;
	}

	/** Forgets users, carts, addresses, orders and the request log, and reloads the deals. */
	public synchronized void reset() throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/data/deals.json")), "UTF-8");
		try {
			JSONArray array = new JSONArray(seed);
			deals = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				deals.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		users.clear();
		tokens.clear();
		carts.clear();
		addresses.clear();
		orders.clear();
		requests.clear();
		uris.clear();
		nextId = 1;
	}

	/** Each request so far as "path?key=value&...", keys sorted. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** Each request's URI, query included, as an access log keeps it. */
	public synchronized List<String> getUris() {
		return new ArrayList<String>(uris);
	}

	/** What Alipay's notice to the server does: the order counts as paid. */
	public synchronized void markPaid(String orderId) throws JSONException {
		for (List<JSONObject> list : orders.values()) {
			for (JSONObject order : list) {
				if (order.getString("orderId").equals(orderId)) {
					order.put("status", 1);
				}
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/app/".length());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		// Picture requests are neither logged nor answered under the lock.
		if (path.startsWith("image/")) { // every picture URL gets a 16 x 16 PNG of the app's own
			body = Files.readAllBytes(Paths.get("src/main/res/drawable/meau_bg.png"));
			type = "image/png";
		} else {
			Map<String, String> p = new TreeMap<String, String>();
			decode(exchange.getRequestURI().getRawQuery(), p);
			// The body is decoded after the query into the same map, so a body field overrides a
			// query field with the same key.
			decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), p);
			String reply;
			synchronized (this) {
				StringBuilder line = new StringBuilder(path);
				for (Map.Entry<String, String> e : p.entrySet()) {
					line.append(line.indexOf("?") < 0 ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
				}
				requests.add(line.toString());
				uris.add(exchange.getRequestURI().toString());
				try {
					reply = answer(path, p).toString();
				} catch (JSONException | RuntimeException e) {
					reply = "{\"status\":0,\"info\":\"请求有误\"}";
				}
			}
			body = reply.getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// A request to /app/ itself still gets its JSON reply, but with status 404.
		exchange.sendResponseHeaders(path.isEmpty() ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "groupon/get_groupon_list":
			return ok("", page(filter(p.get("type"), null), p));
		case "groupon/search_groupon":
			return ok("", list(filter(null, p.get("searchText"))));
		case "groupon/get_groupon_advert":
			return ok("", new JSONObject().put("imageUrl", root + "image/advert.png"));
		case "groupon/get_groupon_detail": {
			JSONObject deal = deal(p.get("gid"));
			return deal == null ? fail("团购不存在") : ok("", show(deal));
		}
		case "account/get_register":
			return register(p);
		case "account/get_login": {
			for (JSONObject user : users.values()) {
				if (user.getString("email").equals(p.get("userName")) && user.getString("password").equals(p.get("password"))) {
					return login(user, "登录成功");
				}
			}
			return fail("邮箱或密码错误");
		}
		}
		JSONObject user = user(p);
		if (user == null) {
			return fail("请先登录");
		}
		String uid = user.getString("uid");
		switch (path) {
		case "userinfo/get_profile":
			return ok("", profile(user));
		case "userinfo/update_profile":
			return updateProfile(user, p);
		case "userinfo/get_my_orders": {
			List<JSONObject> mine = new ArrayList<JSONObject>(list(orders, uid));
			Collections.reverse(mine);
			return ok("", page(mine, p));
		}
		case "cart/get_product_list":
			return ok("", list(new ArrayList<JSONObject>(cart(uid).values())));
		case "cart/add_cart":
			return addCart(uid, p);
		case "cart/remove_cart":
			return removeCart(uid, p);
		case "order/add_consignee_info": {
			JSONObject address = new JSONObject().put("id", String.valueOf(nextId++));
			list(addresses, uid).add(fill(address, p, "name", "mobile", "zip", "province", "city", "area", "address"));
			return ok("添加收货地址成功", null);
		}
		case "order/update_consignee_info":
			return updateAddress(uid, p);
		case "order/get_checkout_config":
			return ok("", checkoutConfig(uid));
		case "order/checkout":
			return checkout(uid, p);
		case "order/wireless_trade": {
			JSONObject order = order(uid, p.get("orderId"));
			if (order == null) {
				return fail("订单不存在");
			}
			return ok("", "partner=\"tuan\"&out_trade_no=\"" + order.getString("orderId") + "\"&subject=\"团购订单"
					+ order.getString("orderId") + "\"&total_fee=\"" + order.getString("amount") + "\"");
		}
		default:
			return fail("未知接口 " + path);
		}
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString("email").equals(p.get("email"))) {
				return fail("该邮箱已注册");
			}
		}
		String uid = String.valueOf(nextId++);
		JSONObject user = new JSONObject().put("uid", uid).put("email", p.get("email")).put("password", p.get("password"))
				.put("cell", p.get("mobilePhone")).put("IMEI", p.get("IMEI")).put("nickName", "").put("sex", 0).put("city", "")
				.put("birth", "").put("skin", "").put("hair", "").put("buautyCost", "").put("signature", "");
		users.put(uid, user);
		return login(user, "注册成功");
	}

	private JSONObject login(JSONObject user, String info) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("uid"));
		return ok(info, new JSONObject().put("uid", user.getString("uid")).put("token", token));
	}

	/** The user of the token, else of the uid or userId parameter. */
	private JSONObject user(Map<String, String> p) {
		// A known token wins; with no known token, a bare uid or userId parameter is enough to act
		// as that user.
		String uid = tokens.get(p.get("token"));
		if (uid == null) {
			uid = p.containsKey("uid") ? p.get("uid") : p.get("userId");
		}
		return uid == null ? null : users.get(uid);
	}

	private JSONObject profile(JSONObject user) throws JSONException {
		JSONObject profile = new JSONObject(user.toString());
		profile.remove("password");
		profile.remove("IMEI");
		profile.put("avatar", root + "image/avatar" + user.getString("uid") + ".png");
		return profile;
	}

	private JSONObject updateProfile(JSONObject user, Map<String, String> p) throws JSONException {
		fill(user, p, "nickName", "email", "cell", "skin", "hair", "buautyCost", "signature");
		if (p.containsKey("sex")) {
			user.put("sex", Integer.parseInt(p.get("sex")));
		}
		if (p.containsKey("birth")) {
			String[] birth = p.get("birth").split("-"); // "2012-M-D" is kept as "M/D"
			user.put("birth", Integer.parseInt(birth[1]) + "/" + Integer.parseInt(birth[2]));
		}
		return ok("更新个人信息成功", null);
	}

	private JSONObject addCart(String uid, Map<String, String> p) throws JSONException {
		JSONObject deal = deal(p.get("gId"));
		int count = Integer.parseInt(p.get("gCount"));
		if (deal == null || count < 1) {
			return fail(deal == null ? "团购不存在" : "数量有误");
		}
		Map<String, JSONObject> cart = cart(uid);
		for (JSONObject item : cart.values()) {
			if (item.getInt("gid") == deal.getInt("gid")) {
				item.put("gCount", item.getInt("gCount") + count);
				return ok("加入购物车成功", null);
			}
		}
		String pId = String.valueOf(nextId++);
		cart.put(pId, new JSONObject().put("pId", pId).put("gid", deal.getInt("gid")).put("gTitle", deal.getString("gTitle"))
				.put("gLPic", root + deal.getString("gLPic")).put("gPrice", price(deal, "gPrice"))
				.put("gOriginalPrice", price(deal, "gOriginalPrice")).put("gCount", count));
		return ok("加入购物车成功", null);
	}

	private JSONObject removeCart(String uid, Map<String, String> p) throws JSONException {
		Map<String, JSONObject> cart = cart(uid);
		JSONObject item = cart.get(p.get("pId"));
		if (item == null) {
			return fail("购物车中没有该商品");
		}
		if ("all".equals(p.get("gCount"))) {
			cart.remove(p.get("pId"));
			return ok("删除成功", null);
		}
		int count = Integer.parseInt(p.get("gCount"));
		if (count < 1) {
			return fail("数量有误");
		}
		item.put("gCount", count);
		return ok("更新购物车成功", null);
	}

	private JSONObject updateAddress(String uid, Map<String, String> p) throws JSONException {
		List<JSONObject> mine = list(addresses, uid);
		for (JSONObject address : mine) {
			if (address.getString("id").equals(p.get("addressId"))) {
				if ("delete".equals(p.get("action"))) {
					mine.remove(address);
					return ok("删除收货地址成功", null);
				}
				fill(address, p, "name", "mobile", "zip", "province", "city", "area", "address");
				return ok("修改收货地址成功", null);
			}
		}
		return fail("收货地址不存在");
	}

	private JSONObject checkoutConfig(String uid) throws JSONException {
		JSONArray shopping = new JSONArray();
		for (JSONObject item : cart(uid).values()) {
			shopping.put(new JSONObject().put("gTitle", item.getString("gTitle")).put("gCount", item.getInt("gCount"))
					.put("gPrice", item.getString("gPrice")));
		}
		String total = cartTotal(uid);
		JSONArray post = new JSONArray(); // nothing to send: no post method
		if (shopping.length() > 0) {
			post.put(new JSONObject().put("postId", "1").put("title", "快递").put("price", "10"))
					.put(new JSONObject().put("postId", "2").put("title", "EMS").put("price", "20"));
		}
		return new JSONObject().put("address", list(list(addresses, uid))).put("shoppingList", shopping)
				.put("shouldPay", total).put("actualPay", total).put("isPostFree", 0).put("postMethod", post);
	}

	private JSONObject checkout(String uid, Map<String, String> p) throws JSONException {
		Map<String, JSONObject> cart = cart(uid);
		JSONObject address = null;
		for (JSONObject a : list(addresses, uid)) {
			if (a.getString("id").equals(p.get("addressId"))) {
				address = a;
			}
		}
		if (address == null || cart.isEmpty()) {
			return fail(address == null ? "收货地址不存在" : "购物车是空的");
		}
		String fee = "EMS".equals(p.get("postMethodId")) ? "20" : "10";
		String amount = new BigDecimal(cartTotal(uid)).add(new BigDecimal(fee)).stripTrailingZeros().toPlainString();
		// The seconds of the clock, followed by three digits of nextId: at 1234567 ms with nextId
		// 5, this gives 1234005.
		String orderId = String.valueOf(System.currentTimeMillis() / 1000 * 1000 + nextId++);
		for (JSONObject item : cart.values()) {
			JSONObject deal = deal(item.getString("gid"));
			// Each ordered count is added to the deal's own gCount. Later list and detail replies
			// show the raised count, until reset reloads the deals.
			deal.put("gCount", deal.getInt("gCount") + item.getInt("gCount"));
		}
		list(orders, uid).add(new JSONObject().put("orderId", orderId).put("amount", amount).put("payWay", p.get("payWay"))
				.put("time", System.currentTimeMillis()).put("status", 0));
		cart.clear();
		return ok("下单成功", new JSONObject().put("order_id", orderId).put("price", amount));
	}

	private String cartTotal(String uid) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject item : cart(uid).values()) {
			total = total.add(new BigDecimal(item.getString("gPrice")).multiply(new BigDecimal(item.getInt("gCount"))));
		}
		return total.stripTrailingZeros().toPlainString();
	}

	private List<JSONObject> filter(String type, String text) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject deal : deals) {
			if ((type == null || type.equals(deal.getString("type"))) && (text == null || deal.getString("gTitle").contains(text))) {
				found.add(show(deal));
			}
		}
		return found;
	}

	/** The deal as handed out: pictures under this server, the time left counting down. */
	private JSONObject show(JSONObject deal) throws JSONException {
		JSONObject shown = new JSONObject(deal.toString());
		shown.put("gSPic", root + deal.getString("gSPic")).put("gLPic", root + deal.getString("gLPic"));
		// The time left shrinks with the time since this server started, and never goes below 0.
		shown.put("gLeftTime", Math.max(0, deal.getLong("gLeftTime") - (System.currentTimeMillis() - started)));
		return shown;
	}

	private JSONObject deal(String gid) throws JSONException {
		for (JSONObject deal : deals) {
			if (deal.getString("gid").equals(gid)) {
				return deal;
			}
		}
		return null;
	}

	private JSONObject order(String uid, String orderId) throws JSONException {
		for (JSONObject order : list(orders, uid)) {
			if (order.getString("orderId").equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	private static String price(JSONObject deal, String key) throws JSONException {
		return new BigDecimal(deal.getString(key)).stripTrailingZeros().toPlainString();
	}

	/** Page pageStart (from 1) of Client.PAGE_SIZE items. */
	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int page = p.containsKey("pageStart") ? Integer.parseInt(p.get("pageStart")) : 1;
		// A pageStart of 0 or below gives the first page. A page past the end gives an empty
		// array, because from is capped at the list's size.
		int from = Math.min(all.size(), Math.max(0, (page - 1) * Client.PAGE_SIZE));
		return list(all.subList(from, Math.min(all.size(), from + Client.PAGE_SIZE)));
	}

	private static JSONArray list(List<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items) {
			array.put(item);
		}
		return array;
	}

	private static JSONObject fill(JSONObject target, Map<String, String> p, String... keys) throws JSONException {
		for (String key : keys) {
			if (p.containsKey(key)) {
				target.put(key, p.get(key));
			}
		}
		return target;
	}

	private Map<String, JSONObject> cart(String uid) {
		if (!carts.containsKey(uid)) {
			carts.put(uid, new LinkedHashMap<String, JSONObject>());
		}
		return carts.get(uid);
	}

	private static List<JSONObject> list(Map<String, List<JSONObject>> map, String uid) {
		if (!map.containsKey(uid)) {
			map.put(uid, new ArrayList<JSONObject>());
		}
		return map.get(uid);
	}

	private static JSONObject ok(String info, Object data) throws JSONException {
		// A missing payload is sent as an empty string, so "data" is always present in a success
		// reply.
		return new JSONObject().put("status", 1).put("info", info).put("data", data == null ? "" : data);
	}

	private static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("status", 0).put("info", info);
	}

	private static void decode(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			// A pair without "=" is kept as a key with an empty value.
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
