package com.renlelix.jz12345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：上方是代码生成的提示头（平时藏在顶边之外），下方是子类创建的可刷新 View。
 * 可刷新 View 已滚到顶部时向下拉，整个容器跟着下移露出提示头；松手时拉过提示头高度就进入刷新并回调
 * OnRefreshListener，提示头停住直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉刷新的回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 手指移动距离与提示头露出距离之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeaderView;
	/** 提示头高度，也是触发刷新的下拉距离 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// 负的上边距把提示头放在容器顶边之外，下拉（scrollTo 负值）时才露出
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerParams.topMargin = -mHeaderHeight;
		addView(mHeaderView, headerParams);

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * 由子类创建被包裹的可刷新 View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 返回被包裹的可刷新 View
	 */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束：收起提示头
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容已在顶部且手指向下移动，由容器接管做下拉
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop
					&& !mRefreshableView.canScrollVertically(-1)) {
				mDownY = ev.getY();
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pull = Math.max(0, (int) ((ev.getY() - mDownY) / FRICTION));
			scrollTo(0, -pull);
			mHeaderView.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if (-getScrollY() >= mHeaderHeight) {
				mRefreshing = true;
				mHeaderView.setText("正在刷新...");
				scrollTo(0, -mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}
}
