/*
 * Shows a menu screen whose entries open other activities. initView inflates the layout and
 * registers this activity as the click listener on the back button, the pay button and three
 * category rows. baseOnClick then dispatches on the tapped view's id. initData has nothing to
 * load.
 */
package com.ixritra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DaijiaofeiActivity extends BaseActivity{
	private LinearLayout fanhui;
	private Button jiaofei;
	private RelativeLayout refeijiudianzi,rebangongjiaju,reshenghuofeiwu;
	@Override
	protected void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_daijiaofei);
		fanhui=(LinearLayout)findViewById(R.id.zhonglei_btn_fanhui);
		jiaofei=(Button)findViewById(R.id.zhonglei_btn_daijiaofei);
		refeijiudianzi=(RelativeLayout)findViewById(R.id.zhonglei_re_feijiudianzi);
		rebangongjiaju=(RelativeLayout)findViewById(R.id.zhonglei_re_bangongjiaju);
		reshenghuofeiwu=(RelativeLayout)findViewById(R.id.zhonglei_re_shenghuofeiwu);
		
		fanhui.setOnClickListener(this);
		jiaofei.setOnClickListener(this);
		refeijiudianzi.setOnClickListener(this);
		rebangongjiaju.setOnClickListener(this);
		reshenghuofeiwu.setOnClickListener(this);
	}

	@Override
	public void baseOnClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.zhonglei_btn_fanhui:
			this.finish();
			break;
		case R.id.zhonglei_btn_daijiaofei:
			intent=new Intent(DaijiaofeiActivity.this,JiaofeiZLActivity.class);
			// JiaofeiZLActivity gets the int extra "code" set to 1. The category rows start their
			// screens with no extras.
			intent.putExtra("code", 1);
			startActivity(intent);
			break;
		case R.id.zhonglei_re_feijiudianzi:
			intent=new Intent(DaijiaofeiActivity.this,FeijiudianziActivity.class);
			startActivity(intent);
			break;
		case R.id.zhonglei_re_shenghuofeiwu:
			intent=new Intent(DaijiaofeiActivity.this,ShenhuofeiwuActivity.class);
			startActivity(intent);
			break;
		}
	}
}
