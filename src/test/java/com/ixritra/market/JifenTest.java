/*
 * Walks the 积分 screens from the shop button to the goods list, a goods detail and the redemption
 * records, reading rows through their text views. The h800dp qualifier gives a taller screen; the
 * waits count laid-out children, which reach 5 and 3 only if every row fits.
 */
package com.ixritra.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.InteBuyActivity;
import com.ixritra.activity.JienGoodsDatilActivity;
import com.ixritra.activity.JifenActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.ShangpinListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 积分商城 and 积分换购记录 (their data is built in the screens, as beside them). */
@Config(qualifiers = "h800dp")
public class JifenTest extends AppTestBase {

	/**
	 * i counts laid-out children, which here matches the adapter position because these lists are
	 * never scrolled.
	 */
	private static String row(ListView lv, int i, int id) {
		return ((android.widget.TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void shopListGoodsDetailAndRecords() {
		JifenActivity jifen = open(JifenActivity.class, null);
		click(jifen, R.id.btn1);
		// btn1 only starts an intent; the test checks its target class and then opens that screen
		// itself.
		Intent intent = nextStarted(jifen);
		assertEquals(ShangpinListActivity.class.getName(), intent.getComponent().getClassName());
		ShangpinListActivity list = open(ShangpinListActivity.class, intent);
		ListView lv = (ListView) list.findViewById(R.id.shangpin_listview);
		await(() -> lv.getChildCount() == 5);
		assertEquals("环保购物袋", row(lv, 0, R.id.jifen_goods_list_tv_zhonglei));
		assertEquals("500积分", row(lv, 0, R.id.jifen_goods_list_tv_jifen));
		// Tapping the third row opens its detail, whose pager holds 4 pages.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		intent = nextStarted(list);
		assertEquals(JienGoodsDatilActivity.class.getName(), intent.getComponent().getClassName());
		JienGoodsDatilActivity detail = open(JienGoodsDatilActivity.class, intent);
		assertEquals(4, ((ViewPager) detail.findViewById(R.id.jifen_goods_viewpage)).getAdapter().getCount());

		// The records screen opens with no intent, so it needs nothing from the shop screens.
		InteBuyActivity records = open(InteBuyActivity.class, null);
		ListView rl = (ListView) records.findViewById(R.id.inte_buy_listview);
		await(() -> rl.getChildCount() == 3);
		assertEquals("保温杯", row(rl, 1, R.id.jifen_goods_list_tv_zhonglei));
		assertEquals("换购时间：2015-04-03", row(rl, 1, R.id.jifen_goods_list_tv_date));
	}
}
