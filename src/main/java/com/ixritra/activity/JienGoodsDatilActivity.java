/*
 * Shows a swipeable gallery of fixed remote images on a screen with no title bar, plus a back
 * button that closes it. onCreate looks up the views, then builds one ImageView per URL. It asks
 * the shared ImageLoader to fill each view asynchronously and hands the list to a ViewPager
 * adapter. A loading listener fades each image in only the first time its URL is displayed in the
 * process.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ixritra.adapter.MyVpadapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * 积分商品详情
 * 
 */
public class JienGoodsDatilActivity extends Activity implements OnClickListener {
	private ViewPager page;
	private List<ImageView> lim;
	private Button btnback;
	private MyVpadapter adapter;
	private DisplayImageOptions options;

	private List<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_jien_goods_datil);
		// initview must run first, because setAdapter uses the pager it looks up.
		initview();
		setAdapter();

	}

	private void setAdapter() {
		lim = new ArrayList<ImageView>();
		data = new ArrayList<String>();
		data.add("http://www.th7.cn/feizhuliu/UploadFiles_2544/201010/2010100911035535.jpg");
		data.add("http://img2.duitang.com/uploads/item/201203/25/20120325234119_fKHkX.jpeg");
		data.add("http://photo2.juedui100.com/59/7a/d7d87b0e2df9b39cbdd6873a804d/201001191823331.jpg");
		data.add("http://p1.gexing.com/shaitu/20120910/1712/504daeea7df65.jpg");

		// Pages follow list order, so four URLs give four pages with index 0 first. Each ImageView
		// is added to the list at once, and its bitmap arrives later.
		for (int i = 0; i < data.size(); i++) {
			ImageView imv = new ImageView(this);
			ImageLoader.getInstance()
					.displayImage(data.get(i), imv, options, new AnimateFirstDisplayListener());

			lim.add(imv);

		}
		adapter = new MyVpadapter(this, lim);

		page.setAdapter(adapter);

	}

	private void initview() {

		page = (ViewPager) findViewById(R.id.jifen_goods_viewpage);
		btnback = (Button) findViewById(R.id.jifen_goods_btn_back);
		btnback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		finish();

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every listener and every activity instance in the process shares it. Nothing
		 * clears it, so reopening the screen shows images already seen without the fade. The list
		 * is wrapped as synchronized so concurrent access cannot corrupt it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped and its URI stays unrecorded, so a later successful load of
			// the same URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) { // 是否第一次显示
					FadeInBitmapDisplayer.animate(imageView, 500); // 图片淡入效果
					displayedImages.add(imageUri); // 将图片uri添加到集合中
				}
			}
		}
	}

}
