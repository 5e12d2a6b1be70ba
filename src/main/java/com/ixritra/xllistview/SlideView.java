package com.ixritra.xllistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可以向左滑出删除部分的列表行. The row content sits in the container of the merge layout; the
 * right part lies just beyond the right edge and shows when the row is scrolled left by its
 * width. The list drives the sliding (see SlideListView).
 */
public class SlideView extends LinearLayout {

	/**
	 * 滑动状态的监听
	 */
	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private ViewGroup mViewContent;
	private int mHolderWidth;
	private OnSlideListener mOnSlideListener;
	private ValueAnimator mAnimator;

	public SlideView(Context context, int mergeLayoutRes, int contentContainerId) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(mergeLayoutRes, this);
		mViewContent = (ViewGroup) findViewById(contentContainerId);
		mHolderWidth = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 放入行的内容
	 */
	public void setMainContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置右边删除部分的宽度
	 */
	public void setmHolderWidth(int width, LinearLayout rightPart) {
		mHolderWidth = width;
		ViewGroup.LayoutParams lp = rightPart.getLayoutParams();
		lp.width = width;
		rightPart.setLayoutParams(lp);
	}

	public int getHolderWidth() {
		return mHolderWidth;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除部分（不通知监听）
	 */
	public void shrink() {
		if (getScrollX() != 0 || (mAnimator != null && mAnimator.isRunning())) {
			smoothScrollTo(0, 0);
		}
	}

	/**
	 * 平滑滚动到指定位置
	 */
	public void smoothScrollTo(int destX, int destY) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final int startX = getScrollX();
		final int startY = getScrollY();
		final int dx = destX - startX;
		final int dy = destY - startY;
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(Math.min(300, Math.abs(dx) * 3 + 50));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				scrollTo(startX + (int) (dx * f), startY + (int) (dy * f));
			}
		});
		mAnimator.start();
	}

	/**
	 * 跟着手指移动, kept between closed (0) and fully open (the right part's width)
	 */
	void dragTo(int scrollX) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		scrollTo(Math.max(0, Math.min(scrollX, mHolderWidth)), 0);
	}

	/**
	 * 松手后打开或收起. The listener hears the new status at once, before the row has finished
	 * moving.
	 */
	void settle(boolean open) {
		smoothScrollTo(open ? mHolderWidth : 0, 0);
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, open ? OnSlideListener.SLIDE_STATUS_ON
					: OnSlideListener.SLIDE_STATUS_OFF);
		}
	}
}
