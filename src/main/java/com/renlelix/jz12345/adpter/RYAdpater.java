/*
 * Fills grid_item_ry cells from Py items with the item's photo, its name, and its code behind a
 * fixed numeric prefix. The photo is set straight from the Bitmap stored on the item, and width is
 * taken at construction.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.utility.ImageFetcher;

import java.util.ArrayList;

public class RYAdpater extends AdapterBase {

	private static final String TAG_LOG = "sysout";
	private int width;
	public ArrayList<Py> tmpList;
	private int flag;

	public RYAdpater(ArrayList mList, Context pContext, int mWidth) {
		super(mList, pContext);
		width = mWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.grid_item_ry,
					null);
			holder = new Holder();
			holder.photo = (ImageView) convertView
					.findViewById(R.id.ryPhoto_iv);
			holder.ryName = (TextView) convertView.findViewById(R.id.ryName_tv);
			// Within grid_item_ry, the code text view is found by the id ckName_tv.
			holder.code = (TextView) convertView.findViewById(R.id.ckName_tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		new ImageFetcher(getContext(), width, 120);
		Bitmap mBitmap = ((Py) getList().get(position)).getRyphoto();

		// A null bitmap clears the image view instead of leaving a recycled cell's old photo in
		// place.
		holder.photo.setImageBitmap(mBitmap);
		holder.ryName.setText(((Py) getList().get(position))
				.getName());
		// A code of 7 is displayed as 106300687.
		holder.code.setText("10630068"
				+ ((Py) getList().get(position)).getCode());

		return convertView;

	}

	class Holder {
		ImageView photo;
		TextView ryName, code;
	}

}
