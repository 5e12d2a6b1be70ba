package com.ixritra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.GetGoodsActivity;
import com.ixritra.activity.GoodsDetailActivity;
import com.ixritra.activity.R;
import com.ixritra.model.Goods;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 旧市场: list, category, keyword, detail and buying from the balance. */
public class GoodsMarketTest extends AppTestBase {

	private static ListView list(GetGoodsActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.getgoods_listv_goods)).getRefreshableView();
	}

	/** Names of the goods rows (the footer has no item). */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof Goods) {
				names.add(((Goods) lv.getItemAtPosition(i)).getName());
			}
		}
		return names;
	}

	private static GetGoodsActivity openMarket() {
		GetGoodsActivity a = open(GetGoodsActivity.class, null);
		await(() -> names(list(a)).size() == 8);
		return a;
	}

	private static void search(GetGoodsActivity a, String keyword) {
		((android.widget.EditText) a.findViewById(R.id.getgoods_et_sousuo)).setText(keyword);
		click(a, R.id.getgoods_btn_paixu);
	}

	@Test
	public void listShowsEightThenMoreOnScroll() {
		GetGoodsActivity a = openMarket();
		ListView lv = list(a);
		assertEquals("创维42寸液晶电视", names(lv).get(0));
		lv.setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> names(lv).size() == 11);
		assertEquals("索尼液晶电视", names(lv).get(10));
	}

	@Test
	public void categoryShowsOnlyItsGoods() {
		GetGoodsActivity a = openMarket();
		click(a, R.id.getgoods_lin_kind);
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.getgoods_gdv_zhonglei);
		await(() -> grid.getChildCount() == 7);
		int bingxiang = 1;
		assertEquals("冰箱", grid.getAdapter().getItem(bingxiang));
		grid.performItemClick(grid.getChildAt(bingxiang), bingxiang, bingxiang);
		await(() -> names(list(a)).size() == 2);
		assertEquals(Arrays.asList("海尔双门冰箱", "美的单门冰箱"), names(list(a)));
	}

	@Test
	public void keywordShowsOnlyMatchingGoods() {
		GetGoodsActivity a = openMarket();
		search(a, "海尔");
		await(() -> names(list(a)).size() == 2);
		assertEquals(Arrays.asList("海尔双门冰箱", "海尔滚筒洗衣机"), names(list(a)));
	}

	@Test
	public void keywordMatchingNothingShowsNoDataAndEmptyList() {
		GetGoodsActivity a = openMarket();
		search(a, "自行车");
		awaitToast("暂无数据");
		assertTrue(names(list(a)).isEmpty());
	}

	@Test
	public void rowOpensDetailFromStandIn() {
		GetGoodsActivity a = openMarket();
		ListView lv = list(a);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent intent = nextStarted(a);
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		GoodsDetailActivity d = open(GoodsDetailActivity.class, intent);
		await(() -> text(d, R.id.goods_detail_tv_dianhua).length() > 0);
		assertEquals("海尔双门冰箱", text(d, R.id.goods_detail_tv_name));
		assertEquals("￥450.00", text(d, R.id.goods_detail_tv_jiage));
		assertEquals("交易地址：北京市东城区东四北大街8号", text(d, R.id.goods_detail_tv_dizhi));
		assertEquals("卖家：回收商老王", text(d, R.id.goods_detail_tv_maijia));
		assertEquals("好评率：98%", text(d, R.id.goods_detail_tv_haopinlv));
		assertEquals("联系电话：13800000002", text(d, R.id.goods_detail_tv_dianhua));
	}

	private GoodsDetailActivity buy(String huopinId) {
		loginAs("13800000001", "123456");
		Goods goods = new Goods("", "", "", "", "", null, "", huopinId);
		GoodsDetailActivity d = open(GoodsDetailActivity.class,
				new Intent().putExtra("goods", goods).putExtra("taojiudz", ""));
		click(d, R.id.goods_detail_btn_goumai);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void buyingFromBalanceMakesOrderAndLowersBalance() throws Exception {
		GoodsDetailActivity d = buy("106");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("价格：￥150.00\n账户余额：￥200.00"));
		awaitToast("付款成功");
		assertTrue(d.isFinishing());
		assertEquals("50.00", backend.userById("1").getString("yue"));
		JSONObject order = backend.db.getJSONObject("market").getJSONArray("orders").getJSONObject(0);
		assertEquals("106 1 31", order.getString("huopinId") + " " + order.getString("csuserId") + " " + order.getString("ddStatus"));
	}

	@Test
	public void buyingWithTooLittleBalanceLeavesItUnpaid() throws Exception {
		buy("102");
		awaitToast("余额不足");
		assertEquals("200.00", backend.userById("1").getString("yue"));
		assertEquals("1", backend.db.getJSONObject("market").getJSONArray("orders").getJSONObject(0).getString("ddStatus"));
	}
}
