/*
 * Types into the search box and checks the swap between the hot-category panel and the result
 * list, the row found, the detail intent a tap builds, and the swap back once the box is cleared.
 * Visibility is asserted straight after setText, before any idling, while result rows are awaited
 * because they come from a request.
 */
package com.ixritra.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.GoodsDetailActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.SousuoActivity;
import com.ixritra.model.Goods;

import org.junit.Test;

/** 搜索: typing swaps the hot categories for the market goods it finds, a tap opens one, clearing swaps back. */
public class SousuoTest extends AppTestBase {

	@Test
	public void typingFindsMarketGoodsTapOpensDetailClearingShowsHotCategories() {
		SousuoActivity a = open(SousuoActivity.class, null);
		View remen = a.findViewById(R.id.sousuo_lin_remen);
		ListView list = (ListView) a.findViewById(R.id.sousuo_list);
		EditText et = (EditText) a.findViewById(R.id.sousuo_search_et);
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// The panel and list swap right after setText, so the change is synchronous with the text
		// edit.
		et.setText("笔记本");
		assertEquals(View.GONE, remen.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		await(() -> list.getChildCount() == 1);
		assertEquals("联想笔记本电脑", ((TextView) list.getChildAt(0).findViewById(R.id.mygridview_item_tv)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted(a);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tapped row's Goods travels as a parcelable extra and comes back with id 104 and the
		// price as 900.00; the trading address goes in its own string extra.
		Goods goods = detail.getParcelableExtra("goods");
		assertEquals("104 联想笔记本电脑 900.00", goods.getGoodsid() + " " + goods.getName() + " " + goods.getJiage());
		assertEquals("北京市海淀区中关村大街1号", detail.getStringExtra("taojiudz"));

		et.setText("旧洗衣机");
		// A keyword that matches nothing empties the list but leaves it visible; only clearing the
		// text brings the panel back.
		await(() -> list.getChildCount() == 0);
		et.setText("");
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
