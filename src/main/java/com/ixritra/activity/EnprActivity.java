/*
 * Shows a menu screen with a back button and three rows. Tapping a row opens the about,
 * article-list or forum screen, and the back button closes this screen.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class EnprActivity extends Activity implements View.OnClickListener {
	private LinearLayout btnback;
	private RelativeLayout linerguanyu,linerkepu,linluntan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enpr);
		initview();
	}

	private void initview() {
		btnback=(LinearLayout) findViewById(R.id.enpr_btn_back);
		linerguanyu=(RelativeLayout) findViewById(R.id.enpr_lin_guanyu);
		linerkepu=(RelativeLayout) findViewById(R.id.enpr_lin_kepuwen);
		linluntan=(RelativeLayout) findViewById(R.id.enpr_lin_luntan);
		
		btnback.setOnClickListener(this);
		linerguanyu.setOnClickListener(this);
		linerkepu.setOnClickListener(this);
		linluntan.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// All four views registered in initview share this listener, so the switch picks the
		// action by view id. Any other id does nothing.
		switch (v.getId()) {
		case R.id.enpr_btn_back:
			this.finish();
			break;
		case R.id.enpr_lin_guanyu:
			Intent intent2=new Intent(EnprActivity.this,AboutActivity.class);
			startActivity(intent2);
			break;
		case R.id.enpr_lin_kepuwen:
			Intent intent=new Intent(EnprActivity.this,EnprArtActivity.class);
			startActivity(intent);
			break;
		
		case R.id.enpr_lin_luntan:
			Intent luntan=new Intent(EnprActivity.this,BbsEnprActivity.class);
			startActivity(luntan);
			break;

		default:
			break;
		}
	}

}
