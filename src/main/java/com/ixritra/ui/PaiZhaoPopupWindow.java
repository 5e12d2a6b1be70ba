package com.ixritra.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixritra.activity.R;

/**
 * 选择相册或拍照的弹出框. Both choices go to the listener the caller passes, which tells them
 * apart by view id.
 */
public class PaiZhaoPopupWindow extends PopupWindow {

	private View mMenuView;

	public PaiZhaoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.pop_paizhao, null);
		// 相册和拍照都交给传进来的监听
		mMenuView.findViewById(R.id.pop_paizhao_tv_xiangce).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pop_paizhao_tv_paizhao).setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景才能点击外面关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
