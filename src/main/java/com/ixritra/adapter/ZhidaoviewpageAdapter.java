/*
 * Serves a fixed list of ImageViews as ViewPager pages; each view is both the page and the key
 * returned for it. instantiateItem attaches the view at a position, destroyItem detaches it, and
 * isViewFromObject matches the two by identity.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ZhidaoviewpageAdapter extends PagerAdapter {
	private Context context;
	 //定义一个监听接口
    public interface onNoClickListener{
		void onNoClick();
	}
    public ZhidaoviewpageAdapter(Context context,
			List<ImageView> imview) {
		super();
		this.context = context;
		this.imview = imview;
	}
	/**
	 * Views are attached directly, and a view can have only one parent, so the same ImageView must
	 * not appear at two positions.
	 */
	private List<ImageView> imview;
	@Override
	public int getCount() {
		return imview.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page out of range leaves the container, so it can be added again when it comes back.
		((ViewPager )container).removeView(imview.get(position));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(imview.get(position));
		return imview.get(position);
	}

}
