/*
 * Part of the backend stand-in (see Backend.java): orders, bids, payment, receipt, rating, cancel
 * and return, and the message box. State lives in seed.json's "orders" object:
 * - records: hand-in order records (the seller's side, listed by jfddjl; the hand-in area appends
 *   new ones), each with its status ddzt;
 * - ddlb: orders (the buyer's side, listed by ddlb): one buyer (userId) on one record (lsjfId),
 *   status ddStatus; an order's status moves together with its record's; a direct purchase in the
 *   market (MarketApi) is an order on a market goods (huopinId, lsjfId ""), shown as its seller's
 *   record;
 * - bids: bids (hpchujia) on a buyer's order, listed to the record's owner by csyxkh;
 * - messages: the message box (csxxhz), one message left by each event.
 * Status codes: 0 未抢单, 2 待议价, 1 待付款, 31/32 待收货, 4 待评价, 5 已评价, 6 订单结束,
 * 71/72 退货待同意. Payment from the balance lowers the buyer's `yue`; WeChat pay is never paid.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderApi {

	static void register(Backend b) {
		// 订单列表 (the session user's orders as buyer); filter "3" matches 31 and 32
		b.api("ddlb", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			String filter = req.get("ddStatus", "");
			JSONArray mine = new JSONArray();
			JSONArray all = data(b).getJSONArray("ddlb");
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				String s = o.getString("ddStatus");
				if (o.getString("userId").equals(user.getString("ID"))
						&& (filter.isEmpty() || s.equals(filter) || filter.equals("3") && s.startsWith("3"))) {
					mine.put(o);
				}
			}
			JSONArray ddlt = new JSONArray();
			JSONArray page = Backend.page(mine, req.get("currentPage"), 6);
			for (int i = 0; i < page.length(); i++) {
				JSONObject o = page.getJSONObject(i);
				ddlt.put(new JSONObject().put("ddId", o.getString("ddId")).put("ddStatus", o.getString("ddStatus"))
						.put("dddlt", dddlt(b, record(b, o))));
			}
			return Backend.arr(Backend.ok(ddlt.length() > 0 ? "获取成功" : "没有更多订单了").put("ddlt", ddlt));
		});

		// 交废订单记录 (the session user's hand-in records, newest first, 8 a page)
		b.api("jfddjl", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONArray mine = newest(data(b).getJSONArray("records"), "userId", user.getString("ID"));
			JSONArray ldlt = new JSONArray();
			JSONArray page = Backend.page(mine, req.get("currentPage"), 8);
			for (int i = 0; i < page.length(); i++) {
				ldlt.put(recordOut(b, page.getJSONObject(i)));
			}
			if (ldlt.length() == 0) {
				return Backend.arr(Backend.result("1", "暂无订单记录").put("ldlt", ldlt));
			}
			return Backend.arr(Backend.ok("获取成功").put("ldlt", ldlt));
		});

		// 历史交废详情: the record, for its owner or its buyer
		b.api("lsjfxq", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject r = record(b, req.get("lsjfId", ""));
			if (r == null || !r.getString("userId").equals(user.getString("ID")) && !isBuyer(b, r, user)) {
				return Backend.arr(Backend.result("1", "订单不存在"));
			}
			JSONObject reply = Backend.ok("获取成功");
			JSONObject out = recordOut(b, r);
			for (java.util.Iterator<String> k = out.keys(); k.hasNext();) {
				String key = k.next();
				reply.put(key, out.get(key));
			}
			return Backend.arr(reply.put("thyy", r.optString("thyy")));
		});

		// 出价: a bid by the buyer on his 待议价 order
		b.api("hpchujia", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("huopinId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID")) || !o.getString("ddStatus").equals("2")) {
				return Backend.arr(Backend.result("1", "该订单不能出价"));
			}
			double jine = money(req.get("hpchujia"));
			if (jine <= 0) {
				return Backend.arr(Backend.result("1", "出价金额有误"));
			}
			JSONObject r = record(b, o.getString("lsjfId"));
			data(b).getJSONArray("bids").put(new JSONObject().put("tjchujiaId", b.newId()).put("ddId", o.getString("ddId"))
					.put("lsjfId", r.getString("lsjfId")).put("userId", user.getString("ID"))
					.put("cjjine", yuan(jine)).put("cjrq", now()));
			if (r.getString("ddzt").equals("0")) {
				r.put("ddzt", "2");
			}
			message(b, r.getString("userId"), "1121", o, user.getString("csName") + " 出价 " + yuan(jine) + " 元");
			return Backend.arr(Backend.ok("出价成功"));
		});

		// 意向客户: the bids on one of the session user's records, newest first, 5 a page
		b.api("csyxkh", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject r = record(b, req.get("lsjfId", ""));
			if (r == null || !r.getString("userId").equals(user.getString("ID"))) {
				return Backend.arr(Backend.result("1", "订单不存在"));
			}
			JSONArray mine = newest(data(b).getJSONArray("bids"), "lsjfId", r.getString("lsjfId"));
			JSONArray lt = new JSONArray();
			JSONArray page = Backend.page(mine, req.get("currentPage"), 5);
			for (int i = 0; i < page.length(); i++) {
				JSONObject bid = page.getJSONObject(i);
				lt.put(new JSONObject().put("tjchujiaId", bid.getString("tjchujiaId"))
						.put("cjr", b.userById(bid.getString("userId")).getString("csName"))
						.put("cjrq", bid.getString("cjrq")).put("cjjine", bid.getString("cjjine")));
			}
			return Backend.arr(Backend.ok(lt.length() > 0 ? "获取成功" : "没有更多出价了").put("tjchujialt", lt));
		});

		// 成交: the record's owner accepts a bid; that order waits for payment, the others end
		b.api("cschengjiao", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject bid = find(data(b).getJSONArray("bids"), "tjchujiaId", req.get("tjchujiaId", ""));
			JSONObject r = bid == null ? null : record(b, bid.getString("lsjfId"));
			JSONObject o = bid == null ? null : order(b, bid.getString("ddId"));
			if (r == null || o == null || !r.getString("userId").equals(user.getString("ID"))) {
				return Backend.arr(Backend.result("1", "出价不存在"));
			}
			if (!o.getString("ddStatus").equals("2")) {
				return Backend.arr(Backend.result("1", "该出价已失效"));
			}
			JSONArray all = data(b).getJSONArray("ddlb");
			for (int i = 0; i < all.length(); i++) {
				JSONObject other = all.getJSONObject(i);
				if (other.getString("lsjfId").equals(r.getString("lsjfId")) && other.getString("ddStatus").equals("2")) {
					other.put("ddStatus", "6");
				}
			}
			o.put("jiage", bid.getString("cjjine"));
			r.put("jiage", bid.getString("cjjine"));
			status(b, o, "1");
			message(b, o.getString("userId"), "1211", o, "您的出价 " + bid.getString("cjjine") + " 元已被接受，请付款");
			return Backend.arr(Backend.ok("成交成功"));
		});

		// 订单商品详情: one of the buyer's orders, with what is to be paid
		b.api("ddxiangqing", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("ddId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID"))) {
				return Backend.arr(Backend.result("1", "订单不存在"));
			}
			JSONObject r = record(b, o);
			return Backend.arr(Backend.ok("获取成功").put("ddId", o.getString("ddId")).put("ddStatus", o.getString("ddStatus"))
					.put("jiage", o.getString("jiage")).put("csuserId", user.getString("ID"))
					.put("maijia", b.userById(r.getString("userId")).getString("csName")).put("leibie", r.getString("leibie"))
					.put("dddlt", dddlt(b, r)));
		});

		// 余额付款: the price leaves the buyer's balance; the order waits for receipt (online)
		b.api("cjhpfk", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("ddId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID")) || !o.getString("ddStatus").equals("1")) {
				return Backend.arr(Backend.result("1", "该订单不是待付款订单"));
			}
			double yue = money(user.getString("yue"));
			double jiage = money(o.getString("jiage"));
			if (yue < jiage) {
				return Backend.arr(Backend.result("1", "余额不足"));
			}
			user.put("yue", yuan(yue - jiage));
			return paid(b, user, o);
		});

		// 确认交易 after a WeChat payment: the order is paid once its WeChat-pay order (the billing
		// stand-in's, kept with the top-ups in account.chongzhi) is; the billing stand-in never pays
		b.api("querenjiaoyi", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("ddId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID")) || !o.getString("ddStatus").equals("1")) {
				return Backend.arr(Backend.result("1", "该订单不是待付款订单"));
			}
			JSONObject zhifu = find(b.db.getJSONObject("account").getJSONArray("chongzhi"), "dingdanbianhao",
					req.get("dingdanbianhao", ""));
			if (zhifu == null) {
				return Backend.arr(Backend.result("1", "支付订单不存在"));
			}
			if (!zhifu.getString("zhifu").equals("已支付")) {
				return Backend.arr(Backend.result("1", "订单未支付"));
			}
			return paid(b, user, o);
		});

		// 确认收货
		b.api("querenshouhuo", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("ddId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID")) || !o.getString("ddStatus").startsWith("3")) {
				return Backend.arr(Backend.result("1", "该订单不是待收货订单"));
			}
			status(b, o, "4");
			message(b, record(b, o).getString("userId"), "1142", o, "买家已确认收货");
			return Backend.arr(Backend.ok("确认收货成功"));
		});

		// 评价: ddfs is the rating (stars × 2)
		b.api("cspingjia", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject o = order(b, req.get("ddId", ""));
			if (o == null || !o.getString("userId").equals(user.getString("ID")) || !o.getString("ddStatus").equals("4")) {
				return Backend.arr(Backend.result("1", "该订单不是待评价订单"));
			}
			o.put("pjnr", req.get("pjnr", "")).put("ddfs", req.get("ddfs", ""));
			status(b, o, "5");
			return Backend.arr(Backend.ok("评价成功"));
		});

		// 取消交废订单: the owner withdraws a record no bid was accepted on
		b.api("csqxwfkjfdd", req -> cancel(b, req, "0", "2"));
		// 支付金额前取消订单: the owner cancels a deal not paid yet
		b.api("cstyqx", req -> cancel(b, req, "1", "1"));

		// 申请退货: the owner asks the buyer to give a paid record back (31 → 71, 32 → 72)
		b.api("sqthtjyfk", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject r = record(b, req.get("lsjfId", ""));
			if (r == null || !r.getString("userId").equals(user.getString("ID")) || !r.getString("ddzt").startsWith("3")) {
				return Backend.arr(Backend.result("1", "该订单不能申请退货"));
			}
			JSONObject o = dealOf(b, r);
			r.put("thyy", req.get("thyy", ""));
			status(b, o, r.getString("ddzt").equals("31") ? "71" : "72");
			message(b, o.getString("userId"), "1171", o, "卖家申请退货：" + req.get("thyy", ""));
			return Backend.arr(Backend.ok("已申请退货，等待对方同意"));
		});

		// 取消订单: the buyer agrees to the return; the order ends and the price is refunded
		b.api("quxiaodingdan", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONObject r = record(b, req.get("lsjfId", ""));
			if (r == null || !r.getString("ddzt").startsWith("7")) {
				return Backend.arr(Backend.result("1", "该订单没有待处理的退货"));
			}
			JSONObject o = dealOf(b, r);
			if (!o.getString("userId").equals(user.getString("ID"))) {
				return Backend.arr(Backend.result("1", "等待对方同意退货"));
			}
			user.put("yue", yuan(money(user.getString("yue")) + money(o.getString("jiage"))));
			status(b, o, "6");
			message(b, r.getString("userId"), "1172", o, "对方已同意退货，订单已取消");
			return Backend.arr(Backend.ok("已同意退货"));
		});

		// 消息盒子: the session user's messages, newest first, 10 a page
		b.api("csxxhz", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONArray mine = newest(data(b).getJSONArray("messages"), "userId", user.getString("ID"));
			JSONArray xhlt = new JSONArray();
			JSONArray page = Backend.page(mine, req.get("currentPage"), 10);
			for (int i = 0; i < page.length(); i++) {
				JSONObject m = page.getJSONObject(i);
				xhlt.put(new JSONObject().put("xxhzId", m.getString("xxhzId")).put("xxlx", m.getString("xxlx"))
						.put("huopintp", b.url(m.getString("huopintp"))).put("huopinName", m.getString("huopinName"))
						.put("ddId", m.getString("ddId")).put("ltId", m.optString("ltId")).put("xxnr", m.getString("xxnr"))
						.put("ckzt", m.getString("ckzt")).put("lsjfId", m.getString("lsjfId")));
			}
			return Backend.arr(Backend.ok(xhlt.length() > 0 ? "获取成功" : "没有更多消息了").put("xhlt", xhlt));
		});
	}

	/** Cancelling by the record's owner, allowed in the two statuses: the record, its orders and bids go. */
	private static Object cancel(Backend b, Backend.Req req, String from, String to) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return noLogin();
		}
		JSONObject r = record(b, req.get("lsjfId", ""));
		if (r == null || !r.getString("userId").equals(user.getString("ID"))
				|| !r.getString("ddzt").equals(from) && !r.getString("ddzt").equals(to)) {
			return Backend.arr(Backend.result("1", "该订单不能取消"));
		}
		String id = r.getString("lsjfId");
		JSONObject first = new JSONObject().put("ddId", "").put("lsjfId", id);
		JSONArray orders = data(b).getJSONArray("ddlb");
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("lsjfId").equals(id)) {
				if (!o.getString("ddStatus").equals("6")) {
					message(b, o.getString("userId"), "1172", o, "卖家已取消订单");
				}
				orders.remove(i);
			}
		}
		message(b, user.getString("ID"), "1202", first, "已取消订单，原因：" + req.get("qxyy", ""));
		remove(data(b).getJSONArray("bids"), "lsjfId", id);
		remove(data(b).getJSONArray("records"), "lsjfId", id);
		return Backend.arr(Backend.ok("取消成功"));
	}

	private static JSONObject data(Backend b) throws JSONException {
		return b.db.getJSONObject("orders");
	}

	private static JSONArray noLogin() throws JSONException {
		return Backend.arr(Backend.result("1", "请先登录"));
	}

	/** A paid order awaits receipt (31) and tells its buyer so. */
	private static JSONArray paid(Backend b, JSONObject user, JSONObject o) throws JSONException {
		status(b, o, "31");
		message(b, user.getString("ID"), "11312", o, "已付款 " + o.getString("jiage") + " 元，等待收货");
		return Backend.arr(Backend.ok("付款成功"));
	}

	/** The entries whose key has this value, newest (last added) first. */
	private static JSONArray newest(JSONArray all, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static void remove(JSONArray list, String key, String value) throws JSONException {
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				list.remove(i);
			}
		}
	}

	private static JSONObject record(Backend b, String lsjfId) throws JSONException {
		return find(data(b).getJSONArray("records"), "lsjfId", lsjfId);
	}

	private static JSONObject order(Backend b, String ddId) throws JSONException {
		return find(data(b).getJSONArray("ddlb"), "ddId", ddId);
	}

	/** An order's record; a direct purchase's is made from its market goods, its seller's. */
	private static JSONObject record(Backend b, JSONObject o) throws JSONException {
		JSONObject g = MarketApi.goods(b, o.optString("huopinId"));
		if (g == null) {
			return record(b, o.getString("lsjfId"));
		}
		return new JSONObject().put("lsjfId", "").put("userId", g.getString("hsuserId")).put("leibie", "废旧电子类")
				.put("ddtjsj", o.getString("tjdate")).put("ldxlt", new JSONArray().put(new JSONObject()
						.put("pinpaiName", g.getString("pinpaiName")).put("wupinName", g.getString("huopinName"))
						.put("guigeName", g.getString("guigeName")).put("miaoshu", g.getString("huopinms"))
						.put("lsjftupiandz", g.getString("hptupian"))));
	}

	/** The order whose bid was accepted on this record (status past 待议价). */
	private static JSONObject dealOf(Backend b, JSONObject r) throws JSONException {
		JSONArray all = data(b).getJSONArray("ddlb");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("lsjfId").equals(r.getString("lsjfId")) && o.getString("ddStatus").equals(r.getString("ddzt"))) {
				return o;
			}
		}
		return null;
	}

	private static boolean isBuyer(Backend b, JSONObject r, JSONObject user) throws JSONException {
		JSONObject o = dealOf(b, r);
		return o != null && o.getString("userId").equals(user.getString("ID"));
	}

	/** An order and its record move together. */
	private static void status(Backend b, JSONObject o, String s) throws JSONException {
		o.put("ddStatus", s);
		record(b, o).put("ddzt", s);
	}

	/** Leaves a message of this type in the user's message box about the order's record. */
	private static void message(Backend b, String userId, String type, JSONObject o, String text) throws JSONException {
		JSONObject r = record(b, o);
		boolean dianzi = r.getString("leibie").equals("废旧电子类");
		JSONObject item = r.getJSONArray("ldxlt").optJSONObject(0);
		data(b).getJSONArray("messages").put(new JSONObject().put("xxhzId", b.newId()).put("userId", userId).put("xxlx", type)
				.put("ddId", o.getString("ddId")).put("lsjfId", r.getString("lsjfId"))
				.put("huopintp", dianzi && item != null ? item.getString("lsjftupiandz") : "/img/shenghuofeiwu.png")
				.put("huopinName", dianzi && item != null ? item.getString("wupinName") : "")
				.put("xxnr", text).put("ckzt", "0"));
		System.out.println("[backend] message " + type + " to user " + userId + ": " + text);
	}

	/** A record as jfddjl lists it. */
	private static JSONObject recordOut(Backend b, JSONObject r) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray ldxlt = r.getJSONArray("ldxlt");
		boolean dianzi = r.getString("leibie").equals("废旧电子类");
		for (int i = 0; i < ldxlt.length(); i++) {
			JSONObject it = ldxlt.getJSONObject(i);
			if (dianzi) {
				items.put(new JSONObject().put("pinpaiName", it.getString("pinpaiName")).put("wupinName", it.getString("wupinName"))
						.put("guigeName", it.getString("guigeName")).put("miaoshu", it.getString("miaoshu"))
						.put("lsjftupiandz", b.url(it.getString("lsjftupiandz"))).put("lsjfdetailId", it.getString("lsjfdetailId")));
			} else {
				items.put(new JSONObject().put("wupinName", it.getString("wupinName")).put("hpsl", it.getString("hpsl"))
						.put("danwei", it.getString("danwei")));
			}
		}
		return new JSONObject().put("lsjfId", r.getString("lsjfId")).put("jiage", r.getString("jiage"))
				.put("ddtjsj", r.getString("ddtjsj")).put("ddzt", r.getString("ddzt")).put("leibie", r.getString("leibie"))
				.put("ldxlt", items);
	}

	/** A record's goods as an order's detail rows (ddlb, ddxiangqing). */
	private static JSONArray dddlt(Backend b, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ldxlt = r.getJSONArray("ldxlt");
		boolean dianzi = r.getString("leibie").equals("废旧电子类");
		for (int i = 0; i < ldxlt.length(); i++) {
			JSONObject it = ldxlt.getJSONObject(i);
			out.put(new JSONObject().put("tjdate", r.getString("ddtjsj")).put("wupinName", it.getString("wupinName"))
					.put("huopinms", dianzi ? it.getString("miaoshu") : it.getString("hpsl") + it.getString("danwei"))
					.put("ddtupian", b.url(dianzi ? it.getString("lsjftupiandz") : "/img/shenghuofeiwu.png"))
					.put("pinpaiName", dianzi ? it.getString("pinpaiName") : "")
					.put("guigeName", dianzi ? it.getString("guigeName") : ""));
		}
		return out;
	}

	private static double money(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String yuan(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
