/*
 * Tests the login paths end to end: phone and password, register, forgotten password and WeChat
 * sign-in. Results are checked against the backend's stored users. Robolectric does not pass a
 * finished activity's result back to its caller, so the tests hand results over with
 * receiveResult. Server failures are made by routing one request path of the shared HTTP client to
 * a closed port. WeChat answers are driven through WXEntryActivity, and a system property picks
 * the WeChat user. Flows that end on the login screen are checked through the static
 * LoginActivity.instance.
 */
package com.ixritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.LoginActivity;
import com.ixritra.activity.ManMoneyActivity;
import com.ixritra.activity.PersonActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.RegisterActivity;
import com.ixritra.activity.WangjiActivity;
import com.ixritra.activity.WeixinyanzhengActivity;
import com.ixritra.activity.wxapi.WXEntryActivity;
import com.ixritra.utils.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Logging in: phone and password, register, forgotten password, WeChat. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginShowsUserOnMineTabAndRemembersFields() {
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb5);
		View loginBtn = index.findViewById(R.id.wodebtn);
		assertEquals(View.VISIBLE, loginBtn.getVisibility());
		click(index, R.id.wodebtn);
		// The index screen starts the login for a result; that request's Intent is kept so the
		// result can be handed back below.
		ShadowActivity.IntentForResult toLogin = shadowOf(index).getNextStartedActivityForResult();
		LoginActivity login = open(LoginActivity.class, toLogin.intent);

		type(login, R.id.login_et_shoujihao, "13800000001");
		type(login, R.id.login_et_mima, "000000");
		click(login, R.id.login_btn_denglu);
		awaitToast("手机号或密码错误");
		// The extra idle shows that a refused login leaves the screen open, and that it is not
		// just slow to close.
		idle(200);
		assertFalse(login.isFinishing());

		type(login, R.id.login_et_mima, "123456");
		click(login, R.id.login_btn_denglu);
		await(login::isFinishing);
		// Hands the login's result code and Intent to the index screen, which then hides the login
		// button.
		shadowOf(index).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.GONE, loginBtn.getVisibility());
		assertEquals(1, IndexActivity.ZHUANGTAI);

		ListView rows = (ListView) index.findViewById(R.id.index_wode_listv);
		// Row 0 starts the account screen with the phone, and row 1 starts the balance screen with
		// user id 1.
		rows.performItemClick(null, 0, 0);
		Intent person = nextStarted(index);
		assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("13800000001", person.getStringExtra("phone"));
		rows.performItemClick(null, 1, 1);
		Intent money = nextStarted(index);
		assertEquals(ManMoneyActivity.class.getName(), money.getComponent().getClassName());
		assertEquals("1", money.getStringExtra("userid"));

		// the phone is remembered, the password is not kept
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13800000001", text(again, R.id.login_et_shoujihao));
		assertEquals("", text(again, R.id.login_et_mima));
		// Searches every stored preference value, not only the password field, for the old
		// password.
		assertFalse(again.getPreferences(0).getAll().toString().contains("123456"));
	}

	@Test
	public void unreachableServerClosesTheLoginDialog() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_et_shoujihao, "13800000001");
		type(login, R.id.login_et_mima, "123456");
		unreachable("/greenangel/api/login", () -> click(login, R.id.login_btn_denglu));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerFillsLoginAndNewAccountLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.register);
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		// The register screen is started with request code 150. It finishes with result code 1000,
		// and handing that result to the login screen fills both fields.
		assertEquals(150, toRegister.requestCode);
		RegisterActivity reg = open(RegisterActivity.class, toRegister.intent);

		type(reg, R.id.register_et_shoujihao, "13900000009");
		click(reg, R.id.register_btn_getyanzhengma);
		awaitToast("验证码已发送");
		type(reg, R.id.register_et_yanzhengma, backend.codes.get("13900000009"));
		type(reg, R.id.register_et_mima, "abc123");
		click(reg, R.id.register_btn_zhuce);
		await(reg::isFinishing);
		assertEquals(1000, shadowOf(reg).getResultCode());
		assertEquals("abc123", backend.userByPhone("13900000009").getString("password"));

		shadowOf(login).receiveResult(toRegister.intent, 1000, shadowOf(reg).getResultIntent());
		assertEquals("13900000009", text(login, R.id.login_et_shoujihao));
		assertEquals("abc123", text(login, R.id.login_et_mima));
		click(login, R.id.login_btn_denglu);
		await(login::isFinishing);
		assertEquals(LoginActivity.RESULT_YES, shadowOf(login).getResultCode());
		// The login result carries the new account's ID from the backend.
		assertEquals(backend.userByPhone("13900000009").getString("ID"), shadowOf(login).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void registerWithEmptyFieldSendsNothing() {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.register_et_shoujihao, "13900000009");
		type(reg, R.id.register_et_mima, "abc123");
		click(reg, R.id.register_btn_zhuce);
		// The toast shows at once. The idle gives time for any request to arrive; a single toast
		// and no stored user show that none was sent.
		assertEquals("请将必要信息填写完整！", ShadowToast.getTextOfLatestToast());
		idle(300);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(backend.userByPhone("13900000009"));
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		WangjiActivity wangji = open(WangjiActivity.class, null);
		type(wangji, R.id.wangji_et_shoujihao, "13800000002");
		click(wangji, R.id.wangji_btn_getyanzhengma);
		awaitToast("验证码已发送");
		type(wangji, R.id.wangji_et_yanzhengma, backend.codes.get("13800000002"));
		type(wangji, R.id.wangji_et_mima, "newpass8");
		click(wangji, R.id.wangji_btn_queding);
		await(wangji::isFinishing);

		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_et_shoujihao, "13800000002");
		type(login, R.id.login_et_mima, "654321");
		click(login, R.id.login_btn_denglu);
		awaitToast("手机号或密码错误");
		type(login, R.id.login_et_mima, "newpass8");
		click(login, R.id.login_btn_denglu);
		await(login::isFinishing);
		// After the reset, only the new password logs in, and the result names user 2.
		assertEquals("2", shadowOf(login).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void weixinBoundUserLogsIn() {
		weixinLogin("wxbound");
		// The sign-in result lands on the login screen held in the static instance, so the test
		// waits on that and not on the entry activity.
		LoginActivity login = LoginActivity.instance;
		await(login::isFinishing);
		assertEquals(LoginActivity.RESULT_YES, shadowOf(login).getResultCode());
		assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("id"));
		assertEquals("13800000001", shadowOf(login).getResultIntent().getStringExtra("phone"));
		// the session is the bound user's
		PersonActivity person = open(PersonActivity.class, null);
		await(() -> text(person, R.id.person_et_nicheng).equals("小绿"));
	}

	@Test
	public void weixinNewUserBindsRegisteredPhone() throws Exception {
		WeixinyanzhengActivity bind = toBinding();
		type(bind, R.id.zhuce_et_shoujihao, "13800000002");
		click(bind, R.id.zhuce_btn_getyanzhengma);
		// Waits until the backend holds a code for this phone, not for a toast.
		await(() -> backend.codes.containsKey("13800000002"));
		wrongCodeClosesDialog(bind);
		type(bind, R.id.zhuce_et_yanzhengma, backend.codes.get("13800000002"));
		click(bind, R.id.zhuce_btn_zhuce);
		await(LoginActivity.instance::isFinishing);
		assertEquals("2", shadowOf(LoginActivity.instance).getResultIntent().getStringExtra("id"));
		// The registered user 2 gets the WeChat openid attached, and no new account is made.
		assertEquals("openid_wxnew", backend.userById("2").getString("openid"));
	}

	@Test
	public void weixinNewUserRegistersNewPhoneWithNickname() throws Exception {
		WeixinyanzhengActivity bind = toBinding();
		type(bind, R.id.zhuce_et_shoujihao, "13700000007");
		click(bind, R.id.zhuce_btn_getyanzhengma);
		await(() -> backend.codes.containsKey("13700000007"));
		wrongCodeClosesDialog(bind);
		type(bind, R.id.zhuce_et_yanzhengma, backend.codes.get("13700000007"));
		// The first attempt goes to a closed port. It must create no user and leave the screen
		// able to try again with the same code.
		unreachable("/greenangel/api/cswxwzcbd", () -> click(bind, R.id.zhuce_btn_zhuce));
		assertNull(backend.userByPhone("13700000007"));
		click(bind, R.id.zhuce_btn_zhuce);
		await(LoginActivity.instance::isFinishing);
		JSONObject user = backend.userByPhone("13700000007");
		// The new account's nickname is made from the WeChat user.
		assertEquals("微信用户wxnew", user.getString("csName"));
		assertEquals("openid_wxnew", user.getString("openid"));
		assertEquals(user.getString("ID"), shadowOf(LoginActivity.instance).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void weixinShareSuccessIsNoSignIn() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.weixindenglu);
		// WeChat's answer to a share: a success without a sign-in code
		WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
		// A bare BaseResp has no sign-in code, so the login screen must stay open.
		entry.onResp(new BaseResp() {
		});
		idle(300);
		assertFalse(login.isFinishing());
	}

	/**
	 * Sends the step's request to this path to a port nothing listens on: the app says it cannot
	 * reach the server and its dialog goes away.
	 */
	private static void unreachable(String path, Runnable step) throws Exception {
		int closed;
		// Binds a free port and closes it at once, so that port has no listener and connections to
		// it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		DefaultHttpClient client = (DefaultHttpClient) HttpUtils.getHttpClient();
		HttpRoutePlanner planner = client.getRoutePlanner();
		// Only requests whose URI contains the path go to the closed port; all others keep the
		// route of the planner that was there before.
		client.setRoutePlanner((target, request, context) -> request.getRequestLine().getUri().contains(path)
				? new HttpRoute(new HttpHost("127.0.0.1", closed)) : planner.determineRoute(target, request, context));
		try {
			step.run();
			awaitToast("无法连接服务器");
		} finally {
			// The old planner is put back even if the step or the wait fails, so later requests
			// use their normal routes.
			client.setRoutePlanner(planner);
		}
		// The loading dialog shown for the failed request must be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the WeChat button as this WeChat user; WeChat answers into WXEntryActivity. */
	private WXEntryActivity weixinLogin(String wxuser) {
		// The property picks which WeChat user answers. It is set only around the tap and cleared
		// right after, so it does not carry over to other tests.
		System.setProperty("weixin.stub.user", wxuser);
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.weixindenglu);
		System.clearProperty("weixin.stub.user");
		return open(WXEntryActivity.class, nextStarted(login));
	}

	private WeixinyanzhengActivity toBinding() {
		WXEntryActivity entry = weixinLogin("wxnew");
		// A WeChat user with no account is asked to bind a phone, and the login screen stays open
		// while binding goes on.
		awaitToast("请绑定手机号");
		assertFalse(LoginActivity.instance.isFinishing());
		return open(WeixinyanzhengActivity.class, nextStarted(entry));
	}

	/** A wrong code is refused, and the dialog shown while it was checked goes away. */
	private static void wrongCodeClosesDialog(WeixinyanzhengActivity bind) {
		type(bind, R.id.zhuce_et_yanzhengma, "000000");
		click(bind, R.id.zhuce_btn_zhuce);
		awaitToast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
