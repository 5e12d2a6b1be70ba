/*
 * Previews one entry of the shared Bimp.tempSelectBitmap list, starting at the "ID" extra, and can
 * delete it from that list. After each deletion, xianshi clamps the position to the last remaining
 * index and closes the screen once the list is empty.
 */
package com.ixritra.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.utils.Bimp;

/**
 * 预览已选的图片（Bimp.tempSelectBitmap里第ID张），可以删除
 */
public class GalleryActivity extends BaseActivity {
	private LinearLayout btnback;
	private Button btnshanchu;
	private TextView tvbiaoti;
	private ImageView imtupian;
	/**
	 * 正在预览的图片位置
	 */
	private int weizhi;

	@Override
	public void initView() {
		setContentView(R.layout.activity_gallery);
		btnback = (LinearLayout) findViewById(R.id.gallery_btn_fanhui);
		btnshanchu = (Button) findViewById(R.id.gallery_btn_shanchu);
		tvbiaoti = (TextView) findViewById(R.id.gallery_tv_biaoti);
		imtupian = (ImageView) findViewById(R.id.gallery_im_tupian);
		btnback.setOnClickListener(this);
		btnshanchu.setOnClickListener(this);
		weizhi = getIntent().getIntExtra("ID", 0);
	}

	@Override
	protected void initData() {
		xianshi();
	}

	/**
	 * 显示当前位置的图片，没有图片了就返回
	 */
	private void xianshi() {
		if (Bimp.tempSelectBitmap.size() == 0) {
			finish();
			return;
		}
		// Clamps after the last item is removed. With 3 images at position 2, deleting leaves 2
		// images, weizhi becomes 1 and the title reads "2/2".
		weizhi = Math.min(weizhi, Bimp.tempSelectBitmap.size() - 1);
		imtupian.setImageBitmap(Bimp.tempSelectBitmap.get(weizhi).getBitmap());
		tvbiaoti.setText((weizhi + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_btn_fanhui:
			finish();
			break;
		case R.id.gallery_btn_shanchu:
			// Removal shifts later items down, so the same weizhi now shows the next image.
			Bimp.tempSelectBitmap.remove(weizhi);
			// 上个页面的网格刷新到max张为止，max不能超过图片张数
			if (Bimp.max > Bimp.tempSelectBitmap.size()) {
				Bimp.max = Bimp.tempSelectBitmap.size();
			}
			xianshi();
			break;
		default:
			break;
		}
	}
}
