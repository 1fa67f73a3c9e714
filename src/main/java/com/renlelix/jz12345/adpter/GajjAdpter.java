/*
 * Renders GajjInfo items as list_item_gajj rows showing date, address and event text. Each row's
 * three text views are reused through a Holder kept as the view's tag.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.GajjInfo;

import java.util.ArrayList;

public class GajjAdpter extends AdapterBase {
	
	/**
	 * @describe 目的：构造方法，存在二个参数
	 * 
	 * @param mList
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public GajjAdpter(ArrayList mList, Context pContext) {
		super(mList, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// Inflation and the three lookups happen only for a new row. A recycled row's tag must
		// already hold a Holder from this adapter, or the cast fails.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.list_item_gajj,
					null);
			holder = new Holder();
			holder.date_tv = (TextView) convertView
					.findViewById(R.id.tv_dateTxt_gajj);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.tv_addressTxt_gajj);
			holder.event_tv = (TextView) convertView
					.findViewById(R.id.tv_eventTxt_gajj);

			convertView.setTag(holder);
		} else {
			holder =  (Holder) convertView.getTag();
		}

		// Items must be GajjInfo objects. Any other type in the list throws ClassCastException
		// here.
		holder.date_tv.setText(((GajjInfo) getList().get(position)).getDate());

		holder.address_tv.setText(((GajjInfo) getList().get(position))
				.getAddress());

		holder.event_tv.setText(((GajjInfo) getList().get(position)).getEvent());

		return convertView;
	}

	private class Holder {
		TextView event_tv, address_tv, date_tv;
	}
}
