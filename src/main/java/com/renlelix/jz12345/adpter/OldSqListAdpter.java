/*
 * Binds Sq items to list_item_sq rows, showing the letter code, title, date and status. A Holder
 * caches the four text views on first inflation and is returned from the tag when the row is
 * recycled.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Sq;

import java.util.ArrayList;

public class OldSqListAdpter extends AdapterBase {


	/**
	 * @describe 目的：构造方法，存在二个参数
	 * 
	 * @param mList
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public OldSqListAdpter(ArrayList mList, Context pContext) {
		super(mList, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.list_item_sq,
					null);
			holder = new Holder();
			holder.code = (TextView) convertView.findViewById(R.id.xjcodeTxt_tv);
			holder.theme = (TextView) convertView.findViewById(R.id.xjThemeTxt_tv);
			holder.state = (TextView) convertView.findViewById(R.id.xjState_sq);
			holder.time = (TextView) convertView.findViewById(R.id.xjTimeTxt_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// All four setters read the same position, so each row shows the fields of one Sq. The
		// list must hold Sq objects at every index the list view asks for.
		holder.code.setText(((Sq) getList().get(position)).getXinCode());
		holder.theme.setText(((Sq) getList().get(position)).getXinTitle());
		holder.time.setText(((Sq) getList().get(position)).getXinDate());
		holder.state.setText(((Sq) getList().get(position)).getStatus());
		return convertView;
	}


	private class Holder {
		public TextView code, theme, time, state;
	}
}
