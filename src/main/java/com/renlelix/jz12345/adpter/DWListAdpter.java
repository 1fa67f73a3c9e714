/*
 * List adapter that shows one Py per row, putting its getDept2Name text into the dwName_tv of
 * item_single. Row views are recycled. A new row gets a Holder stored as its tag, and a reused row
 * takes its Holder back from that tag, so findViewById runs only once per row view.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Py;

import java.util.ArrayList;

/**
 * @describe 目的：委办（二级部门）列表适配器，每行显示部门名称
 */
public class DWListAdpter extends AdapterBase {

	/**
	 * @describe 目的：构造方法，存在两个参数
	 * 
	 * @param mList
	 *            数据源 list 集合（Py）
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public DWListAdpter(ArrayList mList, Context pContext) {
		// AdapterBase keeps the list and context. getView reads items back through getList and
		// casts each one, so every item must be a Py.
		super(mList, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_single, null);
			holder = new Holder();
			holder.dwName_tv = (TextView) convertView.findViewById(R.id.dwName_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The text is always overwritten, because a recycled row still carries the previous item's
		// name.
		holder.dwName_tv.setText(((Py) getList().get(position)).getDept2Name());

		return convertView;
	}

	private class Holder {
		public TextView dwName_tv;
	}
}
