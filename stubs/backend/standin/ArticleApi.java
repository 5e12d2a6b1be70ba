/*
 * Part of the backend stand-in (see Backend.java): articles and the forum with their comments and
 * likes, and the consultations (在线咨询) with their chat lines. Data: seed.json "articles".
 * Comments, likes and chat lines are the session user's; one like per user ("4" on a repeat).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ArticleApi {
	/** Articles and their comments per page; the forum's posts per page. */
	static final int WENZHANG = 8, PINGLUN = 5, TIEZI = 6;

	static void register(Backend b) {
		b.api("hbwzlb", req -> {
			JSONArray list = new JSONArray();
			JSONArray page = Backend.page(data(b, "wenzhang"), req.get("currentPage"), WENZHANG);
			for (int i = 0; i < page.length(); i++) {
				JSONObject w = page.getJSONObject(i);
				list.put(new JSONObject().put("tzbt", w.get("tzbt")).put("tztb", b.url(w.getString("tztb")))
						.put("fbsj", w.get("fbsj")).put("hbkpwzId", w.get("hbkpwzId")).put("sftj", w.get("sftj")));
			}
			return Backend.arr(Backend.ok("获取成功").put("wzlt", list));
		});
		b.api("wznrlook", req -> {
			JSONObject w = find(data(b, "wenzhang"), "hbkpwzId", req.get("hbkpwzId"));
			if (w == null) {
				return Backend.arr(Backend.result("1", "文章不存在"));
			}
			return Backend.arr(Backend.ok("获取成功").put("wzbt", w.get("tzbt")).put("tztb", b.url(w.getString("tztb")))
					.put("wznr", w.get("wznr")).put("wzpllt", comments(b, "wzpinglun", "hbkpwzId", w, req, "plsuserName", "hbwzplId")));
		});
		b.api("cswzpinglun", req -> comment(b, req, "wenzhang", "hbkpwzId", "wzpinglun", "hbwzplId"));
		b.api("cswzdianzan", req -> like(req, find(data(b, "wenzhang"), "hbkpwzId", req.get("hbkpwzId"))));
		b.api("cswzpldianzan", req -> like(req, find(data(b, "wzpinglun"), "hbwzplId", req.get("hbwzplId"))));

		b.api("hbltlb", req -> {
			JSONArray list = new JSONArray();
			JSONArray page = Backend.page(data(b, "tiezi"), req.get("currentPage"), TIEZI);
			for (int i = 0; i < page.length(); i++) {
				JSONObject t = page.getJSONObject(i);
				list.put(new JSONObject().put("tzbt", t.get("tzbt")).put("userName", b.userById(t.getString("userId")).get("csName"))
						.put("fbsj", t.get("fbsj")).put("tztb", b.url(t.getString("tztb"))).put("lttzId", t.get("lttzId")));
			}
			return Backend.arr(Backend.ok("获取成功").put("tzlt", list));
		});
		b.api("tznrlook", req -> {
			JSONObject t = find(data(b, "tiezi"), "lttzId", req.get("lttzId"));
			if (t == null) {
				return Backend.arr(Backend.result("1", "帖子不存在"));
			}
			return Backend.arr(Backend.ok("获取成功").put("tzbt", t.get("tzbt")).put("fbsj", t.get("fbsj"))
					.put("tzuserName", b.userById(t.getString("userId")).get("csName")).put("tztb", b.url(t.getString("tztb")))
					.put("tznr", t.get("tznr")).put("tzpllt", comments(b, "tzpinglun", "lttzId", t, req, "pluserName", "hbtzplId")));
		});
		b.api("cspinglun", req -> comment(b, req, "tiezi", "lttzId", "tzpinglun", "hbtzplId"));
		b.api("cstzdianzan", req -> like(req, find(data(b, "tiezi"), "lttzId", req.get("lttzId"))));
		b.api("cspldianzan", req -> like(req, find(data(b, "tzpinglun"), "hbtzplId", req.get("hbtzplId"))));

		// 在线咨询: a consultation is between a customer (csuserId, lines zxbs "2") and a recycler
		// (hsuserId, lines zxbs "1"); either side sees it, with the other side as its counterpart.
		b.api("cszxzxlb", req -> {
			JSONObject me = req.user();
			if (me == null) {
				return Backend.arr(Backend.result("2", "请先登录"));
			}
			JSONArray list = new JSONArray();
			JSONArray all = data(b, "zixun");
			for (int i = 0; i < all.length(); i++) {
				JSONObject z = all.getJSONObject(i);
				String other = duifang(z, me.getString("ID"));
				if (other != null) {
					JSONArray lines = z.getJSONArray("liaotian");
					list.put(new JSONObject().put("csName", b.userById(other).get("csName")).put("csuserId", other)
							.put("zxzxId", z.get("zxzxId"))
							.put("zjthnr", lines.length() == 0 ? "" : lines.getJSONObject(lines.length() - 1).get("zxnr")));
				}
			}
			return Backend.arr(Backend.ok(list.length() == 0 ? "暂无咨询记录" : "获取成功").put("zxlt", list));
		});
		b.api("cshuoqutoken", req -> {
			JSONObject me = req.user();
			if (me == null) {
				return Backend.arr(Backend.result("2", "请先登录"));
			}
			if (b.userById(req.get("hsuserId", "")) == null) {
				return Backend.arr(Backend.result("1", "咨询对象不存在"));
			}
			return Backend.arr(Backend.ok("获取成功").put("token", "rongtoken-" + me.getString("ID")));
		});
		b.api("cszxxq", req -> {
			JSONObject me = req.user();
			JSONObject z = find(data(b, "zixun"), "zxzxId", req.get("zxzxId"));
			if (me == null || z == null || duifang(z, me.getString("ID")) == null) {
				return Backend.arr(Backend.result("1", "没有这条咨询"));
			}
			return Backend.arr(huihua(b, z, "获取成功"));
		});
		// 开启会话: the session user's conversation with the newest line; with zxzxId, that one of
		// its conversations; with targetId, with that user (and about goodsId if given), opened if
		// there is none.
		b.api("cscpyj", req -> {
			JSONObject me = req.user();
			if (me == null) {
				return Backend.arr(Backend.result("2", "请先登录"));
			}
			String id = me.getString("ID"), target = req.get("targetId", ""), goodsId = req.get("goodsId", "");
			String zxzxId = req.get("zxzxId", "");
			JSONArray all = data(b, "zixun");
			JSONObject found = null;
			String newest = "";
			for (int i = 0; i < all.length(); i++) {
				JSONObject z = all.getJSONObject(i);
				String other = duifang(z, id);
				JSONArray lines = z.getJSONArray("liaotian");
				String last = lines.length() == 0 ? "" : lines.getJSONObject(lines.length() - 1).getString("zxsj");
				if (other != null && last.compareTo(newest) >= 0 && (zxzxId.isEmpty() || zxzxId.equals(z.getString("zxzxId")))
						&& (target.isEmpty() || other.equals(target) && (goodsId.isEmpty() || goodsId.equals(z.getString("goodsId"))))) {
					found = z;
					newest = last;
				}
			}
			if (found == null && target.isEmpty()) {
				return Backend.arr(Backend.result("1", "暂无会话"));
			}
			if (found == null) {
				if (b.userById(target) == null || target.equals(id)) {
					return Backend.arr(Backend.result("1", "咨询对象不存在"));
				}
				found = new JSONObject().put("zxzxId", b.newId()).put("csuserId", id).put("hsuserId", target)
						.put("goodsId", goodsId).put("tupian", req.get("tupian", "")).put("miaoshu", req.get("miaoshu", ""))
						.put("liaotian", new JSONArray());
				all.put(found);
			}
			return Backend.arr(huihua(b, found, "会话已开启"));
		});
		// 发送消息: a line of the session user in one of its conversations; a reply of the recycler
		// (seller) also leaves the customer a 1181 message in the orders area's message box.
		b.api("csfqhh", req -> {
			JSONObject me = req.user();
			JSONObject z = find(data(b, "zixun"), "zxzxId", req.get("zxzxId"));
			if (me == null || z == null || duifang(z, me.getString("ID")) == null) {
				return Backend.arr(Backend.result("1", "没有这个会话"));
			}
			String zxnr = req.get("zxnr", "").trim();
			if (zxnr.isEmpty()) {
				return Backend.arr(Backend.result("1", "消息不能为空"));
			}
			String zxbs = z.getString("csuserId").equals(me.getString("ID")) ? "2" : "1";
			z.getJSONArray("liaotian").put(new JSONObject().put("zxbs", zxbs).put("zxnr", zxnr).put("zxsj", now()));
			JSONArray messages = b.db.getJSONObject("orders").optJSONArray("messages");
			if (zxbs.equals("1") && messages != null) {
				// 卖家已回复: a message of type 1181 in the customer's message box (orders area), with
				// its conversation as ltId
				messages.put(new JSONObject().put("xxhzId", b.newId()).put("userId", z.get("csuserId")).put("xxlx", "1181")
						.put("ddId", "").put("lsjfId", "").put("huopintp", z.getString("tupian").isEmpty() ? "/img/zixun.png" : z.get("tupian"))
						.put("huopinName", z.get("miaoshu")).put("xxnr", me.get("csName") + "：" + zxnr).put("ckzt", "0")
						.put("ltId", z.get("zxzxId")));
			}
			return Backend.arr(huihua(b, z, "发送成功"));
		});
	}

	static JSONArray data(Backend b, String name) throws JSONException {
		return b.db.getJSONObject("articles").getJSONArray(name);
	}

	static JSONObject find(JSONArray all, String key, String value) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One page of an item's comments, newest first. */
	static JSONArray comments(Backend b, String list, String parentKey, JSONObject parent, Backend.Req req,
			String nameKey, String idKey) throws JSONException {
		JSONArray all = data(b, list), mine = new JSONArray(), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getString(parentKey).equals(parent.getString(parentKey))) {
				mine.put(all.getJSONObject(i));
			}
		}
		JSONArray page = Backend.page(mine, req.get("currentPage"), PINGLUN);
		for (int i = 0; i < page.length(); i++) {
			JSONObject p = page.getJSONObject(i);
			JSONObject user = b.userById(p.getString("userId"));
			out.put(new JSONObject().put(nameKey, user.get("csName")).put("plnr", p.get("plnr")).put("plsj", p.get("plsj"))
					.put("plzhichi", String.valueOf(p.getJSONArray("zan").length())).put(idKey, p.get(idKey))
					.put("xiaotouxiang", b.url(user.getString("xiaotouxiang"))));
		}
		return out;
	}

	static JSONArray comment(Backend b, Backend.Req req, String parents, String parentKey, String list, String idKey)
			throws JSONException {
		JSONObject me = req.user();
		if (me == null) {
			return Backend.arr(Backend.result("2", "请先登录"));
		}
		if (find(data(b, parents), parentKey, req.get(parentKey)) == null) {
			return Backend.arr(Backend.result("1", "评论的内容不存在"));
		}
		String plnr = req.get("plnr", "").trim();
		if (plnr.isEmpty()) {
			return Backend.arr(Backend.result("1", "评论不能为空"));
		}
		data(b, list).put(new JSONObject().put(idKey, b.newId()).put(parentKey, req.get(parentKey))
				.put("userId", me.getString("ID")).put("plnr", plnr).put("plsj", now()).put("zan", new JSONArray()));
		return Backend.arr(Backend.ok("评论成功"));
	}

	static JSONArray like(Backend.Req req, JSONObject item) throws JSONException {
		JSONObject me = req.user();
		if (me == null) {
			return Backend.arr(Backend.result("2", "请先登录"));
		}
		if (item == null) {
			return Backend.arr(Backend.result("1", "点赞的内容不存在"));
		}
		JSONArray zan = item.getJSONArray("zan");
		for (int i = 0; i < zan.length(); i++) {
			if (zan.getString(i).equals(me.getString("ID"))) {
				return Backend.arr(Backend.result("4", "您已经点过赞了"));
			}
		}
		zan.put(me.getString("ID"));
		return Backend.arr(Backend.ok("点赞成功"));
	}

	/** The counterpart of this user in a consultation, or null when the user takes no part. */
	static String duifang(JSONObject z, String userId) throws JSONException {
		if (z.getString("csuserId").equals(userId)) {
			return z.getString("hsuserId");
		}
		return z.getString("hsuserId").equals(userId) ? z.getString("csuserId") : null;
	}

	/** A conversation as cszxxq, cscpyj and csfqhh answer it. */
	static JSONObject huihua(Backend b, JSONObject z, String info) throws JSONException {
		return Backend.ok(info).put("zxzxId", z.get("zxzxId"))
				.put("hsName", b.userById(z.getString("hsuserId")).get("csName"))
				.put("csName", b.userById(z.getString("csuserId")).get("csName"))
				.put("zxlt", z.getJSONArray("liaotian"));
	}
}
