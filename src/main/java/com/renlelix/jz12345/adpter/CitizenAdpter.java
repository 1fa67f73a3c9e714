/*
 * Fills grid_item_home cells from HomeModel items with a name, a line of text and an icon given as
 * a drawable resource id. Each cell's child views are looked up once and kept in a Holder set as
 * the view's tag, and later calls read that tag back when the grid recycles the cell.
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
 * @describe 目的：市民中心的自定义适配器
 */
public class CitizenAdpter extends AdapterBase
{
	public CitizenAdpter(ArrayList list, Context pContext)
	{
		super(list, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = getLayoutInflater().inflate(
					R.layout.grid_item_home, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_grid);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text_grid);
			holder.iv_ico = (ImageView) convertView
					.findViewById(R.id.iv_img_grid);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.tvName.setText(((HomeModel) getList().get(position))
				.getIcnName());
		holder.text.setText(((HomeModel) getList().get(position))
				.getText());
		// getmImageView must return a drawable resource id, because setImageResource takes an id
		// and not an image.
		holder.iv_ico.setImageResource(((HomeModel) getList().get(position))
				.getmImageView());

		return convertView;
	}

	public class Holder
	{
		TextView tvName;
		ImageView iv_ico;
		TextView text;
	} 
}
