/*
 * Lists goods that can be bought with points, from a fixed in-code list, and opens the detail
 * screen on tap. onCreate binds the back button and the list, then initdata builds five JifenGoods
 * entries that share one drawable image and hands them to JifenGoodsAdapter with a label text. No
 * request is made. Item clicks start JienGoodsDatilActivity without passing which item was tapped.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.JifenGoodsAdapter;
import com.ixritra.model.JifenGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城：可以用积分兑换的商品, 点击进入积分商品详情
 */
public class ShangpinListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout btnback;
	private ListView listView;
	private List<JifenGoods> data;
	private JifenGoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangpin_list);
		InitView();
		initdata();
	}

	private void InitView() {
		btnback = (LinearLayout) findViewById(R.id.shangpin_list_btn_back);
		listView = (ListView) findViewById(R.id.shangpin_listview);
		btnback.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 积分商品 (没有接口, 和积分商品详情一样在这里写好)
	 */
	private void initdata() {
		String tupian = "drawable://" + R.drawable.jifenshangcheng;
		data = new ArrayList<JifenGoods>();
		data.add(new JifenGoods(tupian, "500", "环保购物袋", "绿天使", "40×35cm", "2015-12-31"));
		data.add(new JifenGoods(tupian, "800", "折叠雨伞", "天堂", "三折", "2015-12-31"));
		data.add(new JifenGoods(tupian, "1200", "保温杯", "膳魔师", "350ml", "2015-12-31"));
		data.add(new JifenGoods(tupian, "2000", "护眼台灯", "欧普", "LED 5W", "2015-12-31"));
		data.add(new JifenGoods(tupian, "3000", "电饭煲", "美的", "3L", "2015-12-31"));
		adapter = new JifenGoodsAdapter(this, data, "兑换截止：");
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every position opens the same detail screen; no extras are attached.
		Intent intent = new Intent(ShangpinListActivity.this, JienGoodsDatilActivity.class);
		startActivity(intent);
	}
}
