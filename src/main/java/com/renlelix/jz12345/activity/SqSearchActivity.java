/*
 * Searches by keyword and shows the hits in a pull-to-refresh list, one server page at a time. The
 * launching intent picks the mode: type 0 uses getXinListSearch, which answers with message 500
 * and leaves its result in mHashMap; any other type uses getXdListSearch, which answers with
 * message 600 and carries a ResultInfo. Each query runs on a new thread and hands back to the
 * main-thread handler, which closes the progress dialog, clears runing, and then either appends
 * the page or shows a dialog. The search button and a header pull restart from page 0 with a new
 * adapter, and a footer pull asks for the next page while pages remain.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.SearchlistAdpter;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.utility.MessagesBox;
import com.renlelix.jz12345.view.PullToRefreshView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SqSearchActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView lv_sarch;
	private SearchlistAdpter mAdpter;
	private String searchText;
	private SqImp xinSearchImp;
	private EditText ev_search_sqsearch;
	private Button but_search_sqsearch;
	/**
	 * Zero-based index of the next page to request. It goes up by one after each page is shown and
	 * is reset to 0 by a new search or a header pull.
	 */
	private int currentPage = 0;
	/**
	 * Set from each reply. With pageCount 3, pages 0, 1 and 2 load, and the footer stops fetching
	 * once currentPage reaches 3.
	 */
	private int pageCount = 0;  // 信件列表的总页数
	/**
	 * Set before a worker starts and cleared by the handler. A request made while it is true is
	 * dropped, not queued.
	 */
	private boolean runing = false;
	private String keywords;
	/**
	 * Written on the worker thread and read by the handler after message 500; it holds the
	 * "respStatus", "pageCount" and "xinInfo" entries.
	 */
	private HashMap<String, Object> mHashMap; // 信件列表
	private PullToRefreshView mPullToRefreshView;
	private ArrayList<Sq> loadData;
	/**
	 * Category from the intent, 0 when absent, sent unchanged with every query.
	 */
	private int cateID = 0;
	private ProgressDialog mProgressDialog;
	private Boolean tag = true;
	private RelativeLayout header;
	private RelativeLayout footer;
	private static final String TAG_LOG = "sysout";
	private SqImp mSqImp;
	/**
	 * 0 runs the message-500 search and 1 the message-600 search; it also picks the detail mode
	 * when a row is tapped.
	 */
	private int type = 0;

	/**
	 * Runs on the main thread, where the adapter and dialogs may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every reply first closes the dialog and frees the guard, so a failed request still
			// allows the next one.
			mProgressDialog.dismiss();
			runing = false;
			switch (msg.what) {
			case 500:
				if (mHashMap != null) {
					int respStatus = (Integer) mHashMap.get("respStatus");

					// A status of 1 with a pageCount below zero shows nothing; any other status
					// counts as no data.
					if (respStatus == 1) {
						pageCount = (Integer) mHashMap.get("pageCount");
						if (pageCount >= 0) {
							showXinSerach();

						}
					} else {
						showDialogNullData();
					}
				} else {
					// A null map means the call returned no answer at all, which is shown as a
					// failure.
					showFailDialog();
				}
				break;
			case 600:
				// Same decisions as message 500, but the status, page count and rows come from the
				// ResultInfo in msg.obj.
				ResultInfo mResultInfo=(ResultInfo) msg.obj;
				if (mResultInfo!=null) {
					int resp=mResultInfo.getRespStatus();
					if (resp==1) {
						pageCount = mResultInfo.getPageCount();
						if (pageCount>=0) {
							showXdSerach(mResultInfo);
						}
					}else{
						showDialogNullData();
					}
				}else {
					showFailDialog();
				}
				runing=false;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.sq_search);

		// 获取intent传递的参数
		Intent _Intent = getIntent();
		// Without an intent, type stays 0 and searchText stays null, so the box starts empty and
		// the message-500 search runs.
		if (_Intent != null) {
			searchText = _Intent.getStringExtra("str"); // 搜索的信件信息
			cateID = _Intent.getIntExtra("cateID", 0);
			type = _Intent.getIntExtra("type", 0);   
			if (type == 1) { // 信电搜索
				// mSqImp is created only here, and getXdListSearch relies on it.
				mSqImp = new SqImp();
			}
		}
		// Must run before either search, because the search threads read the text box that
		// initView fills with searchText.
		initView();
		if (type==0) {
			getXinListSearch();  
		}else {
			getXdListSearch();   
		}	
	}



	// 初始化
	private void initView() {

		xinSearchImp = new SqImp();
		lv_sarch = (ListView) findViewById(R.id.lv_sarch_gv);
		lv_sarch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is read from the list's own adapter: mAdpter is null while a new search
				// or a refresh is in flight, and the old rows are still shown.
				String xinId= ((Sq) parent.getItemAtPosition(position)).getXinID();

				if (type==0) {  // 信件搜索
					// The message-500 search opens the detail screen in mode 1; the other search
					// uses mode 2 and adds "stuats" set to 1.
					Intent _Intent=openActivityStr(SqLitDetailActivity.class, xinId, 1);
					startActivity(_Intent);
				}else{   // 信电搜索
					Intent _Intent=openActivityStr(SqLitDetailActivity.class, xinId, 2);
					_Intent.putExtra("stuats", 1);
					startActivity(_Intent);
				}				
			}
		});
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.search_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		ev_search_sqsearch = (EditText) findViewById(R.id.ev_search_sqsearch);
		ev_search_sqsearch.setText(searchText);
		Log.i(TAG_LOG, "ev_search " + ev_search_sqsearch.getText());
		but_search_sqsearch = (Button) findViewById(R.id.but_search_sqsearch);
		but_search_sqsearch.setOnClickListener(this);

		Button black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		black_title.setOnClickListener(this);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("检索");

	}



	// 根据关键字搜索信件
	private void getXinListSearch() {
		// The search button and both pulls come here; type 1 (from the action list) searches actions.
		if (type != 0) {
			getXdListSearch();
			return;
		}
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					// The keyword is read when the thread runs, so the current text in the box is
					// searched, not searchText.
					keywords = ev_search_sqsearch.getText().toString();  // 用户输入的检索信件信息
					mHashMap = xinSearchImp.getXinListSearch(currentPage, cateID,
							keywords, "0");
					// Message 500 carries no object; the handler reads the result from mHashMap
					// instead.
					Message msg = new Message();
					msg.what = 500;
					handler.sendMessage(msg);
				};
			};
			thread.start();
		}
	}

	// 根据关键字搜索信电   
	public void getXdListSearch() {
		if (!runing) {
			runing = true;
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			Thread thread = new Thread() {
				public void run() {
					keywords = ev_search_sqsearch.getText().toString();  // 用户输入的检索信件信息
					// This result travels in msg.obj, so this path does not write mHashMap.
					ResultInfo mResultInfo=mSqImp.getXinDataLX(currentPage, cateID, keywords, "0");
					Message msg = new Message();
					msg.what = 600;
					msg.obj=mResultInfo;
					handler.sendMessage(msg);
				};
			};
			thread.start();
		}
	}
	
	protected void showXdSerach(ResultInfo mResultInfo) {
		
		loadData=(ArrayList<Sq>) mResultInfo.getmDataList();
		// mAdpter is null after a reset, so the first page builds a new adapter that replaces the
		// old rows; later pages are appended to the existing one.
		if (mAdpter==null) {
			mAdpter=new SearchlistAdpter(loadData, this);
			lv_sarch.setAdapter(mAdpter);
		}else{
			mAdpter.addNewsItem(loadData);
			mAdpter.notifyDataSetChanged();
		}
		// Advances only after a page is shown, so a failed or empty reply lets the footer ask for
		// the same page again.
		currentPage++;
	}

	protected void showXinSerach() {

		// Same flow as showXdSerach, but the rows come from the "xinInfo" entry of mHashMap.
		loadData=(ArrayList<Sq>) mHashMap.get("xinInfo");
		if (mAdpter==null) {
			mAdpter=new SearchlistAdpter(loadData, this);
			lv_sarch.setAdapter(mAdpter);
		}else{
			mAdpter.addNewsItem(loadData);
			mAdpter.notifyDataSetChanged();
		}
		currentPage++;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.but_search_sqsearch: // 点击搜索按键
			// The box text becomes the stored search term from here on.
			searchText = ev_search_sqsearch.getText().toString();
			// The empty-input toast shows when MessagesBox.isNotBlank returns false. Only a true
			// result lets the search start.
			if (!MessagesBox.isNotBlank(searchText)) {
				Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
			} else {
				closeKeyboard(ev_search_sqsearch);
				// Page 0 and a null adapter make the coming result replace the list instead of
				// appending to it.
				currentPage = 0;
				mAdpter=null;
				getXinListSearch();
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;	                                                                
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With pageCount 3 and currentPage 2, one more page loads; at currentPage 3 nothing is
		// fetched.
		if(pageCount> currentPage)
		{
			getXinListSearch();
		}
		// The indicator closes at once; the rows arrive later through the handler.
		mPullToRefreshView.onFooterRefreshComplete();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same reset as the search button, but the current box text is searched without the blank
		// check.
		currentPage=0;
		loadData=null;
		mAdpter=null;
		getXinListSearch();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	
	

}
