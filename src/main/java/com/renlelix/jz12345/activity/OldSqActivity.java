/*
 * Lists, page by page, the items that UserInfoImp.GetMyXinList returns for the userID stored in
 * the userInfo preferences, and opens OldXinInfoActivity for a tapped row. Each load runs on a
 * worker thread, which stores the reply in mInfo and posts message 100 to the handler; showData
 * then builds or extends the adapter. The runing flag keeps one load at a time. Pulling down
 * restarts at page 0 with a new adapter, and the footer's more text fetches the next page while
 * records remain.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.OldSqListAdpter;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.view.MyListView;

import java.util.ArrayList;

public class OldSqActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	private static final String TAG_LOG = "sysout";

	private String userID;
	private int recordCount;
	private int pageCount;
	/**
	 * Zero-based page that the next load requests; showData raises it after each page.
	 */
	private int currentPage;
	
	private ArrayList mArrayList;

	private boolean runing = false;
	private MyListView sqListView;
	private ResultInfo mInfo;
	private UserInfoImp userInfoImp;
	private OldSqListAdpter mOldSqListAdpter;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mSharedPreferencesInfo;
	private String SHARE_USERINFO_NAME = "userInfo";

	private RelativeLayout loadProgressBar;
	private TextView moreTextView;
	private View view;
	private Handler handler;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.oldsq);
		initView();
		loadOldAppList();
	}
	
	private void loadOldAppList() {
		
		// Calls made while a load is running are ignored; runing is reset by showData on success
		// or by the handler's failure branches.
		if (runing == false) {			
				runing = true;
				Thread thread = new Thread() {
					public void run() {
						// Runs off the UI thread; mInfo is read only after message 100 reaches the
						// handler.
						mInfo = userInfoImp.GetMyXinList(currentPage, userID);
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				};
				thread.start();
		}
	}

	private void initView() {
		RelativeLayout tab_title_lay = (RelativeLayout) findViewById(R.id.tab_title);
		
		// The title bar height is 9% of getHeight(); a height of 800 gives 72.
		int tiltle_height = (int) (getHeight() * 0.09);
		tab_title_lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, tiltle_height));
		
		userInfoImp = new UserInfoImp();
		
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		// Null when no user ID was saved; the value is passed unchanged to every page request.
		userID = mSharedPreferencesInfo.getString("userID", null);
		
		sqListView = (MyListView) findViewById(R.id.oldsq_List);
		sqListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				if (runing) {
					// A page is still loading: the pull is dropped, so its reply lands on the list
					// and page count it was asked for.
					sqListView.onRefreshComplete();
				} else if (isConnectingToInternet()) {
					if (mOldSqListAdpter != null) {
						mOldSqListAdpter = null;
					}
					// With the adapter dropped and the page reset, showData creates a new adapter,
					// so page 0 replaces the old rows.
					currentPage = 0;
					loadOldAppList();
				} else {
					// When offline, a pull loads nothing; unFreshok only shows a hint and closes
					// the pull indicator.
					unFreshok();
				}
			}
		});
		addPageMore();
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.lssq));
		
		Button black = (Button) findViewById(R.id.black_title);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
	
		sqListView.setOnItemClickListener(this);
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					if (mInfo != null) {
						// A status other than 1, or a null reply, shows a dialog and clears runing
						// here, because showData, which clears it on success, is not reached.
						if (mInfo.getRespStatus() == 1) {
							mArrayList = mInfo.getmDataList();
							pageCount = mInfo.getPageCount();
							recordCount = mInfo.getRecordCount();
							showData(mArrayList);
						} else {
							showDialogNullData();
							sqListView.onRefreshComplete();
							runing = false;
						}
					} else {
						showFailDialog();
						sqListView.onRefreshComplete();
						runing = false;
					}
					break;
				case 10:
					showMsg(getResources().getString(R.string.intent_check));
					sqListView.onRefreshComplete();
					break;

				default:
					super.handleMessage(msg);
				}
			}
		};

	}
	
	private void unFreshok() {
		// Posts message 10 from a new thread, so the hint and the refresh completion run on the
		// handler's thread.
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	private void addPageMore() {
		// 增加页脚
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The more text is hidden on tap and shown again by showData only if records
				// remain; when no page is left it stays hidden.
				moreTextView.setVisibility(View.GONE);
				if (pageCount > currentPage) {
					loadOldAppList();
				}
			}
		});
		sqListView.addFooterView(view);
	}
	
	protected void showData(ArrayList mArrayList) {
		
		if (mOldSqListAdpter == null) {
			mOldSqListAdpter = new OldSqListAdpter(mArrayList, this);
			sqListView.setAdapter(mOldSqListAdpter);
			// The pull indicator is closed only when a new adapter is made, which is the
			// pull-to-refresh path.
			sqListView.onRefreshComplete();
		} else {
			mOldSqListAdpter.addNewsItem(mArrayList);
			mOldSqListAdpter.notifyDataSetChanged();
		}
		// 当加载完毕，隐藏footer
		if (recordCount > mOldSqListAdpter.getList().size()) {
			// 增加ListView页脚
			view.setVisibility(View.VISIBLE);
			// The footer stays while the server's recordCount exceeds the rows held; for example,
			// 25 records with 20 rows shown keeps it, and 20 of 20 hides it.
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
		}
		runing = false;
		// currentPage rises only on success, so a failed page is requested again on the next load.
		currentPage++;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			// Result code 22, with no data, is returned to the caller when this screen closes.
			setResult(22);
			finish();
			closeAmin();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity with the same result code before the key reaches the base
			// class.
			setResult(22);
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
		// The row is read at position - 1 in the adapter's list, one below the clicked position;
		// its two ids and type 1 go into the intent that opens OldXinInfoActivity.
		if (mOldSqListAdpter != null && position - 1 < mOldSqListAdpter.getList().size()) {
			String xinId = ((Sq) mOldSqListAdpter.getList().get(position-1)).getXinID();
			String Xinlx_ID = ((Sq) mOldSqListAdpter.getList().get(position-1)).getXinlx_ID();
			Intent _Intent = openActivityStr(OldXinInfoActivity.class, xinId, 1);
			_Intent.putExtra("type", 1);
			_Intent.putExtra("Xinlx_ID", Xinlx_ID);
			startActivity(_Intent);
		}
	}
	
	
}
