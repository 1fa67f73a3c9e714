/*
 * Presents Exposure items as myexposure_item rows. Each row shows a downloaded icon, the letter
 * code and publish time behind fixed labels, the title and the status. One ImageDownloader, built
 * from the constructor's context, serves every row, and each getView asks it to put the item's
 * image URL into that row's icon view.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.utility.ImageDownloader;

import java.util.ArrayList;

public class MyExposureListAdpter extends AdapterBase {

	/**
	 * Created once in the constructor and shared by all rows, so it is already non-null when
	 * getView runs.
	 */
	ImageDownloader imageDownloader;

	/**
	 * @describe 目的：构造方法，存在二个参数
	 * 
	 * @param mList
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public MyExposureListAdpter(ArrayList mList, Context pContext) {
		super(mList, pContext);
		imageDownloader = new ImageDownloader(pContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.myexposure_item,
					null);
			holder = new Holder();
			holder.iv_icon_myexposure = (ImageView) convertView
					.findViewById(R.id.iv_icon_myexposure);
			holder.iv_time_myexposure = (TextView) convertView
					.findViewById(R.id.iv_time_myexposure);
			holder.iv_title_myexposure = (TextView) convertView
					.findViewById(R.id.iv_title_myexposure);
			holder.iv_stuast_myexposure = (TextView) convertView
					.findViewById(R.id.iv_stuast_myexposure);
			holder.iv_xinId_myexposure = (TextView) convertView
					.findViewById(R.id.iv_xinId_myexposure);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// download is called on every bind, for new and recycled rows alike, with the current
		// item's URL and this row's icon view.
		imageDownloader.download(((Exposure) getList().get(position))
				.getImageUrl(), holder.iv_icon_myexposure);

		// Each label is concatenated in front of its value, so a code of A1 is shown as 信件编码：A1.
		holder.iv_xinId_myexposure.setText("信件编码："
				+ ((Exposure) getList().get(position)).getXinCode());
		holder.iv_time_myexposure.setText("发布时间："
				+ ((Exposure) getList().get(position)).getXinData());
		holder.iv_title_myexposure.setText(((Exposure) getList().get(position))
				.getXinTitle());
		holder.iv_stuast_myexposure.setText(((Exposure) getList().get(position))
				.getStatus());
		return convertView;
	}

	private class Holder {
		ImageView iv_icon_myexposure;
		TextView iv_time_myexposure, iv_title_myexposure,
				iv_stuast_myexposure, iv_xinId_myexposure;
	}
}
