/*
 * Tests the list of pending hand-in entries, both as a tab of IndexActivity and in
 * JiaofeiZLActivity. Choosing rows sums their totals, choosing an address submits them as one
 * order, and dragging a row left shows its delete button. pending seeds an entry for user 1 into
 * the backend before the screen loads, item builds a one-item goods list for it, and slideOpen
 * plays the drag as touch events. Each test checks both the screen and the backend's daijiaofei
 * array afterwards.
 */
package com.ixritra.handin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.JiaofeiZLActivity;
import com.ixritra.activity.JiaoyidizhiActivity;
import com.ixritra.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PendingTest extends HandinTestBase {
	/** A pending entry of user 1 kept by the stand-in; its id. */
	private String pending(String leibie, String jiage, JSONObject item) throws Exception {
		String id = backend.newId();
		// Entries are appended to the backend's array before the screen opens, because the screen
		// reads the list when it loads.
		handin().getJSONArray("daijiaofei").put(new JSONObject().put("jiaofeilieId", id).put("userId", "1")
				.put("leibieName", leibie).put("zonghejiage", jiage).put("jflist", new JSONArray().put(item)));
		return id;
	}

	private static JSONObject item(String name, String hpsl, String danwei) throws Exception {
		return new JSONObject().put("wupinName", name).put("hpsl", hpsl).put("danwei", danwei);
	}

	/** Drags a row (list position, header counted) to the left, which opens its delete part. */
	private static View slideOpen(ListView lv, int position) {
		// getChildAt counts only laid-out children, so the list position is made relative to the
		// first visible one.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// The drag starts 10 px from the right edge at the row's vertical middle, moves 100 px
		// then 300 px left in 20 ms steps, and lifts at the last point.
		float x = lv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		idle(0);
		return row;
	}

	@Test
	public void chooseSubmitAndDelete() throws Exception {
		String tv = pending("废旧电子类", "210.00", new JSONObject().put("wupinName", "电视机").put("pinpaiName", "海尔")
				.put("guigeName", "55寸").put("miaoshu", "屏幕完好").put("tupian", ""));
		String zhi = pending("生活废物类", "1.60", item("废纸", "2", "公斤"));
		String tie = pending("生活废物类", "4.20", item("废铁", "3.5", "公斤"));
		String moren = dizhi("张三", "天河路1号", true);

		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb3);
		ListView lv = (ListView) index.findViewById(R.id.daijiaofei_list);
		// The adapter counts two items more than there are entries: three entries give 5 here, and
		// later one entry gives 3 and none gives 2.
		await(() -> count(index, R.id.daijiaofei_list) == 5);
		idle(300);
		// Positions 1 and 2 are the first two seeded entries, the television and 废纸, so the total
		// is 210.00 + 1.60 = 211.6.
		tapItem(index, R.id.daijiaofei_list, 1);
		tapItem(index, R.id.daijiaofei_list, 2);
		assertEquals("总计211.6元", text(index, R.id.daijiaofei_tv_zongji));

		click(index, R.id.daijiaofei_tv_xuanzeshouhuo);
		JiaoyidizhiActivity dz = open(JiaoyidizhiActivity.class, nextStarted(index));
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 1);
		// Tapping the third slot picks 15:00-18:00, which the record's yjfsj is checked against
		// below.
		click(dz, R.id.jiaoyidizhi_tv_shijian3);
		click(dz, R.id.jiaoyidizhi_btn_tijiao);
		// Dismissing the success dialog with its negative button leaves the address screen with
		// result code 100.
		uploaded().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(100, shadowOf(dz).getResultCode());
		JSONObject record = lastRecord();
		assertEquals(moren, record.getString("jiaofeidzId"));
		assertEquals(text(dz, R.id.jiaoyidizhi_tv_riqi) + " 15:00-18:00", record.getString("yjfsj"));
		assertEquals("211.60", record.getString("jiage"));
		assertEquals("电视机废纸", record.getJSONArray("ldxlt").getJSONObject(0).getString("wupinName")
				+ record.getJSONArray("ldxlt").getJSONObject(1).getString("wupinName"));
		// Submitted entries are removed from the backend; only the unchosen 废铁 entry remains.
		assertEquals(1, handin().getJSONArray("daijiaofei").length());
		assertEquals(tie, handin().getJSONArray("daijiaofei").getJSONObject(0).getString("jiaofeilieId"));

		// Coming back to the tab reloads the list: one entry now gives an adapter count of 3.
		click(index, R.id.rb3);
		await(() -> count(index, R.id.daijiaofei_list) == 3);
		idle(100);
		tapItem(index, R.id.daijiaofei_list, 1);
		// Position 1 is now the 废铁 entry, so choosing it gives 4.20, shown as 4.2.
		assertEquals("总计4.2元", text(index, R.id.daijiaofei_tv_zongji));
		View row = slideOpen(lv, 1);
		assertEquals("废铁", ((TextView) row.findViewById(R.id.daijiaofei_list_tv_miaoshu)).getText().toString());
		// a quick second tap deletes nothing more
		row.findViewById(R.id.delete).performClick();
		row.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(2, count(index, R.id.daijiaofei_list));
		assertEquals("总计0元", text(index, R.id.daijiaofei_tv_zongji));
		awaitToast("删除成功");
		assertEquals(0, handin().getJSONArray("daijiaofei").length());
	}

	@Test
	public void listScreenNeedsAChoiceAndTotals() throws Exception {
		String zhi = pending("生活废物类", "1.60", item("废纸", "2", "公斤"));
		String tie = pending("生活废物类", "4.20", item("废铁", "3.5", "公斤"));
		JiaofeiZLActivity zl = open(JiaofeiZLActivity.class, new Intent().putExtra("code", 1));
		await(() -> count(zl, R.id.daijiaofei_list) == 4);
		click(zl, R.id.daijiaofei_tv_xuanzeshouhuo);
		// With nothing chosen, tapping the address button only shows a toast and starts no screen.
		assertEquals("请选择交废内容！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(zl));

		idle(300);
		tapItem(zl, R.id.daijiaofei_list, 1);
		tapItem(zl, R.id.daijiaofei_list, 2);
		assertEquals("总计5.8元", text(zl, R.id.daijiaofei_tv_zongji));
		click(zl, R.id.daijiaofei_tv_xuanzeshouhuo);
		// The chosen ids are joined with a comma in list order and passed as the jiaofeilieid
		// extra.
		assertEquals(zhi + "," + tie, nextStarted(zl).getStringExtra("jiaofeilieid"));

		// deleting a chosen row (tapped twice quickly): the total is that of the chosen rows left
		ListView lv = (ListView) zl.findViewById(R.id.daijiaofei_list);
		// Position 1 is the chosen 废纸 entry. After it is deleted, the total counts only the chosen
		// rows left (4.20 → 4.2), the count goes from 4 to 3, and 废铁 becomes the backend's first
		// entry.
		View delete = slideOpen(lv, 1).findViewById(R.id.delete);
		delete.performClick();
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("总计4.2元", text(zl, R.id.daijiaofei_tv_zongji));
		awaitToast("删除成功");
		assertEquals(3, count(zl, R.id.daijiaofei_list));
		assertEquals(tie, handin().getJSONArray("daijiaofei").getJSONObject(0).getString("jiaofeilieId"));
	}
}
