/*
 * An ImageView with one extra int, set with setIndex and read back with getIndex. Until setIndex
 * is called it holds 0, the int default, so position 0 and "never set" look the same.
 */
package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 记住所在行位置的ImageView
public class MyImageView extends ImageView {

	/**
	 * The row position the adapter bound this view to.
	 */
	private int index;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
