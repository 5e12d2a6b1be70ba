/*
 * Tests the account screen and the balance screen against the backend, with user 1 logged in
 * through the shared client. The account test opens the account screen from the index screen for a
 * result. It changes the nickname, logs out and hands the log-out result back by hand. The balance
 * test tops up and checks that an unpaid order changes no balance.
 */
package com.ixritra.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.ManMoneyActivity;
import com.ixritra.activity.PersonActivity;
import com.ixritra.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Account management (nickname, log out) and the balance. */
public class PersonTest extends AppTestBase {

	@Test
	public void personShowsUserChangesNicknameAndLogsOut() throws Exception {
		loginAs("13800000001", "123456");
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb5);
		((ListView) index.findViewById(R.id.index_wode_listv)).performItemClick(null, 0, 0);
		// The account screen is opened for a result, so the log-out result can be handed back to
		// the index screen later.
		ShadowActivity.IntentForResult toPerson = shadowOf(index).getNextStartedActivityForResult();
		PersonActivity person = open(PersonActivity.class, toPerson.intent);
		await(() -> text(person, R.id.person_et_nicheng).equals("小绿"));
		assertEquals("手机号：13800000001", text(person, R.id.person_tv_shoujihao));

		((EditText) person.findViewById(R.id.person_et_nicheng)).setText("绿色先锋");
		click(person, R.id.person_btn_nicheng);
		awaitToast("修改成功");
		// A second account screen reloads from the backend, so the new nickname is seen as stored
		// and not only as typed.
		PersonActivity next = open(PersonActivity.class, null);
		await(() -> text(next, R.id.person_et_nicheng).equals("绿色先锋"));

		click(person, R.id.person_btn_tuichu);
		await(person::isFinishing);
		// Log out finishes with result code 400. Given to the index screen, it shows the login
		// button again, and a new account screen then asks for a login.
		assertEquals(400, shadowOf(person).getResultCode());
		shadowOf(index).receiveResult(toPerson.intent, 400, null);
		assertEquals(View.VISIBLE, index.findViewById(R.id.wodebtn).getVisibility());
		open(PersonActivity.class, null);
		awaitToast("请先登录");
	}

	@Test
	public void topUpStaysUnpaidAndBalanceStays() throws Exception {
		loginAs("13800000001", "123456");
		ManMoneyActivity money = open(ManMoneyActivity.class, new android.content.Intent().putExtra("userid", "1"));
		await(() -> text(money, R.id.manmoney_tv_yue).equals("余额：200.00元"));
		((EditText) money.findViewById(R.id.manmoney_et_jine)).setText("50");
		click(money, R.id.manmoney_btn_chongzhi);
		awaitToast("订单未支付，充值未完成");
		idle(200);
		// The top-up order stays unpaid, so neither the balance shown nor the balance stored
		// moves, while the order is still recorded as unpaid.
		assertEquals("余额：200.00元", text(money, R.id.manmoney_tv_yue));
		assertEquals("200.00", backend.userById("1").getString("yue"));
		assertEquals("未支付", backend.db.getJSONObject("account").getJSONArray("chongzhi").getJSONObject(0).getString("zhifu"));
	}
}
