/*
 * Part of the backend stand-in (see Backend.java): recycling hand-in. The e-waste catalogue (types
 * with their brands, specs and years) and the guide price it gives, the household-waste price
 * list, the users' hand-in addresses with provinces and cities, the pending list ("待交废") and
 * the submitted hand-ins, which become order records of the user in orders.records (what the
 * orders area lists under jfddjl). Uploaded photos and videos are kept in b.stored under
 * /upload/<id>/ and served by GET from there.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

class HandinApi {
	private static final String DIANZI = "废旧电子类";
	private static final String SHENGHUO = "生活废物类";
	/** The household quantities the app sends, for rows 0..3 of the shenghuofeiwu list. */
	private static final String[] SHULIANG = {"feizhisl", "feitiesl", "feipingzisl", "feijinshusl"};

	/** A request the stand-in turns down; its message is the resultinfo. */
	private static class Cuowu extends Exception {
		Cuowu(String message) {
			super(message);
		}
	}

	/** An endpoint for the logged-in user. */
	private interface My {
		JSONObject call(Backend.Req req, JSONObject user) throws Exception;
	}

	static void register(Backend b) {
		b.api("huoquzhonglei", req -> {
			String leibie = req.get("leibieName", "");
			if (!leibie.equals("feijiudianzilei") && !leibie.equals(DIANZI)) {
				return Backend.arr(Backend.result("1", "没有这个类别"));
			}
			JSONArray zllist = new JSONArray();
			JSONArray zhonglei = handin(b).getJSONArray("zhonglei");
			for (int i = 0; i < zhonglei.length(); i++) {
				JSONObject zl = zhonglei.getJSONObject(i);
				zllist.put(new JSONObject().put("wupinName", zl.getString("wupinName")).put("wupinId", zl.getString("wupinId")));
			}
			return Backend.arr(Backend.ok("获取成功").put("zllist", zllist));
		});
		b.api("huoqupinpai", req -> shuxing(b, req, "pinpai", "pplist"));
		b.api("huoquguige", req -> shuxing(b, req, "guige", "pplist"));
		b.api("huoqusynx", req -> shuxing(b, req, "synx", "synxlt"));

		// The guide price of a described item: wupinId, pinpai, guige (names), synx (years without
		// 年), sfrnsy ("是" still works / "否").
		Backend.Api jiage = req -> {
			try {
				return Backend.arr(Backend.ok("获取成功").put("zdjgZhi", zhidaojiage(b, req)));
			} catch (Cuowu e) {
				return Backend.arr(Backend.result("1", e.getMessage()));
			}
		};
		b.api("feipinxiangqingxyb", jiage);
		b.api("feijiudianzixyb", jiage);

		my(b, "jiaofeidianzibaocun", true, (req, user) -> {
			JSONObject entry = dianzi(b, req, user);
			pending(b).put(entry);
			return Backend.ok("保存成功");
		});
		my(b, "jiaofeidianzitjdd", true, (req, user) -> {
			JSONObject dizhi = dizhi(b, user, req.get("jiaofeidzId"));
			JSONObject entry = dianzi(b, req, user);
			jilu(b, user, new JSONArray().put(entry), dizhi, req.get("yjfsj", ""));
			return Backend.ok("提交成功");
		});

		b.api("shenghuofeiwu", req -> {
			JSONArray list = new JSONArray();
			JSONArray shenghuo = handin(b).getJSONArray("shenghuo");
			for (int i = 0; i < shenghuo.length(); i++) {
				list.put(new JSONObject(shenghuo.getJSONObject(i).toString()));
			}
			return Backend.arr(Backend.ok("获取成功").put("list", list));
		});
		my(b, "jiaofeishfwbc", true, (req, user) -> {
			pending(b).put(shenghuo(b, req, user));
			return Backend.ok("保存成功");
		});
		my(b, "jiaofeishfwtjdd", true, (req, user) -> {
			JSONObject dizhi = dizhi(b, user, req.get("jiaofeidzId"));
			jilu(b, user, new JSONArray().put(shenghuo(b, req, user)), dizhi, req.get("yjfsj", ""));
			return Backend.ok("提交成功");
		});

		// Addresses
		b.api("huoqushengfen", req -> {
			JSONArray sflist = new JSONArray();
			JSONArray shengfen = handin(b).getJSONArray("shengfen");
			for (int i = 0; i < shengfen.length(); i++) {
				JSONObject sf = shengfen.getJSONObject(i);
				sflist.put(new JSONObject().put("sfName", sf.getString("sfName")).put("shengFenId", sf.getString("shengFenId")));
			}
			return Backend.arr(Backend.ok("获取成功").put("sflist", sflist));
		});
		b.api("huoquchengshi", req -> {
			JSONObject sf = byId(handin(b).getJSONArray("shengfen"), "shengFenId", req.get("shengFenId"));
			if (sf == null) {
				return Backend.arr(Backend.result("1", "没有这个省份"));
			}
			return Backend.arr(Backend.ok("获取成功").put("cslist", new JSONArray(sf.getJSONArray("chengshi").toString())));
		});
		my(b, "jfdz", true, (req, user) -> {
			JSONArray jdlt = new JSONArray();
			JSONArray all = handin(b).getJSONArray("dizhi");
			for (int i = 0; i < all.length(); i++) {
				JSONObject dz = all.getJSONObject(i);
				if (dz.getString("userId").equals(user.getString("ID"))) {
					jdlt.put(new JSONObject().put("xxdizhi", dz.getString("xxdizhi")).put("shoujihao", dz.getString("shoujihao"))
							.put("lianxiren", dz.getString("lianxiren")).put("sfmr", dz.getString("sfmr"))
							.put("jiaofeidzId", dz.getString("jiaofeidzId")));
				}
			}
			return Backend.ok("获取成功").put("jdlt", jdlt);
		});
		my(b, "xgjfdz", true, (req, user) -> {
			JSONObject dz = dizhi(b, user, req.get("jiaofeidzId"));
			JSONObject reply = Backend.ok("获取成功");
			for (String key : new String[] {"lianxiren", "xxdizhi", "email", "shoujihao", "sfmr", "shengfenId", "chengshiId"}) {
				reply.put(key, dz.getString(key));
			}
			return reply;
		});
		my(b, "xzbcjfdz", true, (req, user) -> {
			JSONObject dz = new JSONObject().put("jiaofeidzId", b.newId()).put("userId", user.getString("ID"));
			baocundizhi(b, req, user, dz);
			handin(b).getJSONArray("dizhi").put(dz);
			return Backend.ok("添加成功");
		});
		my(b, "xgbcjfdz", true, (req, user) -> {
			baocundizhi(b, req, user, dizhi(b, user, req.get("jiaofeidzId")));
			return Backend.ok("修改成功");
		});
		my(b, "scjfdz", false, (req, user) -> {
			dizhi(b, user, req.get("jiaofeidzId"));
			remove(handin(b).getJSONArray("dizhi"), "jiaofeidzId", req.get("jiaofeidzId"));
			return Backend.ok("删除成功");
		});

		// The pending list
		my(b, "daijiaofei", true, (req, user) -> {
			JSONArray mine = new JSONArray();
			JSONArray all = pending(b);
			for (int i = 0; i < all.length(); i++) {
				JSONObject entry = all.getJSONObject(i);
				if (entry.getString("userId").equals(user.getString("ID"))) {
					mine.put(new JSONObject().put("leibieName", entry.getString("leibieName"))
							.put("jiaofeilieId", entry.getString("jiaofeilieId"))
							.put("zonghejiage", entry.getString("zonghejiage"))
							.put("jflist", entry.getJSONArray("jflist")));
				}
			}
			JSONArray jfllist = Backend.page(mine, req.get("currentPage"), 10);
			return Backend.ok(jfllist.length() == 0 ? "没有更多待交废物品" : "获取成功").put("jfllist", jfllist);
		});
		my(b, "scdaijiaofei", true, (req, user) -> {
			JSONObject entry = daijiaofei(b, user, req.get("jiaofeilieId"));
			remove(pending(b), "jiaofeilieId", entry.getString("jiaofeilieId"));
			JSONArray files = entry.optJSONArray("tupianlt");
			for (int i = 0; files != null && i < files.length(); i++) {
				b.stored.remove(files.getString(i));
			}
			if (entry.has("video")) {
				b.stored.remove(entry.getString("video"));
			}
			return Backend.ok("已删除");
		});
		my(b, "jiaofeitjdd", true, (req, user) -> {
			JSONArray entries = new JSONArray();
			for (String id : req.get("jiaofeilieIdsstr", "").split(",")) {
				if (!id.trim().isEmpty()) {
					entries.put(daijiaofei(b, user, id.trim()));
				}
			}
			if (entries.length() == 0) {
				throw new Cuowu("请选择交废内容");
			}
			JSONObject dizhi = dizhi(b, user, req.get("jiaofeidzId"));
			jilu(b, user, entries, dizhi, req.get("yjfsj", ""));
			for (int i = 0; i < entries.length(); i++) {
				remove(pending(b), "jiaofeilieId", entries.getJSONObject(i).getString("jiaofeilieId"));
			}
			return Backend.ok("提交成功");
		});
	}

	/** Registers an endpoint that needs a session; a refused request answers code "1". */
	private static void my(Backend b, String name, boolean array, My api) {
		b.api(name, req -> {
			JSONObject reply;
			JSONObject user = req.user();
			if (user == null) {
				reply = Backend.result("1", "请先登录");
			} else {
				try {
					reply = api.call(req, user);
				} catch (Cuowu e) {
					reply = Backend.result("1", e.getMessage());
				}
			}
			return array ? Backend.arr(reply) : reply;
		});
	}

	private static JSONObject handin(Backend b) throws JSONException {
		return b.db.getJSONObject("handin");
	}

	private static JSONArray pending(Backend b) throws JSONException {
		return handin(b).getJSONArray("daijiaofei");
	}

	/** The order records the orders area lists (orders.records), made if absent. */
	private static JSONArray records(Backend b) throws JSONException {
		JSONObject orders = b.db.getJSONObject("orders");
		if (!orders.has("records")) {
			orders.put("records", new JSONArray());
		}
		return orders.getJSONArray("records");
	}

	private static JSONObject byId(JSONArray list, String key, String id) throws JSONException {
		for (int i = 0; id != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static void remove(JSONArray list, String key, String id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(id)) {
				list.remove(i);
				return;
			}
		}
	}

	/** Brands, specs or years of a type, under the reply key the app reads. */
	private static JSONArray shuxing(Backend b, Backend.Req req, String which, String key) throws JSONException {
		JSONObject zl = byId(handin(b).getJSONArray("zhonglei"), "wupinId", req.get("wupinId"));
		if (zl == null) {
			return Backend.arr(Backend.result("1", "没有这个种类"));
		}
		JSONArray list = new JSONArray();
		JSONArray all = zl.getJSONArray(which);
		for (int i = 0; i < all.length(); i++) {
			JSONObject sx = all.getJSONObject(i);
			list.put(new JSONObject().put("shuxingzhiName", sx.getString("shuxingzhiName")).put("shuxingzhiId", sx.getString("shuxingzhiId")));
		}
		return Backend.arr(Backend.ok("获取成功").put(key, list));
	}

	private static JSONObject byName(JSONArray list, String name, String what) throws JSONException, Cuowu {
		for (int i = 0; name != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getString("shuxingzhiName").equals(name)) {
				return list.getJSONObject(i);
			}
		}
		throw new Cuowu("没有这个" + what);
	}

	/**
	 * The catalogue's guide price: the type's price × brand factor × spec factor, less a tenth per
	 * year of use (down to a fifth of it), halved when it no longer works.
	 */
	private static String zhidaojiage(Backend b, Backend.Req req) throws JSONException, Cuowu {
		JSONObject zl = byId(handin(b).getJSONArray("zhonglei"), "wupinId", req.get("wupinId"));
		if (zl == null) {
			throw new Cuowu("没有这个种类");
		}
		BigDecimal jiage = new BigDecimal(zl.getString("jiage"))
				.multiply(new BigDecimal(byName(zl.getJSONArray("pinpai"), req.get("pinpai"), "品牌").getString("xishu")))
				.multiply(new BigDecimal(byName(zl.getJSONArray("guige"), req.get("guige"), "规格").getString("xishu")));
		BigDecimal nian = new BigDecimal(byName(zl.getJSONArray("synx"), req.get("synx"), "年限").getString("shuxingzhiName"));
		jiage = jiage.multiply(BigDecimal.ONE.subtract(new BigDecimal("0.1").multiply(nian)).max(new BigDecimal("0.2")));
		if ("否".equals(req.get("sfrnsy"))) {
			jiage = jiage.multiply(new BigDecimal("0.5"));
		}
		return yuan(jiage);
	}

	private static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A pending e-waste entry from an upload; keeps its photos and video under /upload/<id>/. */
	private static JSONObject dianzi(Backend b, Backend.Req req, JSONObject user) throws JSONException, Cuowu {
		String zdjg = zhidaojiage(b, req);
		String id = b.newId();
		JSONArray tupianlt = new JSONArray();
		int n = Integer.parseInt(req.get("zhaopianlt", "0"));
		for (int i = 0; i < n; i++) {
			if (!req.files.containsKey("file" + i)) {
				throw new Cuowu("照片上传不完整");
			}
			tupianlt.put(keep(b, req, "file" + i, id));
		}
		JSONObject entry = new JSONObject().put("jiaofeilieId", id).put("userId", user.getString("ID"))
				.put("leibieName", DIANZI).put("zonghejiage", zdjg).put("tupianlt", tupianlt);
		if (req.files.containsKey("video")) {
			entry.put("video", keep(b, req, "video", id));
		}
		JSONObject zl = byId(handin(b).getJSONArray("zhonglei"), "wupinId", req.get("wupinId"));
		entry.put("jflist", new JSONArray().put(new JSONObject().put("wupinName", zl.getString("wupinName"))
				.put("pinpaiName", req.get("pinpai")).put("guigeName", req.get("guige"))
				.put("miaoshu", req.get("miaoshu", "")).put("tupian", n == 0 ? "" : tupianlt.getString(0))));
		return entry;
	}

	/** Stores an uploaded part and gives the path it is served at. */
	private static String keep(Backend b, Backend.Req req, String part, String id) {
		String name = req.fileNames.get(part);
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String path = "/upload/" + id + "/" + part + (dot < 0 ? "" : name.substring(dot));
		b.stored.put(path, req.files.get(part));
		return path;
	}

	/** A pending household entry: one item per row with a quantity, priced from the list. */
	private static JSONObject shenghuo(Backend b, Backend.Req req, JSONObject user) throws JSONException, Cuowu {
		JSONArray shenghuo = handin(b).getJSONArray("shenghuo");
		JSONArray jflist = new JSONArray();
		BigDecimal zongji = BigDecimal.ZERO;
		for (int i = 0; i < SHULIANG.length; i++) {
			BigDecimal sl;
			try {
				sl = new BigDecimal(req.get(SHULIANG[i], "0").trim());
			} catch (NumberFormatException e) {
				throw new Cuowu("数量格式不对");
			}
			if (sl.signum() < 0 || sl.compareTo(new BigDecimal("9999")) > 0) {
				throw new Cuowu("数量范围0~9999");
			}
			if (sl.signum() > 0) {
				JSONObject wp = shenghuo.getJSONObject(i);
				jflist.put(new JSONObject().put("wupinName", wp.getString("wupinName")).put("hpsl", sl.stripTrailingZeros().toPlainString())
						.put("danwei", wp.getString("danwei")).put("danjia", wp.getString("danjia")));
				zongji = zongji.add(sl.multiply(new BigDecimal(wp.getString("danjia"))));
			}
		}
		if (jflist.length() == 0) {
			throw new Cuowu("请填写交废数量");
		}
		return new JSONObject().put("jiaofeilieId", b.newId()).put("userId", user.getString("ID"))
				.put("leibieName", SHENGHUO).put("zonghejiage", yuan(zongji)).put("jflist", jflist);
	}

	private static JSONObject dizhi(Backend b, JSONObject user, String id) throws JSONException, Cuowu {
		JSONObject dz = byId(handin(b).getJSONArray("dizhi"), "jiaofeidzId", id);
		if (dz == null || !dz.getString("userId").equals(user.getString("ID"))) {
			throw new Cuowu("请选择交废地址");
		}
		return dz;
	}

	private static JSONObject daijiaofei(Backend b, JSONObject user, String id) throws JSONException, Cuowu {
		JSONObject entry = byId(pending(b), "jiaofeilieId", id);
		if (entry == null || !entry.getString("userId").equals(user.getString("ID"))) {
			throw new Cuowu("没有这条待交废");
		}
		return entry;
	}

	/** Fills an address from the form; a new default clears the user's other defaults. */
	private static void baocundizhi(Backend b, Backend.Req req, JSONObject user, JSONObject dz) throws JSONException, Cuowu {
		for (String key : new String[] {"lianxiren", "xxdizhi", "shoujihao", "email"}) {
			if (req.get(key, "").trim().isEmpty()) {
				throw new Cuowu("请补全信息");
			}
			dz.put(key, req.get(key).trim());
		}
		JSONObject sf = byId(handin(b).getJSONArray("shengfen"), "shengFenId", req.get("shengfenId"));
		if (sf == null || byId(sf.getJSONArray("chengshi"), "chengShiId", req.get("chengshiId")) == null) {
			throw new Cuowu("请选择省份和城市");
		}
		dz.put("shengfenId", req.get("shengfenId")).put("chengshiId", req.get("chengshiId"));
		dz.put("dlwz", req.get("dlwz", ""));
		dz.put("sfmr", "1".equals(req.get("sfmr")) ? "1" : "2");
		if (dz.getString("sfmr").equals("1")) {
			JSONArray all = handin(b).getJSONArray("dizhi");
			for (int i = 0; i < all.length(); i++) {
				JSONObject other = all.getJSONObject(i);
				if (other != dz && other.getString("userId").equals(user.getString("ID"))) {
					other.put("sfmr", "2");
				}
			}
		}
	}

	/** Turns pending entries into one order record of the user at that address and time. */
	private static void jilu(Backend b, JSONObject user, JSONArray entries, JSONObject dizhi, String yjfsj) throws JSONException {
		JSONArray ldxlt = new JSONArray();
		BigDecimal jiage = BigDecimal.ZERO;
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			jiage = jiage.add(new BigDecimal(entry.getString("zonghejiage")));
			JSONArray jflist = entry.getJSONArray("jflist");
			for (int j = 0; j < jflist.length(); j++) {
				JSONObject wp = jflist.getJSONObject(j);
				// Every item has the keys of both kinds, so a record mixing them lists either way.
				JSONObject item = new JSONObject().put("lsjfdetailId", b.newId()).put("wupinName", wp.getString("wupinName"))
						.put("pinpaiName", wp.optString("pinpaiName")).put("guigeName", wp.optString("guigeName"))
						.put("miaoshu", wp.optString("miaoshu")).put("hpsl", wp.optString("hpsl", "1"))
						.put("danwei", wp.optString("danwei", "台"));
				String tupian = wp.optString("tupian");
				item.put("lsjftupiandz", tupian.isEmpty() ? "" : b.url(tupian));
				if (entry.has("tupianlt")) {
					item.put("tupianlt", entry.getJSONArray("tupianlt"));
				}
				if (entry.has("video")) {
					item.put("video", entry.getString("video"));
				}
				ldxlt.put(item);
			}
		}
		records(b).put(new JSONObject().put("lsjfId", b.newId()).put("userId", user.getString("ID"))
				.put("jiage", yuan(jiage)).put("ddtjsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("ddzt", "0").put("leibie", entries.getJSONObject(0).getString("leibieName"))
				.put("jiaofeidzId", dizhi.getString("jiaofeidzId")).put("yjfsj", yjfsj).put("ldxlt", ldxlt));
	}
}
