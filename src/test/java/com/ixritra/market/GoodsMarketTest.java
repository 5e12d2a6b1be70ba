/*
 * Drives the 旧市场 screen end to end through its list, category popup, keyword box and detail
 * screen, then checks the backend's records after a purchase from the balance. Helpers read the
 * goods rows back from the pull-to-refresh list and skip items that are not Goods. Each test polls
 * with await because rows arrive asynchronously. The tests rely on the backend's data: the first
 * page holds 8 goods and paging on reaches 11. Some tests add the market path to backend.down so
 * its requests fail.
 */
package com.ixritra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.GetGoodsActivity;
import com.ixritra.activity.GoodsDetailActivity;
import com.ixritra.activity.R;
import com.ixritra.model.Goods;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 旧市场: list, category, keyword, detail and buying from the balance. */
public class GoodsMarketTest extends AppTestBase {

	/**
	 * The activity holds the pull-to-refresh wrapper, while the rows and footer live in the
	 * ListView it wraps, so every lookup goes through getRefreshableView.
	 */
	private static ListView list(GetGoodsActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.getgoods_listv_goods)).getRefreshableView();
	}

	/** Names of the goods rows (the footer has no item). */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		// The null check lets await conditions poll before the first reply has set an adapter,
		// yielding an empty list instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Only Goods items are counted, so names(lv).size() is the number of goods rows
			// without the load-more footer.
			if (lv.getItemAtPosition(i) instanceof Goods) {
				names.add(((Goods) lv.getItemAtPosition(i)).getName());
			}
		}
		return names;
	}

	private static GetGoodsActivity openMarket() {
		GetGoodsActivity a = open(GetGoodsActivity.class, null);
		// Waiting for 8 rows means the first page has been parsed and bound before any test step
		// acts on the list.
		await(() -> names(list(a)).size() == 8);
		return a;
	}

	private static void search(GetGoodsActivity a, String keyword) {
		((android.widget.EditText) a.findViewById(R.id.getgoods_et_sousuo)).setText(keyword);
		click(a, R.id.getgoods_btn_paixu);
	}

	/** A list of 8 then more, a category, a keyword, a row's detail, buying it from the balance. */
	@Test
	public void listFilterDetailAndBuyFromBalance() throws Exception {
		GetGoodsActivity a = openMarket();
		ListView lv = list(a);
		// Position 7 is the last of the 8 rows, so selecting it scrolls to the end and asks for
		// the next page; 100 ms of looper time lets the scroll callback run.
		lv.setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 8 + 3 = 11: the second page is appended, not swapped in, so index 10 is its last row.
		await(() -> names(lv).size() == 11);
		assertEquals("索尼液晶电视", names(lv).get(10));

		click(a, R.id.getgoods_lin_kind);
		// The category chooser is a popup window outside the activity's views, so its grid is
		// reached through the latest popup Robolectric recorded.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.getgoods_gdv_zhonglei);
		await(() -> grid.getChildCount() == 7);
		assertEquals("电视机", grid.getAdapter().getItem(0));
		// Tapping position 0, 电视机, replaces the list with that category's 3 goods.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		await(() -> names(list(a)).size() == 3);
		assertEquals(Arrays.asList("创维42寸液晶电视", "长虹32寸电视", "索尼液晶电视"), names(list(a)));

		// The keyword narrows the list to the one row whose name holds 长虹.
		search(a, "长虹");
		await(() -> names(list(a)).size() == 1);
		assertEquals("长虹32寸电视", names(list(a)).get(0));

		list(a).performItemClick(list(a).getChildAt(0), 0, 0);
		// nextStarted hands the intent the tap built to open, so the detail screen gets the extras
		// the list put in.
		GoodsDetailActivity d = open(GoodsDetailActivity.class, nextStarted(a));
		// The detail fields stay empty until its reply arrives; a non-empty phone field is taken
		// as the sign that it has.
		await(() -> text(d, R.id.goods_detail_tv_dianhua).length() > 0);
		assertEquals("长虹32寸电视 ￥150.00 交易地址：北京市西城区西单北大街120号 卖家：回收商老王 联系电话：13800000002",
				text(d, R.id.goods_detail_tv_name) + " " + text(d, R.id.goods_detail_tv_jiage) + " "
				+ text(d, R.id.goods_detail_tv_dizhi) + " " + text(d, R.id.goods_detail_tv_maijia) + " "
				+ text(d, R.id.goods_detail_tv_dianhua));

		loginAs("13800000001", "123456");
		// The dialog shown before the click is kept so the wait below can tell when a new dialog
		// replaces it.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog(); // the market's ProgressDialog
		click(d, R.id.goods_detail_btn_goumai);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation shows a price of 150.00 against a balance of 200.00, which is enough to
		// pay.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("价格：￥150.00\n账户余额：￥200.00"));
		// The positive button pays from the balance: 200.00 − 150.00 leaves the 50.00 checked on
		// the user record below.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("付款成功");
		assertTrue(d.isFinishing());
		assertEquals("50.00", backend.userById("1").getString("yue"));
		// The new order is appended to ddlb, so the last element is the one just made; its fields
		// are joined for a single assertion on goods 106.
		JSONArray orders = backend.db.getJSONObject("orders").getJSONArray("ddlb");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals("106 1 31", order.getString("huopinId") + " " + order.getString("userId") + " " + order.getString("ddStatus"));
	}

	/**
	 * Opens the category popup and taps the entry at position, after waiting for all 7 grid
	 * children so getChildAt(position) is not null.
	 */
	private static void pickCategory(GetGoodsActivity a, int position) {
		click(a, R.id.getgoods_lin_kind);
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.getgoods_gdv_zhonglei);
		await(() -> grid.getChildCount() == 7);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void scrollToEnd(GetGoodsActivity a) {
		// Selecting the last goods row scrolls to the end and asks for the next page; the 100 ms
		// idle runs the scroll callback.
		list(a).setSelection(names(list(a)).size() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Each new list pages on to its own end, its later pages asking for what its page 1 asked for. */
	@Test
	public void eachNewListPagesToItsOwnEnd() {
		GetGoodsActivity a = openMarket();
		// Two 海尔 rows, then 全部: the page that follows must ask for the unfiltered list, not the
		// keyword's.
		search(a, "海尔");
		await(() -> names(list(a)).size() == 2);
		pickCategory(a, 6); // 全部, after a keyword search
		await(() -> names(list(a)).size() == 8);
		// Scrolling to the end of the 8 reloaded rows fetches page 2, giving 11 rows with the same
		// last row as the first test.
		scrollToEnd(a);
		await(() -> names(list(a)).size() == 11);
		assertEquals("索尼液晶电视", names(list(a)).get(10));

		search(a, "自行车"); // finds nothing, after the end of the last list
		await(() -> names(list(a)).isEmpty());
		// Picking 全部 again after an empty result must still start a fresh list that pages on to
		// 11.
		pickCategory(a, 6);
		await(() -> names(list(a)).size() == 8);
		scrollToEnd(a);
		await(() -> names(list(a)).size() == 11);
	}

	@Test
	public void keywordMatchingNothingShowsNoDataAndEmptyList() {
		GetGoodsActivity a = openMarket();
		search(a, "自行车");
		// An empty result toasts 暂无数据 and clears the list instead of keeping the previous 8 rows.
		awaitToast("暂无数据");
		assertTrue(names(list(a)).isEmpty());
	}

	/** A server that can't be reached: the first list says so and closes its dialog; a lost page loads again. */
	@Test
	public void unreachableServerSaysSoAndALostPageLoadsAgain() {
		// Requests to paths in backend.down fail to connect, so adding the market path before
		// opening makes the very first load fail.
		backend.down.add("/greenangel/api/jiushichang");
		open(GetGoodsActivity.class, null);
		awaitToast("无法连接服务器");
		// The loading dialog must be dismissed on failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		backend.down.clear();
		GetGoodsActivity a = openMarket();
		backend.down.add("/greenangel/api/jiushichang");
		// Resetting toasts makes the next awaitToast wait for a new message instead of matching
		// the one from the first open.
		ShadowToast.reset();
		scrollToEnd(a);
		awaitToast("无法连接服务器");
		backend.down.clear();
		// Going back to the top and then to the end again fires a fresh end-of-list event, so the
		// lost page is requested again and the count reaches 11.
		list(a).setSelection(0);
		idle(100);
		scrollToEnd(a);
		await(() -> names(list(a)).size() == 11);
	}
}
