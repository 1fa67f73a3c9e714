/*
 * Shows a paged list of people for a window code and search key, loading each page off the UI
 * thread. getPersonList starts a worker thread that calls PyImp.loadPerList for curpage and posts
 * message 100. The handler reads respStatus, personList and pageCount from the returned map, and
 * showPerList either builds the adapter or appends to it, then advances curpage. The runing flag
 * keeps one load in flight at a time. onRefresh restarts from page 0, onLoadMore asks for the next
 * page, and tapping a row opens RYInfoActivity with that person's code.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.RYAdpater;
import com.renlelix.jz12345.busses.PyImp;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.view.PLA_AdapterView;
import com.renlelix.jz12345.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RYActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener, PLA_AdapterView.OnItemClickListener {

	/**
	 * Set just before a load thread starts and cleared by the handler, so a request made while a
	 * page is still loading is ignored.
	 */
	private boolean runing = false;
	private PyImp app;
	private ArrayList<Py> loadData = null;
	/**
	 * Written by the worker thread and read by the handler only after message 100 arrives.
	 */
	private HashMap map = null;
	private String ckCode = null;
	private String win_Name = null;
	private XListView mlistView = null;
	/**
	 * Zero-based index of the next page to request; showPerList increments it after each page it
	 * shows, and onRefresh resets it.
	 */
	private int curpage = 0;
	private int pageCount = 0;
	private Button black;
	private RYAdpater ryAdpater;
	private TextView tv_name_ry;
	private String key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.py_ry);
		// Must run before getPersonList, because the load thread passes ckCode and key to
		// loadPerList.
		getIntentData();
		initView();
		getPersonList();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		win_Name = intent.getStringExtra("win_Name");
		ckCode = intent.getStringExtra("dept2WinCode");
		key = intent.getStringExtra("key");
	}

	private void getPersonList() {
		if (runing) {
			return;
		}
		runing = true;
		Thread th = new Thread() {
			public void run() {
				map = app.loadPerList(curpage, ckCode, key);
				Log.i("sysout", "curpage" + curpage + "   ckCode" + ckCode
						+ "  key" + key);
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		};
		th.start();
	}

	private void initView() {
		app = new PyImp();
		mlistView = (XListView) this.findViewById(R.id.list_ry);
		mlistView.setOnItemClickListener(this);
		TextView tv = (TextView) this.findViewById(R.id.title_tv);
		tv.setText(this.getResources().getString(R.string.window_dwRy));
		black = (Button) this.findViewById(R.id.black_title);
		black.setText(this.getResources().getString(R.string.black_but));
		black.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setVisibility(Button.VISIBLE);
		black.setOnClickListener(this);
		tv_name_ry = (TextView) this.findViewById(R.id.tv_win_name_ry);
		// Item width handed to the adapter: a third of the screen width minus 15 pixels, so a
		// 1080-pixel-wide screen gives 360 - 15 = 345.
		mWidth = getWidth() / 3 - 15;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull header closes whether or not the load succeeded.
			mlistView.stopRefresh();
			runing = false;
			switch (msg.what) {
			case 100:
				if (map != null) {
					// Only status 1 shows the list; any other status, or a null map, shows the "no
					// information found" text and the summary dialog.
					if ((Integer) map.get("respStatus") == 1) {
						loadData = (ArrayList<Py>) map
								.get("personList");
						pageCount = (Integer) map.get("pageCount");
						showPerList();
					} else {
						tv_name_ry.setText("没有找到任何相关信息...");
						showSumDialog();
					}
				} else {
					tv_name_ry.setText("没有找到任何相关信息...");
					showSumDialog();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	private int mWidth;

	protected void showPerList() {
		if (win_Name == null) {
			tv_name_ry.setText("搜索结果");
		} else {
			tv_name_ry.setText(win_Name);
		}
		// The adapter is null on the first load and after onRefresh, so a new one is bound;
		// otherwise the page is appended to the existing items.
		if (ryAdpater == null) {
			ryAdpater = new RYAdpater(loadData, this, mWidth);
			mlistView.setAdapter(ryAdpater);
			mlistView.setXListViewListener(this);
			mlistView.setPullLoadEnable(true);

		} else {
			ryAdpater.addNewsItem(loadData);
			ryAdpater.notifyDataSetChanged();
			mlistView.stopLoadMore();

		}
		// A page with fewer than 12 items counts as the last one, so loading more is switched off;
		// with 7 items it stops even if pageCount allows more.
		if (loadData.size() < 12) {
			mlistView.loadFinish();
			mlistView.setPullLoadEnable(false);
		}
		curpage++;
	}

	public void onRefresh() {

		// Dropping the adapter makes showPerList rebuild the list from page 0 instead of appending
		// to it. A pull while a page is still loading is dropped; that page's result closes the
		// refresh header.
		if (runing) {
			return;
		}
		ryAdpater = null;
		curpage = 0;
		getPersonList();
	}

	public void onLoadMore() {

		// With pageCount 3, curpage reaches 3 after pages 0, 1 and 2 are shown, and loading then
		// stops.
		if (pageCount > curpage) {
			getPersonList();
		} else {
			mlistView.loadFinish();
			mlistView.setPullLoadEnable(false);
		}
	}

	public void onItemClick(PLA_AdapterView<?> parent, View view,
			int position, long id) {
		if (ryAdpater != null) {
			// Row positions are one ahead of the adapter's list, so position 1 maps to the first
			// Py.
			String pyCode = ((Py) ryAdpater.getList().get(position - 1)).getCode();
			Intent intent =new Intent(this,RYInfoActivity.class);
			intent.putExtra("index",pyCode );
			intent.addFlags(0);
			startActivity(intent);
		}
	}

	public int getWidth() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.widthPixels;
	}

}
