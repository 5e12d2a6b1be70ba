/*
 * Pages prebuilt views taken from the "imgPath" entry of each map. Touching a page records the
 * current time in the application object and slides the given layout in with the bottom_in
 * animation, unless that animation is already attached. Because views come from the maps, the same
 * view objects are added and removed as pages come and go.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixritra.activity.MyApplication;
import com.ixritra.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//导游详情图片的适配器
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Each map must hold a View under "imgPath", or the casts in instantiateItem and destroyItem
	 * throw ClassCastException.
	 */
	private List<Map<String, ?>> listMap = new ArrayList<Map<String, ?>>();
	private Animation bottomin;
	private LayoutInflater inflater;
	private View layout;
	private Animation bottomout;
	private MyApplication myApplication;

	public ViewPagerAdapter(Context context,
			List<Map<String, ?>> listMap, View layout) {
		this.context = context;
		this.listMap = listMap;
		inflater = LayoutInflater.from(context);
		this.layout = layout;
		// The context's application object must be a MyApplication, or this cast throws.
		this.myApplication = (MyApplication) context.getApplicationContext();
		this.bottomin = AnimationUtils.loadAnimation(context,
				R.anim.bottom_in);
		// Fill-after keeps layout at the animation's end position after it finishes.
		bottomin.setFillAfter(true);
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) listMap.get(position).get(
				"imgPath"));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) listMap.get(position).get("imgPath");
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Time in milliseconds, stored on every touch event, moves included.
				myApplication.setShijianchuo(System.currentTimeMillis());
				// The reference check keeps the animation from restarting on each event of a
				// gesture while bottomin is still attached to layout.
				if (layout.getAnimation() != bottomin
						|| layout.getAnimation() == null) {
					layout.startAnimation(bottomin);
				}
				// Returning false leaves the event unconsumed, so the pager still receives swipes.
				return false;
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}

	public interface onNoClickListener {
		public void onNoClick();
	}
}
