/*
 * Shows a paged list of exposure items fetched through ExposureImp, with pull-to-refresh,
 * load-more and, unless the intent flags equal 1, a keyword search bar. Each fetch runs on a
 * background thread that stores the result in mInfo and posts message 500 to the handler, which on
 * the UI thread either hands the page to ShowInfo or shows a dialog that closes the screen. The
 * runing flag blocks a second fetch until the handler clears it. Refresh and search reset
 * current_page to 0 and drop the adapter so the next result builds a fresh list.
 */
package com.renlelix.jz12345.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.ExposureListAdpter;
import com.renlelix.jz12345.busses.ExposureImp;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.view.XListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

public class PullToRefreshActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

	public static String SHARE_USERINFO_NAME = "userInfo";
	public SharedPreferences mSharedPreferencesInfo;
	private ExposureImp exposureImp;//接口
	
	/**
	 * Total page count from the last successful response; onLoadMore compares current_page against
	 * it.
	 */
	private int pageCount;
	/**
	 * True while a fetch thread is in flight; set in getExposureList and cleared by the handler.
	 */
	private boolean runing = false;
	/**
	 * Read from the intent flags; the value 1 hides the search bar in initView.
	 */
	private int releaseType;
	private String keywords="";
	private int cateID=0;
	private ProgressDialog mProgressDialog;
	
	private ResultInfo mInfo = null;
	/**
	 * Zero-based index of the next page to request; ShowInfo advances it after each page is shown.
	 */
	private int current_page = 0;
	private XListView mlistView = null;
	private TextView loading_text;
	private ExposureListAdpter mAdapter = null;
	private ArrayList<Exposure> loadList;
	private RelativeLayout rl_search_ex;
	private EditText ev_search_ex;
	private Button but_search_ex;
	private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.act_pull_to_refresh_sample);
		// Must run before initView, which reads releaseType and keywords to set up the search bar.
		getIntentInfo();
		initView();
		getExposureList();
		
	}

	private void initView(){
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		exposureImp = new ExposureImp();
		
		rl_search_ex = (RelativeLayout) findViewById(R.id.rl_search_ex);
		if(releaseType==1){
			rl_search_ex.setVisibility(View.GONE);
		}else{
			rl_search_ex.setVisibility(View.VISIBLE);
			ev_search_ex=(EditText) findViewById(R.id.ev_search_ex);
			but_search_ex = (Button) findViewById(R.id.but_search_ex);
			ev_search_ex.setText(keywords);
			but_search_ex.setOnClickListener(this);
		}
		loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setVisibility(View.VISIBLE);
		mlistView = (XListView) findViewById(R.id.list);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("曝光台");
		
		Button black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackground(getResources().getDrawable(R.drawable.blacksj_but));
		black_title.setOnClickListener(this);
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		
		Button ry_but = (Button) findViewById(R.id.ry_but);
		ry_but.setVisibility(View.VISIBLE);
		ry_but.setBackground(getResources().getDrawable(R.drawable.flat_but1));
		ry_but.setText("我要曝光");
		ry_but.setOnClickListener(this);
	}
	
	private void getIntentInfo(){
		Intent mIntent=getIntent();
		releaseType=mIntent.getFlags();
		cateID=mIntent.getIntExtra("cateID", 0);

		keywords=mIntent.getStringExtra("str");
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Cleared before the result is checked, so a later refresh, load-more or search can
			// start even after a failed fetch.
			runing = false;
			switch (msg.what) {
			case 500:// 列表结果返回
				if (mInfo != null) {
					// Only status 1 is shown as data; any other status shows the no-result dialog,
					// whose button closes this screen.
					if (mInfo.getRespStatus() == 1) {
						
						pageCount=mInfo.getPageCount();
						loadList = mInfo.getmDataList();
						ShowInfo(loadList);

					} else {
						loading_text.setText("没有找到任何相关信息");
						showDialog2("提示", "没有查询结果");

					}
				} else {
					// A null mInfo means the fetch returned nothing, which is reported as a
					// connection failure.
					loading_text.setText("网络连接失败，请稍后重试");
					showDialog2("提示：", "连接失败，请稍后再试。");

				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	private void getExposureList(){
		// A call made while a fetch is running is dropped, not queued; tapping search during a
		// load-more does nothing.
		if(!runing){
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					// Runs off the UI thread; the result travels through the mInfo field, which
					// the handler reads after message 500 arrives.
					mInfo = exposureImp.getExposureList(current_page, cateID, keywords);

					Message msg = new Message();
					msg.what = 500;
					handler.sendMessage(msg);
				};
			};
			thread.start();
			
		}
	}

	/**
	 * The first page after a reset creates the adapter and wires the pull listeners; later pages
	 * are appended to the existing adapter.
	 */
	protected void ShowInfo(ArrayList result) {
		
		loading_text.setVisibility(View.GONE);
		if (mAdapter == null) {
			
			mAdapter = new ExposureListAdpter(result, this,1,"");
			mlistView.setAdapter(mAdapter);
			mlistView.setXListViewListener(this);
			mlistView.setPullLoadEnable(true);
		} else {
			mlistView.stopLoadMore();
			mAdapter.addNewsItem(result);
			mAdapter.notifyDataSetChanged();
		}
		// A page of fewer than 9 items is taken as the last one: 5 items disables pulling for
		// more, while 9 leaves it on and lets onLoadMore's pageCount test decide.
		if(result.size()<9){
			mlistView.loadFinish();
			mlistView.setPullLoadEnable(false);
		}
		// After the first page current_page is 1, so the next load-more requests page 1.
		current_page++;

	}


	@Override
	public void onRefresh() {
		// Dropping the adapter makes ShowInfo rebuild the list from page 0 instead of appending to
		// the old items.
		mAdapter = null;
		current_page = 0;
		getExposureList();
		mlistView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// With pageCount 3, pages 0, 1 and 2 are fetched; once current_page reaches 3 loading
		// stops and pulling is disabled.
		if(pageCount>current_page){
			getExposureList();
		}else{
			Log.v("加载到最后", "已经是最后一页");
			mlistView.loadFinish();
			mlistView.setPullLoadEnable(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.ry_but:
			 // A stored userID decides between the login screen and the report screen.
			 String userId = mSharedPreferencesInfo.getString("userID", null);
				if (userId == null) {
					Intent mIntent=new Intent(this,UserLoginActivity.class);
					mIntent.setFlags(9);
					// Login is started for a result; onActivityResult opens the report screen when
					// it answers with code 31.
					startActivityForResult(mIntent, 100);
				} else {
					Intent sqIntent = new Intent(this, RelaeaseAppealActivity.class);
					sqIntent.addFlags(2);
					startActivity(sqIntent);
				}
			 break;
		 case R.id.black_title:
			 finish();
			 closeAmin();
			 break;
		 case R.id.but_search_ex:
			 keywords=ev_search_ex.getText().toString();
			 // An empty keyword only shows a toast; otherwise paging and the adapter are reset
			 // before the new search fetch.
			 if (keywords.equals("")) {
					Toast.makeText(this, "请输入关键字", Toast.LENGTH_LONG).show();
				}else{
					loadList=null;
					mAdapter=null;
					current_page=0;
					getExposureList();
					//隐藏虚拟键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(ev_search_ex.getWindowToken(), 0);
				}
			 break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 31 opens the report screen with flag 2, the same target as the logged-in
		// branch of onClick.
		if (31 == resultCode) {
			Intent sqIntent = new Intent(this, RelaeaseAppealActivity.class);
			sqIntent.addFlags(2);
			startActivity(sqIntent);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void closeAmin() {
		// overridePendingTransition is only called from API level 5 (ECLAIR) upward.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//对话框
			@Override
			protected void showDialog2(String title, String hint) {
				// The single button finishes the activity, so every error dialog raised by the
				// handler also closes this screen.
				showAlertDialog2(title, hint, "确定", null, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
								closeAmin();
							}			
						}, null);
			}

				@Override
				public AlertDialog showAlertDialog2(String pTitle,String pMessage, String ButName, String ButName2,DialogInterface.OnClickListener but1_ClickListener, DialogInterface.OnClickListener but2_ClickListener) {
					// Built and shown in one chain; the second button's label and listener pass
					// straight through, here both null.
					return new AlertDialog.Builder(this).setTitle(pTitle).setMessage(pMessage)
							.setPositiveButton(ButName,but1_ClickListener).setNegativeButton(ButName2, but2_ClickListener).show();
				}

	@Override
	public void setScreen() {
		// requestWindowFeature must come before setContentView, which is why onCreate calls
		// setScreen first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue()>=android.os.Build.VERSION_CODES.ECLAIR){
        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }	
	}

	@Override
	public ProgressDialog showProgressDialog(String pMessage) {
		// The dialog is only built and returned; the caller has to show it.
		ProgressDialog xh_pDialog=new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setMessage(pMessage);
		xh_pDialog.setCancelable(true);
		return xh_pDialog;
	}

}
