package com.ixritra.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixritra.activity.R;

/**
 * A dialog with a message and up to two buttons. It is shown as soon as it is built; the buttons
 * stay hidden until a text and listener are set for them.
 */
public class MyAlertDialog {

	private AlertDialog ad;
	private TextView tvmessage;
	private Button btnqueding;
	private Button btnquxiao;

	public MyAlertDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		// 用自己的布局替换整个对话框窗口的内容
		Window window = ad.getWindow();
		window.setContentView(R.layout.pop_alert_dialog);
		tvmessage = (TextView) window.findViewById(R.id.pop_alert_tv_message);
		btnqueding = (Button) window.findViewById(R.id.pop_alert_btn_queding);
		btnquxiao = (Button) window.findViewById(R.id.pop_alert_btn_quxiao);
	}

	public void setMessage(String message) {
		tvmessage.setText(message);
	}

	/**
	 * 设置确定按钮
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		btnqueding.setText(text);
		btnqueding.setOnClickListener(listener);
		btnqueding.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		btnquxiao.setText(text);
		btnquxiao.setOnClickListener(listener);
		btnquxiao.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		ad.dismiss();
	}
}
