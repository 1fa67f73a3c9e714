package com.renlelix.jz12345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;

/**
 * 上拉、下拉刷新容器：包住布局里写的一个可滚动子 View（如 ListView），在它上下各加一个代码生成的
 * 提示头/提示脚（RelativeLayout，id 为 pull_to_refresh_header / pull_to_refresh_footer），平时都藏在容器之外。
 * 子 View 在顶部时下拉露出提示头，在底部时上拉露出提示脚，拉够高度松手即回调对应监听，
 * 直到 onHeaderRefreshComplete / onFooterRefreshComplete 收回。提示脚被设为 GONE 时不再上拉。
 */
public class PullToRefreshView extends LinearLayout {

	/** 下拉刷新的回调 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载的回调 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/** 手指移动距离与提示头/脚露出距离之比 */
	private static final float FRICTION = 2.0f;

	private final int mBarHeight;// 提示头/脚高度，也是触发距离
	private final int mTouchSlop;
	private RelativeLayout mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private boolean mRefreshing = false;
	/** 0 未拖动，1 拖提示头，-1 拖提示脚 */
	private int mDragDirection = 0;
	private float mDownY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(0);
		// 内容占满容器，提示头/脚用负边距放在容器之外
		mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mHeaderText = new TextView(getContext());
		mHeaderView = createBar(R.id.pull_to_refresh_header, mHeaderText);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		headerParams.topMargin = -mBarHeight;
		addView(mHeaderView, 0, headerParams);

		mFooterText = new TextView(getContext());
		mFooterView = createBar(R.id.pull_to_refresh_footer, mFooterText);
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		footerParams.bottomMargin = -mBarHeight;
		addView(mFooterView, footerParams);
	}

	private RelativeLayout createBar(int id, TextView text) {
		RelativeLayout bar = new RelativeLayout(getContext());
		bar.setId(id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(text, params);
		return bar;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 下拉刷新结束：收起提示头 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	/** 上拉加载结束：收起提示脚 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && !mContentView.canScrollVertically(-1)) {
				mDragDirection = 1;
			} else if (dy < -mTouchSlop && !mContentView.canScrollVertically(1)
					&& mFooterView.getVisibility() == View.VISIBLE) {
				mDragDirection = -1;
			}
			if (mDragDirection != 0) {
				mDownY = ev.getY();
			}
			break;
		}
		return mDragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragDirection == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 只朝拖动开始的方向露出
			int pull = Math.max(0, (int) (mDragDirection * (ev.getY() - mDownY) / FRICTION));
			scrollTo(0, -mDragDirection * pull);
			if (mDragDirection == 1) {
				mHeaderText.setText(pull >= mBarHeight ? "松开刷新" : "下拉刷新");
			} else {
				mFooterText.setText(pull >= mBarHeight ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = mDragDirection;
			mDragDirection = 0;
			if (Math.abs(getScrollY()) < mBarHeight) {
				scrollTo(0, 0);
				break;
			}
			mRefreshing = true;
			scrollTo(0, -direction * mBarHeight);
			if (direction == 1) {
				mHeaderText.setText("正在刷新...");
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				mFooterText.setText("加载中...");
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			break;
		}
		return true;
	}
}
