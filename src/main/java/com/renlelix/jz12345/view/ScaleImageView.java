package com.renlelix.jz12345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片原始宽高比定高的 ImageView：宽度随布局，高度 = 宽度 × 图高 / 图宽。
 * 未给出图片宽高时按普通 ImageView 测量。
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 图片原始宽度 */
	public void setImageWidth(int width) {
		mImageWidth = width;
		requestLayout();
	}

	/** 图片原始高度 */
	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageWidth > 0 && mImageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width * mImageHeight / mImageWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
