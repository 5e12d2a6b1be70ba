/*
 * Shows a static screen without a title bar whose only wired control, the back bar about_btn_back,
 * closes the activity through the shared onClick listener.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

public class AboutActivity extends Activity implements OnClickListener{
	private LinearLayout btnback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initview();
	}
	private void initview() {
		btnback=(LinearLayout) findViewById(R.id.about_btn_back);
		btnback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		finish();
	}

}
