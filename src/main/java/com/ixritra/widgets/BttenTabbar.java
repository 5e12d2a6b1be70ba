/*
 * Runs a bottom tab bar over the ids held in the BottomViewItem singleton. The constructor routes
 * each tab frame's clicks to this object, makes this object the ViewContainer's view factory, and
 * then clicks tab 0. A click finds the tab whose id matches and flips the container to that index.
 * It also shows that tab's pressed image, broadcasts "ischangeui" with the index, and shows the
 * unpressed image on every other tab. createView builds a BaseView for the layout at the given
 * index.
 */
package com.ixritra.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.R;
import com.ixritra.bean.BottomViewItem;

public class BttenTabbar implements ViewContainer.IViewFactory, View.OnClickListener {

	ViewContainer viewContainer;
	/**
	 * Starts at -1 so the first switch, to tab 0, always passes the not-current check.
	 */
	int mCurrentFocus = -1;
	int lastIndex = -1;
	IndexActivity mContext;
	BottomViewItem item;
	public BaseView newView;
	
	public BttenTabbar(IndexActivity context) {
		mContext = context;
		item = BottomViewItem.getInstance();
		initTab();
	}

	private void initTab() {
		// 初始化radio
		for(int i=0; i<item.viewNum; i++){
			item.radios[i] = (FrameLayout)mContext.findViewById(item.radio_id[i]);
			item.radios[i].setOnClickListener(this);
		}
		
		// 初始化底部视图容器
		viewContainer = (ViewContainer) mContext.findViewById(R.id.main_view_container);
		viewContainer.setViewFactory(this);
		viewContainer.setmInitView(mContext);
		// Comes last because onClick uses both the container and the radios set up above.
		item.radios[0].performClick();
	}

	/**
	 * 切换底部视图
	 * 
	 * @param tabId
	 */
	public void switchViewTab(int tabId) {
		// Clicking the tab that is already current skips the flip, but onClick still resets the
		// images and sends the broadcast.
		if (tabId != mCurrentFocus) {
		setViewTab(tabId);
		viewContainer.flipToView(tabId); // 容器切换视图
		}
	}

	/**
	 * 底部tab 选中项记录
	 * 
	 * @param currentTab
	 *            当前选中的 tabId
	 */
	private void setViewTab(int currentTab) {
		if (currentTab != mCurrentFocus) {
			lastIndex = mCurrentFocus;
			mCurrentFocus = currentTab;
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < item.viewNum; i++) {
			if (v.getId() == item.radio_id[i]) {
				switchViewTab(i);
				setButtonOn(i);
				Intent homepage=new Intent();
				homepage.setAction("ischangeui");
				homepage.putExtra("index", i);
				mContext.sendBroadcast(homepage);
			} else {
				setButtonDown(i);
			}
		}
	}

	/**
	 * 设置按钮状态为弹起
	 * @param id
	 */
	private void setButtonDown(int id) {
		((ImageView) mContext.findViewById(item.images_id[id])).setVisibility(View.VISIBLE);
		((ImageView) mContext.findViewById(item.images_on_id[id])).setVisibility(View.GONE);
	}

	/**
	 * 设置按钮状态为按下
	 * @param id
	 */
	private void setButtonOn(int id) {
		((ImageView) mContext.findViewById(item.images_id[id])).setVisibility(View.GONE);
		((ImageView) mContext  .findViewById(item.images_on_id[id])).setVisibility(View.VISIBLE);
	}

	/**
	 * 获取底部视图
	 * 
	 * @return
	 */
	@Override
	public View createView(int index) {
		newView = new BaseView(mContext, item.layouts_id[index], this);
		return newView.getView();
	}
}
