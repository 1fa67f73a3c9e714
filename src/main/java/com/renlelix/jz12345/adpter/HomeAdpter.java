/*
 * Feeds a grid of grid_item_service cells from HomeModel items, each cell showing a name and an
 * icon given as a drawable resource id.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.HomeModel;

import java.util.ArrayList;

/**
 * @describe 目的：
 * 
 *           主页界面的 GridView的适配器
 */
public class HomeAdpter extends AdapterBase {

	public HomeAdpter(ArrayList list, Context pContext) {
		super(list, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Holder caches the two child views on first inflation so recycled cells skip
		// findViewById. The layout is inflated with no parent, so it is not attached here and the
		// grid adds it itself.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.grid_item_service, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_grid);
			holder.iv_ico = (ImageView) convertView.findViewById(R.id.iv_img_grid);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvName.setText(((HomeModel) getList().get(position)).getIcnName());
		holder.iv_ico.setImageResource(((HomeModel) getList().get(position)).getmImageView());
		
		return convertView;
	}
	public class Holder {
		TextView tvName;
		ImageView iv_ico;
	}
}
