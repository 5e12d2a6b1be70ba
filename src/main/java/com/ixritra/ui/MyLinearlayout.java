package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// 布局文件中使用的LinearLayout
public class MyLinearlayout extends LinearLayout {

	public MyLinearlayout(Context context) {
		super(context);
	}

	public MyLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
