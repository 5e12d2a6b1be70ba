/* Part of the backend stand-in (see Backend.java): account, login and WeChat sign-in endpoints. */
package standin;

import org.json.JSONObject;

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
	}
}
