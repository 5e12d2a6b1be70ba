package com.ixritra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 底部视图容器. Each index's view is built once through the factory and stays attached, so the
 * activity can find its views by id; only the current one is visible. The activity fills a page
 * on each visit itself (the "ischangeui" broadcast, and onResume), so flipping fills none.
 */
public class ViewContainer extends FrameLayout {

	/**
	 * 创建某个下标的视图
	 */
	public interface IViewFactory {
		View createView(int index);
	}

	/**
	 * 视图第一次创建后初始化
	 */
	public interface InitView {
		void initView(int index);
	}

	private IViewFactory mViewFactory;
	private InitView mInitView;
	private SparseArray<View> mViews = new SparseArray<View>();

	public ViewContainer(Context context) {
		super(context);
	}

	public ViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewFactory(IViewFactory viewFactory) {
		mViewFactory = viewFactory;
	}

	public void setmInitView(InitView initView) {
		mInitView = initView;
	}

	/**
	 * 切换到某个视图
	 */
	public void flipToView(int index) {
		View view = mViews.get(index);
		if (view == null) {
			view = mViewFactory.createView(index);
			mViews.put(index, view);
			addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		// 只显示当前视图
		for (int i = 0; i < mViews.size(); i++) {
			mViews.valueAt(i).setVisibility(mViews.keyAt(i) == index ? View.VISIBLE : View.GONE);
		}
	}
}
