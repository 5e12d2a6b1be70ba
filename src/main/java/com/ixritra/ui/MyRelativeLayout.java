package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 布局文件中使用的RelativeLayout
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
