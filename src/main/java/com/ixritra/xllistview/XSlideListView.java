/*
 * Extends SlideListView with a pull-down refresh header and a footer that loads more on a tap or
 * an upward pull; both rows are built in code during construction. onTouchEvent drives both. While
 * the list is at its top, finger movement resizes the header text's layout height. At the bottom,
 * upward movement adds to mPullUpDistance. On release, a header at full height calls startRefresh
 * and a long enough pull calls startLoadMore, each notifying the IXListViewListener. The caller
 * ends each state with stopRefresh or stopLoadMore, because the mPullRefreshing and mPullLoading
 * flags block a second start until then.
 */
package com.ixritra.xllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可以下拉刷新、加载更多、左滑删除的ListView. It always has one header row (the pull-down
 * indicator) and one footer row ("查看更多", shown when loading more is enabled), so item positions
 * count the header: data index = position - 1.
 */
public class XSlideListView extends SlideListView {

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The finger moves this many times as far as the header grows.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * May stay null; a refresh or load then still changes the texts and flags and only the
	 * callback is skipped.
	 */
	private IXListViewListener mListViewListener;

	// 头部
	private TextView mHeaderText;
	/**
	 * Full header height in px (60dp). It is the release threshold for refreshing, the height held
	 * while refreshing, and the pull-up distance that triggers loading more.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means no touch is in progress; ACTION_DOWN sets it and release clears it.
	 */
	private float mLastY = -1;
	/**
	 * How far the finger has pulled up while the last row was showing, during this touch.
	 */
	private float mPullUpDistance;
	private int mRightViewWidth;

	public XSlideListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounded dp-to-px conversion: at density 1.5, 60*1.5+0.5 = 90.5 gives 90 px.
		mHeaderHeight = (int) (60 * density + 0.5f);
		mRightViewWidth = (int) (80 * density + 0.5f);

		// 头部：外层自适应高度，里面的文字高度就是下拉出来的高度
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// Height 0 keeps the header closed at start; the outer layout wraps the text, so this
		// height alone decides how much of the header shows.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// 底部：点击加载更多，不能加载时隐藏文字
		LinearLayout footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density + 0.5f);
		mFooterText.setPadding(0, padding, 0, padding);
		mFooterText.setText("查看更多");
		// Hidden until setPullLoadEnable(true); the footer row itself stays in the list, so it
		// still counts in getCount().
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	/**
	 * 设置下拉刷新是否可用
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A header held open by a running refresh stays at full height until stopRefresh.
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 设置加载更多是否可用
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 右边删除部分的宽度 (px)
	 */
	public int getRightViewWidth() {
		// 80dp rounded to px, computed once alongside the header size.
		return mRightViewWidth;
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the footer tap and the pull-up release, so repeated triggers call onLoadMore
		// only once until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the height last set through setHeaderVisibleHeight rather than a measured one, so
		// it is current even before layout.
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Clamped at 0, so pushing the finger back above its start leaves the header closed rather
		// than negative.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no ACTION_DOWN seen starts from its own position, which gives a delta of
			// 0.
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (isSlideGesture()) {
				break;
			}
			// Once the header is out, upward moves with a negative delta also take this branch and
			// shrink it. In the other branch, getCount() - 1 is the footer row's position, so
			// pull-up distance is counted only while the footer is on screen.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部跟着变高
				int height = (int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO);
				// Example at density 2, where the threshold is 120 px: the finger must move 216 px
				// down (216 / 1.8 = 120) before the text switches to 松开刷新.
				setHeaderVisibleHeight(height);
				mHeaderText.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// 在底部上拉
				mPullUpDistance -= deltaY / OFFSET_RADIO;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A slide or a cancelled touch starts nothing; a pulled-out header then closes.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && !isSlideGesture();
			// Skipped while refreshing, so the header keeps its full height until stopRefresh.
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (release && getHeaderVisibleHeight() >= mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// A pull-up of at least mHeaderHeight (216 finger px at density 2) loads more. The
			// distance is reset below, so the next touch starts from zero.
			if (release && mPullUpDistance >= mHeaderHeight) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		default:
			break;
		}
		// Always passed on, so the list's own scrolling and SlideListView's handling still run
		// after these steps.
		return super.onTouchEvent(ev);
	}
}
