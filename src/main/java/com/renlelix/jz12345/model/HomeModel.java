/*
 * Home grid entry holding an icon name, a display text and the int kept in mImageView. All three
 * are stored and returned unchanged, with no lookup or check.
 */
package com.renlelix.jz12345.model;

/** 首页九宫格图标项 */
public class HomeModel {
	private String icnName;
	private int mImageView;
	private String text;

	public String getIcnName() {
		return icnName;
	}

	public void setIcnName(String icnName) {
		this.icnName = icnName;
	}

	public int getmImageView() {
		return mImageView;
	}

	public void setmImageView(int mImageView) {
		this.mImageView = mImageView;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
