/*
 * Checks the message tab of IndexActivity and the push-notification broadcasts. The first test has
 * the second user place a bid so the first user's box gains a bid row. It then reads labels,
 * rebinds a reused row view, and touches each row's action button, checking the screen and extras
 * each one starts. The second test copies a message 8 times to push the box onto a second page
 * after a logged-out visit. The third sends notification broadcasts and checks what the
 * notification manager and the started activity hold.
 */
package com.ixritra.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.activity.DDQuxiaodingdanActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.XiaoxigoumaiActivity;
import com.ixritra.activity.YixiangkehuActivity;
import com.ixritra.model.Goods;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.JPushInterface;

public class MessagesTest extends OrderSteps {

	@Test
	public void messageBoxListsOrderEventsAndOpensTheirScreens() {
		// U2 bids 40 on order 601, which puts the bid row first in U1's box, as the label asserts
		// show.
		loginAs(U2, P2);
		bid(goods("601"), "40");

		loginAs(U1, P1);
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb2);
		ListView lv = list(index, R.id.xiaoxi_list);
		shown(lv);
		// rows() leaves out the footer, so 4 is the number of messages on the page.
		assertEquals(4, rows(lv));
		// Each row shows one of the three status views, so the list has one entry per row, in row
		// order.
		assertEquals(asList("已被出价", "申请退货", "已被抢单", "已被出价"), labels(lv, R.id.listview_xiaoxi_yibeichujia,
				R.id.listview_xiaoxi_yibeiqiangdan, R.id.listview_xiaoxi_shenqingtuihuo));
		assertEquals("回收商老王 出价 40.00 元", labels(lv, R.id.listview_xiaoxi_qingkuang).get(0));
		assertEquals(asList("电视机", "笔记本电脑", "电视机", "电视机"), labels(lv, R.id.listview_tv_shangpinxiangqing));
		// the bid row drawn in the return row's view shows its own name and views only
		View reused = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertEquals("电视机", ((TextView) reused.findViewById(R.id.listview_tv_shangpinxiangqing)).getText().toString());
		// Views that the return row had made visible must be hidden again when the view is rebound
		// for a bid row.
		assertEquals(View.GONE, reused.findViewById(R.id.listview_xiaoxi_shenqingtuihuo).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.listview_xiaoxi_btn_tuihuo).getVisibility());

		// touchShown scrolls the row in, waits for layout and sends a real down/up pair, so the
		// button's own listener runs instead of the list's item click.
		touchShown(lv, 0, R.id.listview_xiaoxi_btn_yibeichujia);
		Intent bids = nextStarted(index);
		assertEquals(YixiangkehuActivity.class.getName(), bids.getComponent().getClassName());
		assertEquals("101", bids.getStringExtra("lsjfId"));
		touchShown(lv, 1, R.id.listview_xiaoxi_btn_tuihuo);
		Intent ret = nextStarted(index);
		assertEquals(DDQuxiaodingdanActivity.class.getName(), ret.getComponent().getClassName());
		// The return screen receives index 3 and the record id as string extras.
		assertEquals("3", ret.getStringExtra("index"));
		assertEquals("208", ret.getStringExtra("lsjfId"));
		touchShown(lv, 2, R.id.listview_xiaoxi_btn_chushou);
		Intent pay = nextStarted(index);
		assertEquals(XiaoxigoumaiActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("502", ((Goods) pay.getParcelableExtra("goods")).getGoodsid());
	}

	@Test
	public void messageBoxPagesOnAfterALoggedOutVisit() throws Exception {
		JSONArray messages = backend.db.getJSONObject("orders").getJSONArray("messages");
		// Eight copies of the first message with new ids "90" to "97" fill the box past one page.
		for (int i = 0; i < 8; i++) {
			messages.put(new JSONObject(messages.getJSONObject(0).toString()).put("xxhzId", "9" + i));
		}
		// Opened while logged out, the tab toasts 未登录！; the second click after login must still
		// load the first page.
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb2);
		awaitToast("未登录！");
		loginAs(U1, P1);
		click(index, R.id.rb2);
		ListView lv = list(index, R.id.xiaoxi_list);
		shown(lv);
		// 10 rows make the first page; selecting the last one asks for the rest, bringing the
		// count to 11.
		assertEquals(10, rows(lv));
		lv.setSelection(9);
		await(() -> rows(lv) == 11);
	}

	@Test
	public void pushNotificationIsPostedAndOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The received broadcast carries notification id 7 and the alert text; the app's receiver
		// posts a notification of its own from it.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, "您的交废订单有新出价"));
		// idle(0) runs the pending broadcast delivery before the manager is checked.
		idle(0);
		assertEquals(1, nm.getAllNotifications().size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("收到新消息", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您的交废订单有新出价", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(IndexActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Opening the notification starts IndexActivity with FLAG_ACTIVITY_NEW_TASK, which a start
		// from outside an activity needs, and the posted notification is gone afterwards.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "您的交废订单有新出价"));
		idle(0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(0, nm.getAllNotifications().size());
	}
}
