/*
 * Home screen of the review section: it sizes the title and search bars from the screen height,
 * loads a department list through PyImp on a background thread, and lets the user search people or
 * windows by keyword or open one department's windows. The loaded list lands in mList and message
 * 100 tells mHandler to show it or report failure. With no connection at start, the refresh layout
 * is shown instead; tapping its text retries. Searches and list taps check the connection first,
 * then start RYActivity or CKActivity with the keyword and department extras.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.DWListAdpter;
import com.renlelix.jz12345.busses.PyIN;
import com.renlelix.jz12345.busses.PyImp;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.model.UpdataInfo;
import com.renlelix.jz12345.utility.MessagesBox;

import java.util.ArrayList;

/**
 * 人员查询页面
 */
public class PyHomeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG_LOG = "sysout";
	private Intent mIntent;

	private LinearLayout sx_lay;
	private ListView dw_py;
	private UpdataInfo mUpdataInfo;
	private RelativeLayout main_bottom;
	private ArrayList<View> views;
	private String url;
	private Button cheakCk_but, cheakPY_but;
	private EditText cheak_py_et;
	/**
	 * True while the department list is being loaded; cleared by mHandler.
	 */
	private boolean runing = false;
	/**
	 * Holds Py items from PyImp; list positions index into it directly.
	 */
	private ArrayList mList;
	/**
	 * Result of the last connectivity check, made at start and on refresh.
	 */
	private boolean counect = false;
	private String deptId = "";
	private String key = "";
	private DWListAdpter adapter;// 委办列表适配器
	private Animation shake;
	private DWListAdpter dwAdapter;// 委办列表适配器
	private PyIN app;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Cleared before the result check so a refresh can try again after a failure.
			runing = false;
			if (msg.what == 100) {// 列表
				// A null list means the load returned nothing.
				if (mList == null) {
					showMsg("加载失败");
				} else {
					showDwList();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.tab_py);
		initView();
		counect = isConnectingToInternet();
		if (!counect) {
			showMsg("加载失败");
			sx_lay.setVisibility(View.VISIBLE);
		} else {
			loadL2List();
		}
		

	}

	/**
	 * 加载view
	 */
	@SuppressWarnings("static-access")
	private void initView() {
		RelativeLayout tab_title_lay = (RelativeLayout) findViewById(R.id.tab_title);
		// 9% of the screen height: on an 800 px screen the title bar is 72 px tall.
		int tiltle_height = (int) (getHeight() * 0.09);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, tiltle_height);
		tab_title_lay.setLayoutParams(mLayoutParams);// 设置标题按钮布局高度

		RelativeLayout py_cheak_lay = (RelativeLayout) findViewById(R.id.py_cheak_lay);
		// 8.5% of the screen height: on an 800 px screen the search bar is 68 px tall.
		int py_cheak_height = (int) (getHeight() * 0.085);
		LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, py_cheak_height);
		py_cheak_lay.setLayoutParams(mLayoutParams1);// 设置查询布局高度

		TextView tab_titlePy = (TextView) findViewById(R.id.title_tv);
		tab_titlePy.setText(this.getResources().getString(R.string.py));

		// Must exist before loadL2List runs, which onCreate calls only after initView.
		app = new PyImp(this);
		EditText text = (EditText) findViewById(R.id.cheak_py_et);

		cheakCk_but = (Button) findViewById(R.id.cheak_pyck_but);
		cheakPY_but = (Button) findViewById(R.id.cheak_pyry_but);
		dw_py = (ListView) findViewById(R.id.py_dwList);
		dw_py.setOnItemClickListener(this);
		cheak_py_et = (EditText) findViewById(R.id.cheak_py_et);

		cheakCk_but.setOnClickListener(this);// 查询窗口
		cheakPY_but.setOnClickListener(this);// 查询人员

		/**刷新lay*/
		sx_lay = (LinearLayout) findViewById(R.id.sx_lay);
		TextView sx_tv = (TextView) sx_lay.findViewById(R.id.sx_tv);
		sx_tv.setOnClickListener(this);
		
		/**动画*/
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		

		/**返回按钮*/
		Button black=(Button) findViewById(R.id.black_title);
		black.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.blacksj_but));
		black.setOnClickListener(this);
		black.setText(this.getResources().getString(R.string.black_but));
		black.setVisibility(View.VISIBLE);//显示返回按钮
	}

	/**
	 * 加载委办列表
	 */
	public void loadL2List() {
		if (!runing) {
			runing = true;
			// A thread starts only while mList is null, so a list that has loaded once is not
			// fetched again.
			if (mList == null) {
				Thread _Thread = new Thread() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// Runs off the UI thread; the handler reads mList after message 100
						// arrives.
						mList = (ArrayList) app.loadL2List();

						Message msg = new Message();
						msg.what = 100;
						mHandler.sendMessage(msg);
					}
				};
				_Thread.start();
			}
		}
	}



	/**
	 * 显示委办列表
	 */
	protected void showDwList() {
		// The first result creates the adapter; later calls only tell it the data changed.
		if (adapter == null) {
			adapter = new DWListAdpter(mList, this);
			dw_py.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询人员
	 */
	private void queryKeyPer() {
		key = cheak_py_et.getText().toString();

		// A blank keyword shakes the field and shows a hint instead of opening the results screen.
		if(!MessagesBox.isNotBlank(key)){
			cheak_py_et.startAnimation(shake);
			showMsg(this.getResources().getString(R.string.keywords));
		}else{
			mIntent = openActivity(RYActivity.class);
			// A person search sends an empty dept2WinCode together with the keyword.
			mIntent.putExtra("dept2WinCode", "");
			mIntent.putExtra("key", key);
			startActivity(mIntent);
		}
	}

	/**
	 * 查询窗口
	 */
	private void queryKeyWin() {
		key = cheak_py_et.getText().toString();
		
		if(!MessagesBox.isNotBlank(key)){
			cheak_py_et.startAnimation(shake);
			showMsg(this.getResources().getString(R.string.keywords));
		}else{
			mIntent = openActivity(CKActivity.class);
			// A window search by keyword sends deptId "0".
			mIntent.putExtra("deptId", "0");
			mIntent.putExtra("key", key);
			startActivity(mIntent);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cheak_pyck_but:
			// The keyboard is closed before the connection check, whichever way the check goes.
			closeKeyboard(cheakCk_but);
			if (isConnectingToInternet()) {
				queryKeyWin();
			} else {
				showMsg(this.getResources().getString(R.string.intent_check));
			}
			break;
		case R.id.cheak_pyry_but:
			closeKeyboard(cheakPY_but);
			if (isConnectingToInternet()) {
				queryKeyPer();

			} else {
				showMsg(this.getResources().getString(R.string.intent_check));
			}
			break;
		case R.id.sx_tv:
			counect = isConnectingToInternet();
			if (!counect) {
				sx_lay.setVisibility(View.VISIBLE);
			} else {
				// The refresh layout is hidden and the list reloaded only when a connection is
				// present.
				sx_lay.setVisibility(View.GONE);
				loadL2List();
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}

	/**
	 * 单击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.py_dwList:
			if (isConnectingToInternet()) {
				// The tapped position indexes mList, the same list the adapter was built from.
				Py pinfo = (Py) mList.get(position);
				deptId = pinfo.getDept2ID();
				mIntent = openActivityIndex(CKActivity.class, 1);
				mIntent.putExtra("deptId", deptId);
				// Opening from the list sends the department id with an empty keyword.
				mIntent.putExtra("key", "");
				startActivity(mIntent);
				break;
			} else {
				showMsg(this.getResources().getString(R.string.intent_check));
			}
		}
	}
}
