/*
 * Drives the order flows of two users against the backend's order data. It covers the orders tab
 * with its status filter and paging, direct purchases, bids and accepting a bid, paying,
 * confirming receipt, rating, and cancelling or returning from the order history. Each test logs
 * in with loginAs, reaches a screen through list rows or opens it with an intent from goods(),
 * acts on it, and reads the outcome back through status(), find() and message() on backend.db.
 * Private helpers at the end read history rows, open the history once it has rows, tap a record by
 * id, and submit a cancel or return form.
 */
package com.ixritra.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixritra.activity.DDQuxiaodingdanActivity;
import com.ixritra.activity.DaishouhuoActivity;
import com.ixritra.activity.DingdanjiluActivity;
import com.ixritra.activity.GoodsDetailActivity;
import com.ixritra.activity.GetPinjiaActivity;
import com.ixritra.activity.GivePayActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.MessageActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.XiaoxigoumaiActivity;
import com.ixritra.activity.YixiangkehuActivity;
import com.ixritra.model.Dingdanjilu;
import com.ixritra.model.Goods;
import com.ixritra.ui.PullToRefreshListView;
import com.ixritra.utils.HttpUtils;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends OrderSteps {

	@Test
	public void ordersTabListsByStatusFiltersAndLoadsMore() {
		loginAs(U1, P1);
		IndexActivity index = ordersTab();
		ListView lv = list(index, R.id.dingdan_listview);
		// Each row shows one of ORDER_LABELS, so this reads one label per row across the first
		// page of 6.
		assertEquals(asList("议价", "付款", "确认收货", "确认收货", "评价", "已评价"), labels(lv, ORDER_LABELS));
		// Row 5 is the last of the 6, so selecting it asks for page 2, which adds two rows for 8.
		lv.setSelection(5);
		await(() -> rows(lv) == 8);
		assertEquals(asList("议价", "取消中"), labels(lv, ORDER_LABELS).subList(6, 8));

		// a row tapped before the filter's reply is the row still shown
		filter(index, 4);
		// The tap comes right after filter 4 is chosen and before its reply replaces the adapter,
		// so it opens the old row 1, whose goods id is 502.
		tap(lv, 1);
		assertEquals("502", ((Goods) nextStarted(index).getParcelableExtra("goods")).getGoodsid());
		// Once the reply lands, filter 4 leaves a single 已评价 row.
		await(() -> labels(lv, ORDER_LABELS).equals(asList("已评价")));

		// Expected labels for filters 0 to 4 in popup order; each filter replaces the list instead
		// of adding to it.
		List<List<String>> shown = asList(asList("付款"), asList("议价", "议价"), asList("确认收货", "确认收货"),
				asList("评价"), asList("已评价"));
		for (int i = 0; i < shown.size(); i++) {
			filter(index, i);
			List<String> expected = shown.get(i);
			// expected is copied into a local because the lambda cannot capture the loop variable
			// i.
			await(() -> labels(list(index, R.id.dingdan_listview), ORDER_LABELS).equals(expected));
		}
	}

	@Test
	public void aCancellingOrderSaysSoInARowOfAnEndedOne() throws Exception {
		// Order 507 gets status 6 before login, so its row is built as 订单结束 and order 7 is then
		// bound into that same view.
		find("ddlb", "ddId", "507").put("ddStatus", "6");
		loginAs(U1, P1);
		ListView lv = list(ordersTab(), R.id.dingdan_listview);
		lv.setSelection(5);
		await(() -> rows(lv) == 8);
		// Row 6 is built fresh; binding position 7 into its view must replace 订单结束 with 取消中
		// instead of keeping the old text.
		View ended = row(lv, 6);
		assertEquals("订单结束", ((TextView) ended.findViewById(R.id.dingdan_list_btn_quxiaozhong)).getText().toString());
		View reused = lv.getAdapter().getView(7, ended, lv);
		assertEquals("取消中", ((TextView) reused.findViewById(R.id.dingdan_list_btn_quxiaozhong)).getText().toString());
	}

	@Test
	public void directPurchasesAreListedReceivedAndRated() throws Exception {
		loginAs(U1, P1);
		// Order 107 fails on the positive button with 余额不足; order 106 goes through on the neutral
		// button as an offline deal.
		buy("107", AlertDialog.BUTTON_POSITIVE, "余额不足");
		buy("106", AlertDialog.BUTTON_NEUTRAL, "已选择线下交易，请联系卖家");
		IndexActivity index = ordersTab();
		ListView lv = list(index, R.id.dingdan_listview);
		// Filters 0 and 2 then include the purchase rows: two 付款 rows and three 确认收货 rows.
		filter(index, 0);
		await(() -> labels(lv, ORDER_LABELS).equals(asList("付款", "付款")));
		filter(index, 2);
		await(() -> labels(lv, ORDER_LABELS).equals(asList("确认收货", "确认收货", "确认收货")));

		// Row 2 is the third 确认收货 row, the one whose detail shows the 106 goods.
		touchShown(lv, 2, ORDER_LABELS);
		DaishouhuoActivity receipt = open(DaishouhuoActivity.class, nextStarted(index));
		await(() -> receipt.findViewById(R.id.daishouhuo_btn_queren).isEnabled());
		assertEquals("长虹32寸电视 长虹 32寸 卖家：回收商老王", text(receipt, R.id.daishouhuo_tv_name) + " "
				+ text(receipt, R.id.daishouhuo_tv_maijia));
		click(receipt, R.id.daishouhuo_btn_queren);
		await(receipt::isFinishing);
		// The order id is read from the intent the row built, so status() checks the order just
		// received.
		String ddId = ((Goods) receipt.getIntent().getParcelableExtra("goods")).getGoodsid();
		// Confirming moves the order to status 4 and leaves a 1142 message for user 2.
		assertEquals("4", status(ddId));
		assertEquals("长虹32寸电视", message("2", "1142").getString("huopinName"));

		// Rating opens directly with the order id; only a text is typed and the rating bar keeps
		// its default.
		GetPinjiaActivity rate = open(GetPinjiaActivity.class, new Intent().putExtra("dingdanId", ddId));
		((EditText) rate.findViewById(R.id.get_pinjia_et_pinjia)).setText("成色不错");
		click(rate, R.id.get_pinjia_btn_queding);
		awaitToast("评价成功");
		assertEquals("5", status(ddId));
	}

	/** Buys a market goods from its detail screen, paying as that dialog button says. */
	private static void buy(String huopinId, int button, String toast) {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, goods(huopinId));
		// The latest dialog is taken before the click so the wait ends only when the purchase
		// dialog is a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(d, R.id.goods_detail_btn_goumai);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// The chosen button decides how the purchase is paid, and the toast confirms the outcome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		awaitToast(toast);
	}

	@Test
	public void bidIsHeldAndShownInTheOwnersBidsList() throws Exception {
		loginAs(U1, P1);
		// tapOrder returns the intent of the first 议价 row, order 501; a bid of 12.5 is stored as
		// 12.50.
		GivePayActivity pay = bid(tapOrder("议价"), "12.5");
		// Once the bid is sent, GivePayActivity starts MessageActivity.
		assertEquals(MessageActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		JSONObject bid = find("bids", "ddId", "501");
		assertEquals("12.50", bid.getString("cjjine"));
		// A 1121 message is left for user 2, who then sees the bid in record 201's list.
		assertEquals("1121", message("2", "1121").getString("xxlx"));

		loginAs(U2, P2);
		YixiangkehuActivity bids = open(YixiangkehuActivity.class, new Intent().putExtra("lsjfId", "201"));
		ListView lv = list(bids, R.id.yixiang_listview);
		await(() -> rows(lv) == 1);
		assertEquals(asList("小绿", "12.50"), labels(lv, R.id.yixiangkehu_list_tv_name, R.id.yixiangkehu_list_tv_qian));
	}

	@Test
	public void emptyOrNonNumericBidIsNotSent() throws Exception {
		loginAs(U1, P1);
		GivePayActivity pay = open(GivePayActivity.class, goods("501"));
		// An empty text and a lone point each get the same toast and send nothing.
		for (String typed : asList("", ".")) {
			((EditText) pay.findViewById(R.id.give_pay_et)).setText(typed);
			// Toasts are reset on each pass so the assert sees this click's toast, not the
			// previous one.
			ShadowToast.reset();
			click(pay, R.id.give_pay_btn);
			idle(300);
			assertEquals("请正确输入金额", ShadowToast.getTextOfLatestToast());
		}
		// No bid exists for 501 afterwards, so neither attempt reached the backend.
		assertNull(find("bids", "ddId", "501"));
	}

	@Test
	public void acceptingABidOfTwoPagesMovesTheOrderToPayment() throws Exception {
		loginAs(U1, P1);
		YixiangkehuActivity bids = open(YixiangkehuActivity.class, new Intent().putExtra("lsjfId", "101"));
		ListView lv = list(bids, R.id.yixiang_listview);
		// Record 101 has 6 bids, of which the first page shows 5.
		await(() -> rows(lv) == 5);
		// page 2 lost to the network is asked for again at the next scroll to the end
		DefaultHttpClient http = (DefaultHttpClient) HttpUtils.getHttpClient();
		HttpRequestInterceptor offline = (request, context) -> {
			throw new InterruptedIOException("offline");
		};
		http.addRequestInterceptor(offline);
		try {
			lv.setSelection(4);
			awaitToast("无法连接服务器");
		} finally {
			// It is removed in finally so a failed wait cannot leave later requests offline;
			// removal matches the lambda's class.
			http.removeRequestInterceptorByClass(offline.getClass());
		}
		// Back to the top and then to the end again gives a new end event; the page is asked for
		// again and brings the sixth row.
		lv.setSelection(0);
		idle(300);
		lv.setSelection(4);
		await(() -> rows(lv) == 6);
		// The bids come in descending amounts across both pages.
		assertEquals(asList("35.00", "30.00", "25.00", "20.00", "15.00", "10.00"), labels(lv, R.id.yixiangkehu_list_tv_qian));

		// Row 1 is the 30.00 bid; accepting it sets order 601 to status 1 at that price, sets
		// record 101's ddzt to 1, and leaves a 1211 message.
		row(lv, 1).findViewById(R.id.yixiangkehu_list_btn_chengjiao).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已同意出价", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the dialog button's handler, which finishes the screen.
		idle(0);
		assertTrue(bids.isFinishing());
		assertEquals("1", status("601"));
		assertEquals("30.00", find("ddlb", "ddId", "601").getString("jiage"));
		assertEquals("1", find("records", "lsjfId", "101").getString("ddzt"));
		assertEquals("601", message("2", "1211").getString("ddId"));
	}

	@Test
	public void pullingDownReloadsTheBids() throws Exception {
		loginAs(U1, P1);
		YixiangkehuActivity bids = open(YixiangkehuActivity.class, new Intent().putExtra("lsjfId", "101"));
		PullToRefreshListView ptr = (PullToRefreshListView) bids.findViewById(R.id.yixiang_listview);
		ListView lv = ptr.getRefreshableView();
		await(() -> rows(lv) == 5);
		// U2 adds a 40 bid on 601 while U1's bids list is open; U1 then pulls to refresh.
		loginAs(U2, P2);
		bid(goods("601"), "40");

		loginAs(U1, P1);
		pullDown(ptr);
		// After release the header reads 下拉刷新 again; the refreshed page puts 40.00 first and still
		// shows 5 rows, so it replaces the list instead of appending.
		assertEquals("下拉刷新", ((TextView) ptr.getChildAt(0)).getText().toString());
		await(() -> labels(lv, R.id.yixiangkehu_list_tv_qian).get(0).equals("40.00"));
		assertEquals(5, rows(lv));
	}

	@Test
	public void payFromBalanceAfterAnUnpaidWechatPay() throws Exception {
		loginAs(U1, P1);
		XiaoxigoumaiActivity pay = open(XiaoxigoumaiActivity.class, tapOrder("付款"));
		// The balance button becomes enabled once the order has loaded, so waiting on it also
		// makes the price text ready.
		await(() -> pay.findViewById(R.id.xiaoxigoumai_btn_yue).isEnabled());
		assertEquals("应付：￥30.00", text(pay, R.id.xiaoxigoumai_tv_jiage));

		// The other pay button reports 订单未支付 and changes nothing: status stays 1 and the balance
		// stays 200.00.
		click(pay, R.id.xiaoxigoumai_btn_weixin);
		awaitToast("订单未支付");
		assertEquals("1", status("502"));
		assertEquals("200.00", backend.userById("1").getString("yue"));

		// Paying from the balance takes 30.00, so 200.00 − 30.00 = 170.00, and the status becomes
		// 31.
		click(pay, R.id.xiaoxigoumai_btn_yue);
		awaitToast("付款成功");
		await(pay::isFinishing);
		assertEquals("31", status("502"));
		assertEquals("170.00", backend.userById("1").getString("yue"));
		assertEquals("502", message("1", "11312").getString("ddId"));
	}

	@Test
	public void confirmingReceiptAwaitsRating() throws Exception {
		loginAs(U1, P1);
		DaishouhuoActivity receipt = open(DaishouhuoActivity.class, tapOrder("确认收货"));
		await(() -> receipt.findViewById(R.id.daishouhuo_btn_queren).isEnabled());
		// The first 确认收货 row is order 503; confirming it moves the order to 4 and leaves user 2 a
		// 1142 message.
		click(receipt, R.id.daishouhuo_btn_queren);
		await(receipt::isFinishing);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", status("503"));
		assertEquals("503", message("2", "1142").getString("ddId"));
	}

	@Test
	public void ratingMovesTheOrderToRated() throws Exception {
		loginAs(U1, P1);
		GetPinjiaActivity rate = open(GetPinjiaActivity.class, tapOrder("评价"));
		((RatingBar) rate.findViewById(R.id.get_pinjia_rb)).setRating(4);
		((EditText) rate.findViewById(R.id.get_pinjia_et_pinjia)).setText("回收很及时");
		// A 4-star rating with a text moves order 505 to status 5; the assert expects ddfs to be
		// stored as 8.
		click(rate, R.id.get_pinjia_btn_queding);
		awaitToast("评价成功");
		assertEquals(MessageActivity.class.getName(), nextStarted(rate).getComponent().getClassName());
		JSONObject order = find("ddlb", "ddId", "505");
		assertEquals("5", order.getString("ddStatus"));
		assertEquals("8", order.getString("ddfs"));
		assertEquals("回收很及时", order.getString("pjnr"));
	}

	@Test
	public void ratingNeedsAText() throws Exception {
		loginAs(U1, P1);
		GetPinjiaActivity rate = open(GetPinjiaActivity.class, new Intent().putExtra("dingdanId", "505"));
		// Submitting with no text toasts 填一下评价啊 and leaves order 505 at status 4.
		click(rate, R.id.get_pinjia_btn_queding);
		idle(300);
		assertEquals("填一下评价啊", ShadowToast.getTextOfLatestToast());
		assertEquals("4", status("505"));
	}

	@Test
	public void cancelAndReturnFromTheOrderHistory() throws Exception {
		loginAs(U1, P1);
		DingdanjiluActivity history = history();
		// Record 102 opens the form with index 1; submitting reason 1 removes the record and
		// leaves user 1 a 1202 message.
		Intent cancel = tapRecord(history, "102");
		assertEquals("1", cancel.getStringExtra("index"));
		DDQuxiaodingdanActivity q = open(DDQuxiaodingdanActivity.class, cancel);
		submit(q, 1);
		assertNull(find("records", "lsjfId", "102"));
		assertEquals("已取消订单，原因：价格太低", message("1", "1202").getString("xxnr"));

		// Record 103 opens with index 2; the wait for the title 申请退货 comes before reason 0 is
		// picked, after which order 603 is at 71.
		Intent ret = tapRecord(history, "103");
		assertEquals("2", ret.getStringExtra("index"));
		DDQuxiaodingdanActivity r = open(DDQuxiaodingdanActivity.class, ret);
		await(() -> text(r, R.id.ddquxiaodingdan_tv_biaoti).equals("申请退货"));
		submit(r, 0);
		assertEquals("71", status("603"));
		assertEquals("卖家申请退货：不想卖了", message("2", "1171").getString("xxnr"));

		// Back finishes the history screen; a new one lists the two records that remain.
		click(history, R.id.dingdanjilu_btn_back);
		assertTrue(history.isFinishing());
		ListView lv = list(history(), R.id.dingdanjilu_listv);
		assertEquals(asList("退货待同意 （线上）", "待议价"), labels(lv, R.id.dingdanzhuangtai_btn));
	}

	@Test
	public void reusedHistoryRowsShowTheirOwnItemsAndStatus() throws Exception {
		// Three copies of record 102's first item under new names give it five items, one more
		// than the row's four item lines.
		JSONArray items = find("records", "lsjfId", "102").getJSONArray("ldxlt");
		for (String name : asList("玻璃瓶", "旧衣服", "易拉罐")) {
			items.put(new JSONObject(items.getJSONObject(0).toString()).put("wupinName", name));
		}
		// Record 101 becomes a household record with no items and ddzt 8, which its row shows as
		// an empty status label.
		find("records", "lsjfId", "101").put("leibie", "生活废物类").put("ldxlt", new JSONArray()).put("ddzt", "8");
		loginAs(U1, P1);
		ListView lv = list(history(), R.id.dingdanjilu_listv);
		// the household record of five items, then the one of none with an unknown status, in the
		// row that showed the electronics record
		View row = lv.getAdapter().getView(1, row(lv, 0), lv);
		// Only the first four items fit the row's four lines, so 易拉罐 is not shown.
		assertEquals(asList("未抢单", "废纸 6 公斤", "塑料瓶 40 个", "玻璃瓶 6 公斤", "旧衣服 6 公斤"), texts(row));
		// Rebinding for record 101 hides every item line and leaves only the empty status label.
		assertEquals(asList(""), texts(lv.getAdapter().getView(2, row, lv)));
	}

	@Test
	public void unreachableHistoryClosesItsDialog() {
		// The history path fails, so opening the screen must toast and dismiss its dialog.
		backend.down.add("/greenangel/api/jfddjl");
		loginAs(U1, P1);
		open(DingdanjiluActivity.class, null);
		awaitToast("无法连接服务器");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The status label and the item lines the row shows. */
	private static List<String> texts(View row) {
		// Reads the status view and the four item lines and skips hidden ones, so lines a rebind
		// hides make the list shorter.
		List<String> out = new ArrayList<>();
		for (int id : new int[] {R.id.dingdanzhuangtai_btn, R.id.dingdanjilu_listv_goods_wupinname,
				R.id.dingdanjilu_listv_goods_wupinname1, R.id.dingdanjilu_listv_goods_wupinname2,
				R.id.dingdanjilu_listv_goods_wupinname3}) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	private static DingdanjiluActivity history() {
		DingdanjiluActivity history = open(DingdanjiluActivity.class, null);
		// Waiting for a row makes sure tapRecord and row reads find data.
		await(() -> rows(list(history, R.id.dingdanjilu_listv)) > 0);
		return history;
	}

	private static Intent tapRecord(DingdanjiluActivity history, String lsjfId) {
		ListView lv = list(history, R.id.dingdanjilu_listv);
		// The adapter is scanned by record id instead of position, so the tap follows the record
		// wherever it sits.
		for (int i = 0; i < rows(lv); i++) {
			if (((Dingdanjilu) lv.getAdapter().getItem(i)).getGoodsid().equals(lsjfId)) {
				tap(lv, i);
			}
		}
		return nextStarted(history);
	}

	/** Picks a reason and submits, once the record is shown. */
	private static void submit(DDQuxiaodingdanActivity q, int reason) {
		// The reason is tapped as a list item before the button, and the wait for finishing lets
		// the request complete before the asserts.
		await(() -> q.findViewById(R.id.ddquxiaodingdan_btn_queding).isEnabled());
		tap((ListView) q.findViewById(R.id.ddquxiaodingdan_listv), reason);
		click(q, R.id.ddquxiaodingdan_btn_queding);
		await(q::isFinishing);
	}
}
