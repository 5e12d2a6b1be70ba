package com.ixritra.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixritra.activity.R;

/**
 * 输入描述信息的弹出框. The caller reads the text through geteditEditText when its "完成"
 * listener runs.
 */
public class TextPopupWindow extends PopupWindow {

	private View mMenuView;
	private EditText editText;

	public TextPopupWindow(Activity context, View.OnFocusChangeListener focusListener,
			View.OnClickListener wanchengListener) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.pop_text, null);
		editText = (EditText) mMenuView.findViewById(R.id.pop_text_et);
		editText.setOnFocusChangeListener(focusListener);
		// 完成按钮
		mMenuView.findViewById(R.id.pop_text_btn_wancheng).setOnClickListener(wanchengListener);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点才能输入文字
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	public EditText geteditEditText() {
		return editText;
	}
}
