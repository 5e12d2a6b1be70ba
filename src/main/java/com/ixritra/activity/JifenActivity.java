/*
 * Shows the points screen. baseOnClick handles the two buttons registered in initView: one closes
 * the screen and the other opens the product list. initData is empty.
 */
package com.ixritra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * 我的积分页面
 * 
 */
public class JifenActivity extends BaseActivity {
	private Button fanhui, btn1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_jifen);
		fanhui = (Button) findViewById(R.id.fanhui);
		btn1 = (Button) findViewById(R.id.btn1);
		fanhui.setOnClickListener(this);
		btn1.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.btn1:
			//积分兑换列表界面……
			Intent shangpinlist=new Intent(this,ShangpinListActivity.class);
			startActivity(shangpinlist);
			break;
		}
	}
}
