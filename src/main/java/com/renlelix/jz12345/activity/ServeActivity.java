/*
 * Shows a grid of four service shortcuts and opens the matching screen when one is tapped.
 * initData pairs each name from the array_serve resource with an icon by index, and HomeAdpter
 * renders the list. onItemClick routes by grid position, so the resource order, the icon order and
 * the switch cases must stay aligned.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.HomeAdpter;
import com.renlelix.jz12345.model.HomeModel;

import java.util.ArrayList;

/**
 * 服务界面
 */
public class ServeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private GridView homeGridView;
	private ArrayList<HomeModel> mList;
	private HomeAdpter mHomeAdpter;
	private Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.myhome_layout);
		initView();
		initData();
		// The adapter is built after initData has filled mList, so it must not move above that
		// call.
		mHomeAdpter = new HomeAdpter(mList, this);
		homeGridView.setAdapter(mHomeAdpter);
		homeGridView.setOnItemClickListener(this);
		// A transparent selector hides the grid's default highlight on tap.
		homeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tab_title);
		homeGridView = (GridView) findViewById(R.id.gv_home);
	}

	/**
	 * 加载数据
	 */
	private ArrayList<HomeModel> initData() {
		mList = new ArrayList<HomeModel>();
		Integer[] imgs_home = { R.drawable.jiaotong, R.drawable.fapiaoyaojiang,
				R.drawable.fapiao, R.drawable.ranqi };
		String[] serveName = getResources().getStringArray(R.array.array_serve);
		// Each index i reads imgs_home[i], so array_serve may hold at most four names.
		for (int i = 0; i < serveName.length; i++) {
			HomeModel mSyModel = new HomeModel();
			mSyModel.setIcnName(getResources()
					.getStringArray(R.array.array_serve)[i]);
			mSyModel.setmImageView(imgs_home[i]);
			mList.add(mSyModel);
		}
		return mList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 1 and 2 both open InvoiceInfoActivity and differ only in the flag (1 or 2);
		// any position past 3 does nothing.
		switch (position) {
		case 0:
			mIntent = openActivityFlags(TrafficActivity.class, 1);
			startActivity(mIntent);
			break;
		case 1:
			mIntent = openActivityFlags(InvoiceInfoActivity.class,
					1);
			startActivity(mIntent);
			break;
		case 2:
			mIntent = openActivityFlags(InvoiceInfoActivity.class,
					2);
			startActivity(mIntent);
			break;
		case 3:
			mIntent = openActivityFlags(GasActivity.class, 1);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
