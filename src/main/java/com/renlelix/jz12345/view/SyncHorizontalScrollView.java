package com.renlelix.jz12345.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 标签条的水平滚动容器：滚动时按左右两边是否还有未显示的标签，显示或隐藏两侧的箭头。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View mView;
	private ImageView mLeftImage;
	private ImageView mRightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置标签条与两侧箭头
	 * 
	 * @param view
	 *            滚动的标签条（本控件的内容）
	 * @param leftImage
	 *            左箭头，左边还有标签时显示
	 * @param rightImage
	 *            右箭头，右边还有标签时显示
	 * @param context
	 *            标签条所在的界面
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		mView = view;
		mLeftImage = leftImage;
		mRightImage = rightImage;
		showArrows(getScrollX());
	}

	private void showArrows(int scrollX) {
		// 未调用 setSomeParam 的界面没有箭头
		if (mView == null) {
			return;
		}
		mLeftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
		mRightImage.setVisibility(scrollX + getWidth() < mView.getWidth() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}
}
