/*
 * Base class for activities that send every click to baseOnClick and build themselves through
 * initView and then initData during onCreate. After creation, the overridden lifecycle callbacks
 * only log the activity's toString with a marker through MyLog.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixritra.utils.MyLog;

public abstract class BaseActivity extends Activity implements OnClickListener{
	@Override
	public void onClick(View v) {
		baseOnClick(v);
	}
	public abstract void baseOnClick(View v);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both hooks run inside this super call, so they run before any code a subclass places
		// after its own super.onCreate.
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyLog.i(this.toString(), "+++++++++onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyLog.i(this.toString(), "+++++++++onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		MyLog.i(this.toString(), "+++++++++onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.i(this.toString(), "+++++++++onDestroy");
	}
	public abstract void initView();
	protected abstract void initData();
	
}
