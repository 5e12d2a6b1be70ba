package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// 列表行里的按钮
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
		// A focusable view inside a row stops the list from reporting the row's click.
		setFocusable(false);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}
}
