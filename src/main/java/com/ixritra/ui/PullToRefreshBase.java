package com.ixritra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的基类. A header above the refreshable view grows while the user drags down at the top;
 * released beyond its full height it calls onPullDownToRefresh. Loading more (pull-up or
 * scrolling to the end) calls onPullUpToRefresh once until onPullUpRefreshComplete.
 * By default pull-down is on and pull-up and scroll loading are off.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后调用
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * 加载更多时调用
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The finger moves this many times as far as the header grows.
	 */
	private static final float OFFSET_RADIO = 2.0f;

	private T mRefreshableView;
	private TextView mHeaderView;
	private int mHeaderHeight;
	private int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpLoading = false;

	// 拖动状态
	private float mDownY;
	private boolean mIsBeingDragged;
	private boolean mDragDown;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

		// 头部，高度为0时看不见
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 创建可以刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its very top, so a drag down pulls the header.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * Whether the refreshable view shows its very end, so a drag up loads more.
	 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * Called when loading starts or ends or has-more-data changes, so a footer can show it.
	 */
	protected void onLoadStateChanged() {
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 设置下拉刷新是否可用
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/**
	 * 设置上拉加载是否可用
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 设置滚动到底部时是否自动加载
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		onLoadStateChanged();
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 设置是否还有更多数据，没有时不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		onLoadStateChanged();
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public boolean isPullUpLoading() {
		return mPullUpLoading;
	}

	/**
	 * 下拉刷新完成
	 */
	public void onPullDownRefreshComplete() {
		mPullDownRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * 加载更多完成
	 */
	public void onPullUpRefreshComplete() {
		mPullUpLoading = false;
		onLoadStateChanged();
	}

	/**
	 * 开始下拉刷新
	 */
	protected void startPullDownRefresh() {
		mPullDownRefreshing = true;
		mHeaderView.setText("正在刷新...");
		setHeaderHeight(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始加载更多. Nothing happens while a load is running or when there is no more data.
	 */
	protected void startPullUpLoad() {
		if (mPullUpLoading || !mHasMoreData) {
			return;
		}
		mPullUpLoading = true;
		onLoadStateChanged();
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				mIsBeingDragged = startDragIfReady(ev.getY() - mDownY);
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float deltaY = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsBeingDragged = false;
			return mPullRefreshEnabled || mPullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				mIsBeingDragged = startDragIfReady(deltaY);
			}
			if (mIsBeingDragged && mDragDown) {
				int height = (int) Math.max(0, deltaY / OFFSET_RADIO);
				mHeaderView.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				setHeaderHeight(height);
			}
			return mIsBeingDragged;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			// The release decides: pulled far enough starts the refresh, otherwise the header
			// closes again.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mDragDown) {
				if (release && deltaY / OFFSET_RADIO >= mHeaderHeight) {
					startPullDownRefresh();
				} else {
					onPullDownRefreshComplete();
				}
			} else if (release && -deltaY / OFFSET_RADIO >= mHeaderHeight) {
				startPullUpLoad();
			}
			return true;
		default:
			return mIsBeingDragged;
		}
	}

	/**
	 * A drag starts once the finger has moved past the touch slop, downwards at the top (pull-down
	 * on and not refreshing) or upwards at the end (pull-up on).
	 */
	private boolean startDragIfReady(float deltaY) {
		if (Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mPullRefreshEnabled && !mPullDownRefreshing && isReadyForPullDown()) {
			mDragDown = true;
			return true;
		}
		if (deltaY < 0 && mPullLoadEnabled && !mPullUpLoading && isReadyForPullUp()) {
			mDragDown = false;
			return true;
		}
		return false;
	}
}
