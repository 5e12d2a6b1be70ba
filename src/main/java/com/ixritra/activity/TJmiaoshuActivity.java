/*
 * Shows the activity_tjmiaoshu layout, where the fanhui button is the only wired control and
 * closes the screen through baseOnClick; initData does nothing.
 */
package com.ixritra.activity;

import android.view.View;
import android.widget.Button;

public class TJmiaoshuActivity extends BaseActivity{
	
	private Button fanhui;

	@Override
	public void initView() {
		setContentView(R.layout.activity_tjmiaoshu);
		
		fanhui=(Button) findViewById(R.id.fanhui);
		
		fanhui.setOnClickListener(this);
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		
	}
	
	
}
