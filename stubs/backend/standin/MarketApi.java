/*
 * Part of the backend stand-in (see Backend.java): the second-hand market (goods list, goods and
 * seller detail, direct purchase paid from the user's balance `yue`; a direct purchase is kept with
 * the user's other orders in the orders area's "ddlb", so OrderApi lists, receives and rates it),
 * the extended services, the Baidu sn and Baidu's LBS nearby search over the seeded recycling
 * points (an outside service), and the game file that GameActivity downloads from an outside host.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MarketApi {
	/** The game package served at the path GameActivity names. */
	static final byte[] GAME = "stand-in game package (mmzdwyc.apk)\n".getBytes(StandardCharsets.UTF_8);

	static void register(Backend b) {
		// 旧市场: goods on sale, keyword in the name, category id sent as wupinName, 8 a page
		b.api("jiushichang", req -> {
			String keyword = req.get("keyword", "").trim();
			String wupinId = req.get("wupinName", "");
			JSONArray all = new JSONArray();
			JSONArray goods = market(b).getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (g.getString("hpzt").equals("0") && g.getString("huopinName").contains(keyword)
						&& (wupinId.isEmpty() || g.getString("wupinId").equals(wupinId))) {
					all.put(row(b, g));
				}
			}
			JSONArray page = Backend.page(all, req.get("currentPage"), 8);
			if (page.length() == 0 && req.get("currentPage", "1").equals("1")) {
				return Backend.arr(Backend.result("1", "暂无数据").put("hplist", page));
			}
			return Backend.arr(Backend.ok("获取成功").put("hplist", page));
		});
		// 商品详情: the goods and its seller
		b.api("shangpinxiangqing", req -> {
			JSONObject g = goods(b, req.get("huopinId", ""));
			if (g == null) {
				return Backend.arr(Backend.result("1", "商品不存在"));
			}
			JSONObject reply = copy(row(b, g), Backend.ok("获取成功"));
			return Backend.arr(reply.put("hsuserId", g.getString("hsuserId")).put("hpzt", g.getString("hpzt")));
		});
		b.api("hsuerxiangqing", req -> {
			JSONObject u = b.userById(req.get("hsuserId", ""));
			if (u == null) {
				return Backend.arr(Backend.result("1", "用户不存在"));
			}
			return Backend.arr(Backend.ok("获取成功").put("hsuserName", u.getString("csName"))
					.put("lxdh", u.getString("iphone"))
					.put("haopinlv", market(b).getJSONObject("haopinlv").optString(u.getString("ID"), "100%"))
					.put("xiaotouxiang", b.url(u.getString("xiaotouxiang"))));
		});
		// 检查直接购买: can the session user buy this goods now?
		b.api("zjgm", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return Backend.arr(Backend.result("2", "请先登录"));
			}
			JSONObject g = goods(b, req.get("huopinId", ""));
			if (g != null && myOrder(b, u, g) != null) {
				return Backend.arr(Backend.ok("您有这件商品的待付款订单"));
			}
			String why = g == null ? "商品不存在" : !g.getString("hpzt").equals("0") ? "该商品已售出"
					: g.getString("hsuserId").equals(u.getString("ID")) ? "不能购买自己的商品" : null;
			return Backend.arr(why == null ? Backend.ok("可以购买") : Backend.result("1", why));
		});
		// 直接购买: makes an unpaid order (status 1) and takes the goods off the market, or gives
		// back the user's unpaid order of this goods
		b.api("zhijiegoumai", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return Backend.arr(Backend.result("2", "请先登录"));
			}
			JSONObject g = goods(b, req.get("huopinId", ""));
			JSONObject order = g == null ? null : myOrder(b, u, g);
			if (order != null) {
				return Backend.arr(Backend.ok("下单成功").put("ddId", order.getString("ddId"))
						.put("jiage", order.getString("jiage")).put("yue", u.getString("yue")));
			}
			if (g == null || !g.getString("hpzt").equals("0") || g.getString("hsuserId").equals(u.getString("ID"))) {
				return Backend.arr(Backend.result("1", "该商品不能购买"));
			}
			g.put("hpzt", "1");
			order = new JSONObject().put("ddId", b.newId()).put("lsjfId", "").put("huopinId", g.getString("huopinId"))
					.put("userId", u.getString("ID")).put("hsuserId", g.getString("hsuserId"))
					.put("jiage", g.getString("jiage")).put("ddStatus", "1")
					.put("tjdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			orders(b).put(order);
			return Backend.arr(Backend.ok("下单成功").put("ddId", order.getString("ddId"))
					.put("jiage", order.getString("jiage")).put("yue", u.getString("yue")));
		});
		// 直接购买付款: from the balance; status 1 -> 31 (待收货, online)
		b.api("zhijiegoumaifk", req -> {
			JSONObject u = req.user();
			JSONObject o = unpaid(b, u, req.get("ddId", ""));
			if (o == null) {
				return Backend.arr(Backend.result("1", u == null ? "请先登录" : "订单不存在或已处理"));
			}
			double yue = Double.parseDouble(u.getString("yue"));
			double jiage = Double.parseDouble(o.getString("jiage"));
			if (yue < jiage) {
				return Backend.arr(Backend.result("1", "余额不足"));
			}
			u.put("yue", String.format(java.util.Locale.US, "%.2f", yue - jiage));
			o.put("ddStatus", "31");
			return Backend.arr(Backend.ok("付款成功").put("yue", u.getString("yue")));
		});
		// 线下交易: status 1 -> 32 (待收货, offline), nothing paid here
		b.api("zjgmxxjy", req -> {
			JSONObject u = req.user();
			JSONObject o = unpaid(b, u, req.get("ddId", ""));
			if (o == null) {
				return Backend.arr(Backend.result("1", u == null ? "请先登录" : "订单不存在或已处理"));
			}
			o.put("ddStatus", "32");
			return Backend.arr(Backend.ok("已选择线下交易，请联系卖家"));
		});
		// 取消直接购买订单: drops the unpaid order, the goods is on sale again
		b.api("qxddtjwfk", req -> {
			JSONObject u = req.user();
			JSONObject o = unpaid(b, u, req.get("ddId", ""));
			if (o == null) {
				return Backend.arr(Backend.result("1", u == null ? "请先登录" : "订单不存在或已处理"));
			}
			JSONArray orders = orders(b);
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i) == o) {
					orders.remove(i);
					break;
				}
			}
			goods(b, o.getString("huopinId")).put("hpzt", "0");
			return Backend.arr(Backend.ok("订单已取消"));
		});
		// 延伸服务
		b.api("ysfwlb", req -> {
			JSONArray all = new JSONArray();
			JSONArray lb = market(b).getJSONArray("yanshen");
			for (int i = 0; i < lb.length(); i++) {
				JSONObject l = new JSONObject(lb.getJSONObject(i).toString());
				all.put(l.put("ysfwlbtb", b.url(l.getString("ysfwlbtb"))));
			}
			return Backend.arr(Backend.ok("获取成功").put("yslblt", all));
		});
		b.api("ysfwlbxq", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject f : fuwu(b)) {
				if (f.getString("ysfwlbId").equals(req.get("ysfwlbId", ""))) {
					all.put(new JSONObject().put("hsuserName", f.getString("hsuserName")).put("ysfwMs", f.getString("ysfwMs"))
							.put("haopinlv", f.getString("haopinlv")).put("ysfwId", f.getString("ysfwId")));
				}
			}
			JSONArray page = Backend.page(all, req.get("currentPage"), 8);
			return Backend.arr(Backend.ok(page.length() == 0 ? "没有更多了" : "获取成功").put("yflt", page));
		});
		b.api("ysfwxq", req -> {
			for (JSONObject f : fuwu(b)) {
				if (f.getString("ysfwId").equals(req.get("ysfwId", ""))) {
					return Backend.arr(copy(f, Backend.ok("获取成功")));
				}
			}
			return Backend.arr(Backend.result("1", "服务不存在"));
		});
		// 获取sn: Baidu's request signature, made here so the secret key stays on the server
		b.api("bddtsn", req -> Backend.arr(Backend.ok("获取成功").put("sn",
				sn(b, req.get("location", ""), req.get("geotable_id", ""), req.get("radius", ""), req.get("ak", "")))));
		// Baidu LBS 云检索 (outside service): points of the table within radius metres of location
		b.api("/geosearch/v3/nearby", req -> {
			JSONObject baidu = market(b).getJSONObject("baidu");
			String location = req.get("location", "");
			if (!req.get("ak", "").equals(baidu.getString("ak"))) {
				return new JSONObject().put("status", 200).put("message", "APP不存在，AK有误请检查再重试");
			}
			if (!req.get("sn", "").equals(sn(b, location, req.get("geotable_id", ""), req.get("radius", ""), req.get("ak", "")))) {
				return new JSONObject().put("status", 211).put("message", "APP SN校验失败");
			}
			if (!req.get("geotable_id", "").equals(baidu.getString("geotable_id")) || !location.contains(",")) {
				return new JSONObject().put("status", 2).put("message", "参数错误");
			}
			double lng = Double.parseDouble(location.split(",")[0]);
			double lat = Double.parseDouble(location.split(",")[1]);
			double radius = Double.parseDouble(req.get("radius", "1000"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray points = baidu.getJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				JSONObject p = points.getJSONObject(i);
				JSONArray at = p.getJSONArray("location");
				long distance = Math.round(distance(lng, lat, at.getDouble(0), at.getDouble(1)));
				if (distance <= radius) {
					found.add(new JSONObject(p.toString()).put("distance", distance)
							.put("geotable_id", baidu.getString("geotable_id")).put("coord_type", 3));
				}
			}
			found.sort((x, y) -> Long.compare(x.optLong("distance"), y.optLong("distance")));
			return new JSONObject().put("status", 0).put("message", "成功").put("total", found.size())
					.put("size", found.size()).put("contents", new JSONArray(found));
		});
		// The game's download host (outside server)
		b.api("/uploads/soft/201504/mmzdwyc.apk", req -> GAME);
	}

	private static JSONObject market(Backend b) throws JSONException {
		return b.db.getJSONObject("market");
	}

	/** The orders area's orders (ddlb), where a direct purchase is kept with the buyer's other orders. */
	private static JSONArray orders(Backend b) throws JSONException {
		return b.db.getJSONObject("orders").getJSONArray("ddlb");
	}

	static JSONObject goods(Backend b, String id) throws JSONException {
		JSONArray goods = market(b).getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("huopinId").equals(id)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/** Puts every field of from into to. */
	private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
		for (java.util.Iterator<String> keys = from.keys(); keys.hasNext();) {
			String k = keys.next();
			to.put(k, from.get(k));
		}
		return to;
	}

	/** A goods as the list shows it. */
	private static JSONObject row(Backend b, JSONObject g) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : new String[] {"huopinId", "huopinName", "jiage", "pinpaiName", "guigeName", "huopinms", "taojiudz"}) {
			r.put(k, g.getString(k));
		}
		return r.put("hptupian", b.url(g.getString("hptupian")));
	}

	/** The session user's unpaid direct-purchase order, or null. */
	private static JSONObject unpaid(Backend b, JSONObject u, String ddId) throws JSONException {
		if (u == null) {
			return null;
		}
		JSONArray orders = orders(b);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("ddId").equals(ddId) && o.getString("userId").equals(u.getString("ID"))
					&& o.getString("ddStatus").equals("1")) {
				return o;
			}
		}
		return null;
	}

	/** The user's unpaid order of this goods, or null. */
	private static JSONObject myOrder(Backend b, JSONObject u, JSONObject g) throws JSONException {
		JSONArray orders = orders(b);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.optString("huopinId").equals(g.getString("huopinId"))) {
				return unpaid(b, u, o.getString("ddId"));
			}
		}
		return null;
	}

	private static List<JSONObject> fuwu(Backend b) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray fuwu = market(b).getJSONArray("fuwu");
		for (int i = 0; i < fuwu.length(); i++) {
			list.add(fuwu.getJSONObject(i));
		}
		return list;
	}

	/** Baidu's sn: MD5 of the URL-encoded path and query (in the app's order) followed by the sk. */
	private static String sn(Backend b, String location, String geotableId, String radius, String ak) throws Exception {
		String query = "/geosearch/v3/nearby?location=" + location + "&geotable_id=" + geotableId + "&radius=" + radius
				+ "&ak=" + ak + market(b).getJSONObject("baidu").getString("sk");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(query, "UTF-8").getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte x : md5) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	/** Metres between two points (haversine). */
	private static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
