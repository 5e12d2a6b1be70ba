/*
 * Pages a fixed list of ImageViews in a ViewPager and uses each view itself as the page key, which
 * isViewFromObject compares by reference.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

//viewpager的适配器
public class MyVpadapter extends PagerAdapter {
	private Context context;
	private List<ImageView> imview;

	public MyVpadapter(Context context, List<ImageView> imview) {
		this.context = context;
		this.imview = imview;
	}

	@Override
	public int getCount() {
		return imview.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With three or fewer images, a page the pager discards stays attached to the container.
		if (imview.size() > 3) {
			((ViewPager) container).removeView(imview
					.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).removeView(imview.get(position));
		((ViewPager) container).addView(imview.get(position));
		return imview.get(position);
	}

	public interface onNoClickListener {
		public void onNoClick();
	}
}
