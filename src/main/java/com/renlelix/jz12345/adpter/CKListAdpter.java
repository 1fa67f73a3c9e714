/*
 * Binds each Py item from the adapter's list to a row inflated from list_item_double, showing its
 * Dept2WinName and its Dept2WinCode behind a fixed numeric prefix. Rows are recycled through a
 * Holder stored as the view's tag, so the view lookups happen only when a row is first inflated.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Py;

import java.util.ArrayList;

/**
 * @describe 目的：创建自定义的二层listview适配器
 */
public class CKListAdpter extends AdapterBase {

	/**
	 * @describe 目的：构造方法，存在两个参数
	 * 
	 * @param mList
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public CKListAdpter(ArrayList mList, Context pContext) {
		super(mList, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A null convertView means no recycled row is available. Otherwise the tag set below is
		// read back, so every row this adapter hands out must carry a Holder.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.list_item_double, null);
			holder = new Holder();
			holder.ckName_tv = (TextView) convertView.findViewById(R.id.ckName_tv);
			holder.ckCode_tv = (TextView) convertView.findViewById(R.id.ckCode_tv);
			holder.jt_ck = (ImageView) convertView.findViewById(R.id.jt_ck);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.ckName_tv.setText(((Py) getList().get(position)).getDept2WinName());

		// The code is appended to the string prefix, so a code of 12 is displayed as 1063006812.
		holder.ckCode_tv.setText("10630068" + ((Py) getList().get(position)).getDept2WinCode());

		return convertView;
	}

	private class Holder {
		public TextView ckName_tv, ckCode_tv;
		public ImageView jt_ck;
	}
}
