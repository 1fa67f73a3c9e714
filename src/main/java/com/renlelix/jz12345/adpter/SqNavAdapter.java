/*
 * Pager adapter over a fixed list of ready-made views. The page count is the list size. Creating a
 * page adds that list's view to the container and returns the view itself as the page key, and
 * destroying a page removes it again. Views are kept rather than inflated again, so a page keeps
 * its state when it scrolls back in.
 */
package com.renlelix.jz12345.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @describe 目的：ViewPager 的页面适配器，每页就是传入列表里对应位置的 View
 */
public class SqNavAdapter extends PagerAdapter {

	private List<View> mListViews;

	/**
	 * @param listViews
	 *            各页的 View，顺序即页序
	 */
	public SqNavAdapter(List<View> listViews) {
		mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
