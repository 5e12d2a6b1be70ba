package com.ixritra.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 底部某个标签的视图，加载对应的布局
 */
public class BaseView {

	private View view;

	/**
	 * @param owner the tab bar that asked for this view (BttenTabbar)
	 */
	public BaseView(Context ctx, int layoutResId, ViewContainer.IViewFactory owner) {
		view = LayoutInflater.from(ctx).inflate(layoutResId, null);
	}

	public View getView() {
		return view;
	}
}
