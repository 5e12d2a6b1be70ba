/*
 * Drives the phone, e-mail and password change screens end to end. Each test logs in, opens the
 * account screen and taps a row, then opens every later screen from the Intent the screen before
 * it started. Verification codes are read from the backend's codes map under the key the flow
 * stores them under. Results are checked against the stored user record, and by logging in again.
 * The helpers must be called in screen order, because nextStarted only returns the Intent most
 * recently started by the given activity.
 */
package com.ixritra.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixritra.AppTestBase;
import com.ixritra.activity.ChPhoneActivity;
import com.ixritra.activity.ChYouxiangActivity;
import com.ixritra.activity.ChpwActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.PersonActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.YanzhenActivity;
import com.ixritra.activity.YouxiangYanzhenActivity;

import org.junit.Test;

/** Changing phone, e-mail and password from the account screen. */
public class ChangeTest extends AppTestBase {

	@Test
	public void phoneBySmsCode() throws Exception {
		YanzhenActivity yanzhen = open(YanzhenActivity.class, fromPerson("13800000001", "123456", R.id.person_tv_shoujihao));
		click(yanzhen, R.id.yanzhen_btn_getyanzhengma);
		awaitToast("验证码已发送");
		ChPhoneActivity ch = next(yanzhen, R.id.yanzhen_et_yanzhengma, R.id.yanzhen_btn_next, "user:1:sj", ChPhoneActivity.class);
		newPhone(ch, "17700000006"); // a newer prefix; the e-mail path takes a 13x one
	}

	@Test
	public void phoneByEmailCode() throws Exception {
		YanzhenActivity yanzhen = open(YanzhenActivity.class, fromPerson("13800000001", "123456", R.id.person_tv_shoujihao));
		click(yanzhen, R.id.yanzhen_tv_diushishouji);
		// The lost-phone link starts the e-mail verification screen, which is opened from the
		// Intent the code screen started.
		YouxiangYanzhenActivity yx = open(YouxiangYanzhenActivity.class, nextStarted(yanzhen));
		click(yx, R.id.youxiangyanzhen_btn_getyanzhengma);
		awaitToast("验证码已发送至邮箱");
		ChPhoneActivity ch = next(yx, R.id.youxiangyanzhen_et_yanzhengma, R.id.youxiangyanzhen_btn_next, "user:1:sjyx",
				ChPhoneActivity.class);
		newPhone(ch, "13600000006");
	}

	@Test
	public void emailByCode() throws Exception {
		YanzhenActivity yanzhen = open(YanzhenActivity.class, fromPerson("13800000001", "123456", R.id.person_tv_youxiang));
		click(yanzhen, R.id.yanzhen_btn_getyanzhengma);
		awaitToast("验证码已发送至邮箱");
		ChYouxiangActivity ch = next(yanzhen, R.id.yanzhen_et_yanzhengma, R.id.yanzhen_btn_next, "user:1:yx",
				ChYouxiangActivity.class);
		type(ch, R.id.chyx_et_xinmima, "lv@example.org");
		click(ch, R.id.chyx_btn_queding);
		await(ch::isFinishing);
		assertEquals("lv@example.org", backend.userById("1").getString("email"));
	}

	@Test
	public void firstEmail() throws Exception {
		Intent toCh = fromPerson("13800000002", "654321", R.id.person_tv_youxiang);
		// For user 2 the e-mail row goes straight to the change screen with no code step, and the
		// Intent carries index 1.
		assertEquals(1, toCh.getIntExtra("index", 0));
		ChYouxiangActivity ch = open(ChYouxiangActivity.class, toCh);
		type(ch, R.id.chyx_et_xinmima, "wang@example.org");
		click(ch, R.id.chyx_btn_queding);
		awaitToast("修改成功");
		assertEquals("wang@example.org", backend.userById("2").getString("email"));
	}

	@Test
	public void password() throws Exception {
		ChpwActivity ch = open(ChpwActivity.class, fromPerson("13800000001", "123456", R.id.person_tv_xiugaimima));
		type(ch, R.id.chpw_et_yuanmima, "123456");
		type(ch, R.id.chpw_et_xinmima, "lv2024");
		type(ch, R.id.chpw_et_querenmima, "lv2024");
		click(ch, R.id.chpw_btn_queding);
		await(ch::isFinishing);
		assertEquals("lv2024", backend.userById("1").getString("password"));
		// The old password must now fail and the new one must succeed; assertLogin clears the flag
		// first, so a 0 means the login reply was not a success.
		assertLogin("13800000001", "123456", 0);
		assertLogin("13800000001", "lv2024", 1);
	}

	@Test
	public void wrongCodeChangesNothing() throws Exception {
		YanzhenActivity yanzhen = open(YanzhenActivity.class, fromPerson("13800000001", "123456", R.id.person_tv_shoujihao));
		click(yanzhen, R.id.yanzhen_btn_getyanzhengma);
		awaitToast("验证码已发送");
		// Chooses a code that is sure to differ from the one sent: if 111111 was sent, 222222 is
		// typed, otherwise 111111.
		String wrong = backend.codes.get("user:1:sj").equals("111111") ? "222222" : "111111";
		type(yanzhen, R.id.yanzhen_et_yanzhengma, wrong);
		click(yanzhen, R.id.yanzhen_btn_next);
		awaitToast("验证码错误");
		// No next screen is started, and the stored phone stays the old one.
		assertEquals(null, nextStarted(yanzhen));
		assertEquals("13800000001", backend.userById("1").getString("iphone"));
	}

	/** Logs in, opens the account screen and taps a row; gives the Intent it starts. */
	private Intent fromPerson(String phone, String password, int row) {
		loginAs(phone, password);
		PersonActivity person = open(PersonActivity.class, new Intent().putExtra("phone", phone).putExtra("id", "x"));
		// The rows are filled from a reply, so the test waits for the e-mail row to have text
		// before tapping; otherwise the tap could act on an empty screen.
		await(() -> text(person, R.id.person_tv_youxiang).length() > 0);
		click(person, row);
		return nextStarted(person);
	}

	/** Types the code the stand-in sent under this key, taps next and opens the screen it starts. */
	private <T extends Activity> T next(Activity a, int codeField, int nextBtn, String key, Class<T> type) {
		type(a, codeField, backend.codes.get(key));
		click(a, nextBtn);
		// The code screen finishes only after the code is accepted, so isFinishing marks the
		// server's answer before the next screen is opened.
		await(a::isFinishing);
		return open(type, nextStarted(a));
	}

	private void newPhone(ChPhoneActivity ch, String phone) throws Exception {
		type(ch, R.id.chph_et_xinmima, phone);
		click(ch, R.id.chph_btn_queding);
		await(ch::isFinishing);
		assertEquals(phone, backend.userById("1").getString("iphone"));
		// The new phone must log in with the unchanged password, which shows the account's phone
		// was replaced.
		assertLogin(phone, "123456", 1);
	}

	private void assertLogin(String phone, String password, int zhuangtai) {
		// The flag is reset so that a 1 left over from an earlier login cannot pass a check that
		// expects a failed login.
		IndexActivity.ZHUANGTAI = 0;
		loginAs(phone, password);
		assertEquals(zhuangtai, IndexActivity.ZHUANGTAI);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
