/*
 * Tests the household waste screen, reached from the DaijiaofeiActivity chooser: typing an amount
 * per row in a dialog, the running total, saving the choice as a pending entry, and submitting it
 * as an order through the address screen. shenghuo opens the screen and waits for its four rows
 * from the backend. shuliang taps a row and confirms its dialog, and row joins a row's five texts
 * for comparison. The base class logs user 1 in before each test, and its handin() and
 * lastRecord() read the backend state that the checks compare against. Further tests cover an
 * out-of-range amount, a list with fewer than four kinds and an unreachable list endpoint.
 */
package com.ixritra.handin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.activity.DaijiaofeiActivity;
import com.ixritra.activity.JiaoyidizhiActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.ShenhuofeiwuActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HouseholdTest extends HandinTestBase {
	private ShenhuofeiwuActivity shenghuo(DaijiaofeiActivity chooser) {
		click(chooser, R.id.zhonglei_re_shenghuofeiwu);
		ShenhuofeiwuActivity s = open(ShenhuofeiwuActivity.class, nextStarted(chooser));
		// The list loads asynchronously, and count returns -1 while no adapter is set, so this
		// waits until all four kinds have arrived.
		await(() -> count(s, R.id.shenhuofeiwu_listview) == 4);
		return s;
	}

	/** Types a quantity for a row in its dialog and confirms. */
	private static void shuliang(ShenhuofeiwuActivity s, int row, String text) {
		// The dialog opened by the tap is taken as the latest alert dialog, so this relies on no
		// other dialog appearing in between.
		tapItem(s, R.id.shenhuofeiwu_listview, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.shenhuofeiwu_dialog_tv_shuliang)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** The texts of a row: kind, unit price, unit, quantity, value. */
	private static String row(ShenhuofeiwuActivity s, int i) {
		ListView lv = (ListView) s.findViewById(R.id.shenhuofeiwu_listview);
		// Passing a null convertView makes the adapter build a fresh row view, so the texts
		// reflect the current data even if the list has not laid that row out.
		View v = lv.getAdapter().getView(i, null, lv);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.shenhuofeiwu_list_tv_feiwuleixing, R.id.shenhuofeiwu_list_tv_danjia,
				R.id.shenhuofeiwu_list_tv_danwei, R.id.shenhuofeiwu_list_tv_shuliang, R.id.shenhuofeiwu_list_tv_zhidaojiage}) {
			// The separator is added only after the first text, giving for example "废纸 0.8 公斤 2
			// 1.6" with no leading space.
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
		}
		return sb.toString();
	}

	@Test
	public void saveAndSubmit() throws Exception {
		String moren = dizhi("张三", "天河路1号", true);
		DaijiaofeiActivity chooser = open(DaijiaofeiActivity.class, null);
		ShenhuofeiwuActivity s = shenghuo(chooser);
		// Rows that have not been given an amount show 0.0 for both quantity and value.
		assertEquals("塑料瓶 0.1 个 0.0 0.0", row(s, 2));
		assertEquals("废金属 2.5 公斤 0.0 0.0", row(s, 3));
		shuliang(s, 0, "2");
		shuliang(s, 1, "3.5");
		// Value is unit price times quantity: 0.8 × 2 = 1.6 and 1.2 × 3.5 = 4.2, and the total
		// below is 1.6 + 4.2 = 5.8.
		assertEquals("废纸 0.8 公斤 2 1.6", row(s, 0));
		assertEquals("废铁 1.2 公斤 3.5 4.2", row(s, 1));
		assertEquals("合计5.8元", text(s, R.id.shenhuofeiwu_tv_zongji));

		click(s, R.id.shenhuofeiwu_btn_baocun);
		uploaded().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		JSONArray pending = handin().getJSONArray("daijiaofei");
		assertEquals(1, pending.length());
		assertEquals("生活废物类", pending.getJSONObject(0).getString("leibieName"));
		// The saved total is written with two decimals ("5.80"), while the screen shows "5.8".
		assertEquals("5.80", pending.getJSONObject(0).getString("zonghejiage"));

		// A fresh chooser and screen start from empty quantities, so the same two amounts are
		// typed again before submitting.
		s = shenghuo(open(DaijiaofeiActivity.class, nextStarted(s)));
		shuliang(s, 0, "2");
		shuliang(s, 1, "3.5");
		click(s, R.id.shenhuofeiwu_btn_tijiaodingdan);
		JiaoyidizhiActivity dz = open(JiaoyidizhiActivity.class, nextStarted(s));
		// The only address is the default one made by dizhi, so the test submits without tapping a
		// row.
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 1);
		click(dz, R.id.jiaoyidizhi_btn_tijiao);
		uploaded();
		JSONObject record = lastRecord();
		assertEquals(moren, record.getString("jiaofeidzId"));
		// With no time slot tapped, the expected slot is 09:00-12:00 on the date the screen shows.
		assertEquals(text(dz, R.id.jiaoyidizhi_tv_riqi) + " 09:00-12:00", record.getString("yjfsj"));
		assertEquals("生活废物类", record.getString("leibie"));
		assertEquals("5.80", record.getString("jiage"));
		// Item 1 is 废铁 because the chosen rows keep list order, with 废纸 first.
		JSONObject tie = record.getJSONArray("ldxlt").getJSONObject(1);
		assertEquals("废铁 3.5 公斤", tie.getString("wupinName") + " " + tie.getString("hpsl") + " " + tie.getString("danwei"));
		// Submitting directly leaves the pending list alone: only the entry saved earlier in this
		// test is still there.
		assertEquals(1, handin().getJSONArray("daijiaofei").length());
	}

	@Test
	public void quantityOutOfRange() throws Exception {
		ShenhuofeiwuActivity s = shenghuo(open(DaijiaofeiActivity.class, null));
		shuliang(s, 0, "2");
		// 10000 is one above the 9999 limit in the toast, so row 1 stays at 0.0 and the total
		// stays at row 0's 1.6.
		shuliang(s, 1, "10000");
		assertEquals("数量范围0~9999", ShadowToast.getTextOfLatestToast());
		assertEquals("合计1.6元", text(s, R.id.shenhuofeiwu_tv_zongji));
		assertEquals("废铁 1.2 公斤 0.0 0.0", row(s, 1));
		// the dialog stays for a corrected number; a lone point is none either, and cancel closes it
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		ShadowToast.reset();
		((EditText) d.findViewById(R.id.shenhuofeiwu_dialog_tv_shuliang)).setText(".");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("数量范围0~9999", ShadowToast.getTextOfLatestToast());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(d.isShowing());
		assertEquals("合计1.6元", text(s, R.id.shenhuofeiwu_tv_zongji));
	}

	@Test
	public void fewerKindsThanFour() throws Exception {
		// Dropping the fourth kind leaves three rows. Save and submit then both refuse with a
		// toast, start nothing and store nothing.
		handin().getJSONArray("shenghuo").remove(3);
		ShenhuofeiwuActivity s = open(ShenhuofeiwuActivity.class, null);
		await(() -> count(s, R.id.shenhuofeiwu_listview) == 3);
		shuliang(s, 0, "2");
		click(s, R.id.shenhuofeiwu_btn_baocun);
		assertEquals("没有获取到废物列表", ShadowToast.getTextOfLatestToast());
		click(s, R.id.shenhuofeiwu_btn_tijiaodingdan);
		assertNull(nextStarted(s));
		// Runs the main looper for a further 200 ms so that any late save request would have
		// landed before the empty check.
		idle(200);
		assertEquals(0, handin().getJSONArray("daijiaofei").length());
	}

	@Test
	public void unreachableListClosesTheDialogAndSavesNothing() {
		// Marking the list endpoint down makes its request fail. The loading dialog must be closed
		// once the error toast shows.
		backend.down.add("/greenangel/api/shenghuofeiwu");
		ShenhuofeiwuActivity s = open(ShenhuofeiwuActivity.class, null);
		awaitToast("无法连接服务器");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(s, R.id.shenhuofeiwu_btn_baocun);
		assertEquals("没有获取到废物列表", ShadowToast.getTextOfLatestToast());
	}
}
