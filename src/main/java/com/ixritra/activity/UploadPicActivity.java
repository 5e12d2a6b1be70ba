/*
 * Offers two ways to get a picture: bendi launches the system image picker and paizhao launches
 * the camera capture action. Each is started for a result under its own request code, and fanhui
 * closes the screen.
 */
package com.ixritra.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class UploadPicActivity extends BaseActivity{
	private Button fanhui;
	private Button paizhao;
	private Button bendi;
	private ImageView image;
	/**
	 * PAIZHAO and BENDI are the request codes passed to startActivityForResult, so the two kinds
	 * of returned result can be told apart in onActivityResult.
	 */
	public static final int PAIZHAO=1;
	public static final int BENDI=2;

	@Override
	public void initView() {
		setContentView(R.layout.activity_uploadpic);
		fanhui = (Button) findViewById(R.id.fanhui);
		bendi = (Button) findViewById(R.id.bendi);
		paizhao = (Button) findViewById(R.id.paizhao);
		
		image=(ImageView) findViewById(R.id.image);
		
		fanhui.setOnClickListener(this);
		bendi.setOnClickListener(this);
		paizhao.setOnClickListener(this);
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
			
		case R.id.bendi:
			// ACTION_PICK on the external images URI asks the user to choose an existing image
			// from shared storage.
			Intent i=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, BENDI);
			break;
			
		case R.id.paizhao:
			// The action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
			Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, PAIZHAO);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}
}
