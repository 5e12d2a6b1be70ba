/*
 * Part of the backend stand-in (see Backend.java): account, login and WeChat sign-in endpoints,
 * the balance and its WeChat-pay top-up order (answered unpaid: a top-up never adds money), and
 * WeChat's web sign-in API (/sns/oauth2/access_token, /sns/userinfo). A WeChat code names its
 * user before the dot ("<weixin.stub.user>.<random>"); that user's openid is "openid_<user>".
 * Codes are kept per phone (register, forgotten password, WeChat binding) or per session user
 * and purpose ("user:<ID>:sj", ":yx", ":sjyx" for the change screens), and stay valid from the
 * check until the final change call.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

class AccountApi {
	static void register(Backend b) {
		b.api("login", req -> {
			JSONObject user = b.userByPhone(req.get("iphone", ""));
			if (user == null || !user.getString("password").equals(req.get("password"))) {
				return Backend.result("1", "手机号或密码错误");
			}
			req.login(user);
			return Backend.ok("登录成功").put("ID", user.getString("ID"));
		});

		// 注册 / 忘记密码: code per phone
		b.api("yanzhengma", req -> {
			String phone = req.get("iphone", "");
			if (!phone.matches("1\\d{10}")) {
				return Backend.result("1", "手机号有误");
			}
			b.sendCode(phone);
			return Backend.ok("验证码已发送");
		});
		b.api("zhuce", req -> {
			String phone = req.get("iphone", "");
			if (b.userByPhone(phone) != null) {
				return Backend.result("1", "该手机号已注册");
			}
			if (!codeOk(b, phone, req.get("yanzhengma"))) {
				return Backend.result("1", "验证码错误");
			}
			if (req.get("password", "").isEmpty()) {
				return Backend.result("1", "请填写密码");
			}
			b.codes.remove(phone);
			newUser(b, phone, req.get("password"), "用户" + phone.substring(7), "", "/img/avatar.png");
			return Backend.ok("注册成功");
		});
		b.api("wangjiPassword", req -> {
			JSONObject user = b.userByPhone(req.get("iphone", ""));
			if (user == null) {
				return Backend.result("1", "该手机号未注册");
			}
			if (!codeOk(b, req.get("iphone"), req.get("yanzhengma"))) {
				return Backend.result("1", "验证码错误");
			}
			if (req.get("password", "").isEmpty()) {
				return Backend.result("1", "请填写新密码");
			}
			b.codes.remove(req.get("iphone"));
			user.put("password", req.get("password"));
			return Backend.ok("密码已重置");
		});

		// 账号管理
		b.api("getUserinfo", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			return Backend.ok("获取成功").put("ID", user.getString("ID")).put("iphone", user.getString("iphone"))
					.put("csName", user.getString("csName")).put("email", user.getString("email"));
		});
		b.api("updateName", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			if (req.get("csName", "").trim().isEmpty()) {
				return Backend.result("1", "昵称不能为空");
			}
			user.put("csName", req.get("csName").trim());
			return Backend.ok("修改成功");
		});
		b.api("csloginout", req -> {
			if (req.user() == null) {
				return noLogin();
			}
			req.logout();
			return Backend.ok("已退出登录");
		});

		// 余额: the top-up is a WeChat-pay order (wxpay), credited by cschongzhi only once paid
		b.api("cszhanghuyue", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			return Backend.ok("获取成功").put("yue", user.getString("yue"));
		});
		b.api("/greenangel/wxpay/wxpay", req -> {
			JSONObject user = b.userById(req.get("csuserId", ""));
			if (user == null) {
				return Backend.result("1", "用户不存在");
			}
			double jine;
			try {
				jine = Double.parseDouble(req.get("jine", ""));
			} catch (NumberFormatException e) {
				jine = 0;
			}
			if (jine <= 0) {
				return Backend.result("1", "金额有误");
			}
			String bianhao = "WX" + b.newId();
			account(b).getJSONArray("chongzhi").put(new JSONObject().put("dingdanbianhao", bianhao)
					.put("csuserId", user.getString("ID")).put("jine", String.format("%.2f", jine)).put("zhifu", "未支付"));
			return Backend.ok("下单成功").put("dingdanbianhao", bianhao);
		});
		b.api("cschongzhi", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			JSONArray orders = account(b).getJSONArray("chongzhi");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("dingdanbianhao").equals(req.get("dingdanbianhao"))
						&& o.getString("csuserId").equals(user.getString("ID"))) {
					// The billing service is not rebuilt: an order is never paid.
					return Backend.result("1", "订单未支付，充值未完成");
				}
			}
			return Backend.result("1", "订单不存在");
		});

		// WeChat's web sign-in API
		b.api("/sns/oauth2/access_token", req -> {
			// The stub reads only code and ignores appid, secret and grant_type. Any code that
			// contains a dot is accepted, and the same code can be exchanged again and again.
			// WeChat instead checks the app's credentials, lets each code be used once, and lets
			// it expire after a few minutes.
			String code = req.get("code", "");
			if (!code.contains(".")) {
				return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
			}
			String openid = "openid_" + code.substring(0, code.indexOf('.'));
			String token = "token_" + UUID.randomUUID();
			// Tokens stored here are never removed, so the expires_in of 7200 seconds is never
			// enforced. The answer also carries no refresh_token, which WeChat returns alongside
			// the access token.
			account(b).getJSONObject("tokens").put(token, openid);
			return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
					.put("scope", "snsapi_userinfo");
		});
		// This stub answers with only openid, nickname and headimgurl. WeChat's userinfo also
		// returns fields such as sex, province, city, country and privilege.
		b.api("/sns/userinfo", req -> {
			if (!tokenOk(b, req)) {
				return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
			}
			String wxuser = req.get("openid").substring("openid_".length());
			return new JSONObject().put("openid", req.get("openid")).put("nickname", "微信用户" + wxuser)
					.put("headimgurl", b.url("/img/wx_" + wxuser + ".png"));
		});

		// WeChat login and binding
		b.api("cswxjqdl", req -> {
			if (!tokenOk(b, req)) {
				return Backend.result("1", "微信授权无效");
			}
			JSONObject user = userByOpenid(b, req.get("openid"));
			if (user == null) {
				return Backend.result("2", "请绑定手机号");
			}
			req.login(user);
			return Backend.ok("登录成功").put("ID", user.getString("ID")).put("iphone", user.getString("iphone"));
		});
		b.api("csjcsjh", req -> {
			if (b.userByPhone(req.get("iphone", "").trim()) != null) {
				return Backend.ok("该手机号已注册，将绑定到此账号");
			}
			return Backend.result("1", "该手机号未注册，将注册新账号");
		});
		b.api("wxzhbdyzm", req -> {
			if (b.userByPhone(req.get("iphone", "")) == null) {
				return Backend.result("1", "该手机号未注册");
			}
			b.sendCode(req.get("iphone"));
			return Backend.ok("验证码已发送");
		});
		b.api("wxwzcbdyzm", req -> {
			if (b.userByPhone(req.get("iphone", "")) != null) {
				return Backend.result("1", "该手机号已注册");
			}
			b.sendCode(req.get("iphone"));
			return Backend.ok("验证码已发送");
		});
		b.api("cswxzhbd", req -> {
			if (!tokenOk(b, req)) {
				return Backend.result("1", "微信授权无效");
			}
			JSONObject user = b.userByPhone(req.get("iphone", ""));
			if (user == null) {
				return Backend.result("1", "该手机号未注册");
			}
			if (!codeOk(b, req.get("iphone"), req.get("wxbdcode"))) {
				return Backend.result("1", "验证码错误");
			}
			if (!user.getString("openid").isEmpty() || userByOpenid(b, req.get("openid")) != null) {
				return Backend.result("1", "该账号已绑定微信");
			}
			b.codes.remove(req.get("iphone"));
			user.put("openid", req.get("openid"));
			req.login(user);
			return Backend.ok("绑定成功").put("ID", user.getString("ID")).put("iphone", user.getString("iphone"));
		});
		b.api("cswxwzcbd", req -> {
			if (!tokenOk(b, req)) {
				return Backend.result("1", "微信授权无效");
			}
			String phone = req.get("iphone", "");
			if (b.userByPhone(phone) != null) {
				return Backend.result("1", "该手机号已注册");
			}
			if (!codeOk(b, phone, req.get("wxwbdcode"))) {
				return Backend.result("1", "验证码错误");
			}
			if (userByOpenid(b, req.get("openid")) != null) {
				return Backend.result("1", "该微信已绑定账号");
			}
			b.codes.remove(phone);
			JSONObject user = newUser(b, phone, "", req.get("csName", "用户" + phone.substring(7)), req.get("openid"),
					req.get("xiaotouxiang", "/img/avatar.png"));
			req.login(user);
			return Backend.ok("注册成功").put("ID", user.getString("ID")).put("iphone", phone);
		});
		b.api("jpzhcw", req -> {
			JSONArray users = b.db.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).getString("ID").equals(req.get("csuserId"))) {
					users.remove(i);
					return Backend.arr(Backend.ok("删除成功"));
				}
			}
			return Backend.arr(Backend.result("1", "用户不存在"));
		});

		// 修改手机号 (短信验证码 / 邮箱验证码), 修改邮箱, 首次设置邮箱, 修改密码
		b.api("xgsjyzm", req -> send(b, req, "sj", false));
		b.api("xgyxyzm", req -> send(b, req, "yx", true));
		b.api("xgsjyxyzm", req -> send(b, req, "sjyx", true));
		b.api("xgsjsjyzmyz", req -> check(b, req, "sj"));
		b.api("xgyxyzmyz", req -> check(b, req, "yx"));
		b.api("xgsjyxyzmyz", req -> check(b, req, "sjyx"));
		b.api("cuxgsj", req -> changePhone(b, req, "sj"));
		b.api("cuxgyxsj", req -> changePhone(b, req, "sjyx"));
		b.api("cuxgyx", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			if (!codeOk(b, key(user, "yx"), req.get("tjcode"))) {
				return Backend.result("1", "验证码错误");
			}
			b.codes.remove(key(user, "yx"));
			user.put("email", req.get("email", ""));
			return Backend.ok("修改成功");
		});
		b.api("csyhdycxgyx", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			if (!user.getString("email").equals("none")) {
				return Backend.result("1", "已设置邮箱，请通过验证修改");
			}
			user.put("email", req.get("email", ""));
			return Backend.ok("修改成功");
		});
		b.api("updatePassword", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return noLogin();
			}
			if (!user.getString("password").equals(req.get("oldpw"))) {
				return Backend.result("1", "原密码错误");
			}
			if (req.get("newpw", "").isEmpty()) {
				return Backend.result("1", "请输入新密码");
			}
			user.put("password", req.get("newpw"));
			return Backend.ok("修改成功");
		});
	}

	private static JSONObject noLogin() throws Exception {
		return Backend.result("1", "请先登录");
	}

	private static JSONObject account(Backend b) throws Exception {
		return b.db.getJSONObject("account");
	}

	private static boolean codeOk(Backend b, String key, String code) {
		return key != null && code != null && code.trim().equals(b.codes.get(key));
	}

	private static String key(JSONObject user, String purpose) throws Exception {
		return "user:" + user.getString("ID") + ":" + purpose;
	}

	/** An issued access token that names this openid. */
	private static boolean tokenOk(Backend b, Backend.Req req) throws Exception {
		String openid = account(b).getJSONObject("tokens").optString(req.get("access_token", ""), null);
		return openid != null && openid.equals(req.get("openid"));
	}

	private static JSONObject userByOpenid(Backend b, String openid) throws Exception {
		JSONArray users = b.db.getJSONArray("users");
		for (int i = 0; openid != null && !openid.isEmpty() && i < users.length(); i++) {
			if (users.getJSONObject(i).getString("openid").equals(openid)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject newUser(Backend b, String phone, String password, String name, String openid,
			String touxiang) throws Exception {
		JSONObject user = new JSONObject().put("ID", b.newId()).put("iphone", phone).put("password", password)
				.put("csName", name).put("email", "none").put("yue", "0.00").put("openid", openid)
				.put("xiaotouxiang", touxiang);
		b.db.getJSONArray("users").put(user);
		return user;
	}

	/** Sends a change code to the session user's phone, or to the e-mail (which must be set). */
	private static JSONObject send(Backend b, Backend.Req req, String purpose, boolean email) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return noLogin();
		}
		if (email && user.getString("email").equals("none")) {
			return Backend.result("1", "未设置邮箱");
		}
		b.sendCode(key(user, purpose));
		return Backend.ok(email ? "验证码已发送至邮箱" : "验证码已发送");
	}

	/** Checks a change code; it stays valid for the change call. */
	private static JSONObject check(Backend b, Backend.Req req, String purpose) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return noLogin();
		}
		if (!codeOk(b, key(user, purpose), req.get("tjcode"))) {
			return Backend.result("1", "验证码错误");
		}
		return Backend.ok("验证成功");
	}

	private static JSONObject changePhone(Backend b, Backend.Req req, String purpose) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return noLogin();
		}
		if (!codeOk(b, key(user, purpose), req.get("tjcode"))) {
			return Backend.result("1", "验证码错误");
		}
		if (b.userByPhone(req.get("iphone", "")) != null) {
			return Backend.result("1", "该手机号已被使用");
		}
		b.codes.remove(key(user, purpose));
		user.put("iphone", req.get("iphone"));
		return Backend.ok("修改成功");
	}
}
