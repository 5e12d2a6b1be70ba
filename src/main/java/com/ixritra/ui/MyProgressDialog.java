package com.ixritra.ui;

import android.app.ProgressDialog;
import android.content.Context;

// 等待对话框
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}
}
