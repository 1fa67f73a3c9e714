package com.renlelix.jz12345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 图片列表所用的适配器视图，这里直接基于可下拉刷新的 MyListView 排列各行；T 为所持适配器的类型。
 * 行点击通过本类自己的 OnItemClickListener 回调，参数里的 parent 就是本视图。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends MyListView {

	/** 行点击的回调，position 为包括头部在内的列表位置 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置行点击监听
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
