package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView. The ListView gets no header, so onItemClick positions index the data
 * directly. With scroll loading on it gets one footer that cannot be clicked, and reaching the
 * last row loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		OnScrollListener {

	private TextView mFooterView;
	/**
	 * The first visible position at the last scroll callback, to tell real scrolling down from a
	 * relayout of the same rows.
	 */
	private int mLastFirstVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled && mFooterView == null) {
			// 底部的加载提示，不能点击
			mFooterView = new TextView(getContext());
			mFooterView.setGravity(Gravity.CENTER);
			int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
			mFooterView.setPadding(0, padding, 0, padding);
			listView.addFooterView(mFooterView, null, false);
		} else if (!scrollLoadEnabled && mFooterView != null) {
			listView.removeFooterView(mFooterView);
			mFooterView = null;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
	}

	@Override
	protected void onLoadStateChanged() {
		if (mFooterView == null) {
			return;
		}
		if (isPullUpLoading()) {
			mFooterView.setText("正在加载...");
		} else if (!hasMoreData()) {
			mFooterView.setText("没有更多数据了");
		} else {
			mFooterView.setText("上拉加载更多");
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	/**
	 * 最后一条数据是否显示出来了 (the footer does not count as data)
	 */
	private boolean isLastItemVisible() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int lastDataPosition = adapter.getCount() - 1 - listView.getFooterViewsCount();
		return listView.getLastVisiblePosition() >= lastDataPosition;
	}

	/**
	 * 滚动到底部时加载更多
	 */
	private void loadIfAtEnd() {
		if (isScrollLoadEnabled() && hasMoreData() && !isPullUpLoading() && isLastItemVisible()) {
			startPullUpLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			loadIfAtEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a move further down counts. A relayout of the same rows (for example after a page
		// came back empty) must not start another load.
		boolean scrolledDown = firstVisibleItem > mLastFirstVisible;
		mLastFirstVisible = firstVisibleItem;
		if (scrolledDown) {
			loadIfAtEnd();
		}
	}
}
