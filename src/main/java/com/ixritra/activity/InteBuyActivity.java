/*
 * Lists points-redemption records built locally as three fixed JifenGoods entries that share one
 * drawable image. They are shown through JifenGoodsAdapter with a "换购时间：" label. The back layout
 * is the only view with a click listener, and its click closes the screen.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.JifenGoodsAdapter;
import com.ixritra.model.JifenGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分换购记录
 */
public class InteBuyActivity extends Activity implements View.OnClickListener {
	private LinearLayout btnback;
	private ListView listView;
	private List<JifenGoods> data;
	private JifenGoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inte_buy);
		btnback = (LinearLayout) findViewById(R.id.inte_buy_btn_back);
		listView = (ListView) findViewById(R.id.inte_buy_listview);
		btnback.setOnClickListener(this);
		initdata();
	}

	/**
	 * 换购记录 (没有接口, 和积分商城一样在这里写好)
	 */
	private void initdata() {
		String tupian = "drawable://" + R.drawable.jifenhuangoujilu;
		data = new ArrayList<JifenGoods>();
		data.add(new JifenGoods(tupian, "500", "环保购物袋", "绿天使", "40×35cm", "2015-05-12"));
		data.add(new JifenGoods(tupian, "1200", "保温杯", "膳魔师", "350ml", "2015-04-03"));
		data.add(new JifenGoods(tupian, "800", "折叠雨伞", "天堂", "三折", "2015-03-20"));
		adapter = new JifenGoodsAdapter(this, data, "换购时间：");
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered, so any click closes the screen.
		finish();
	}
}
