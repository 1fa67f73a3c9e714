/*
 * Shows notice content as HTML in a pull-to-refresh WebView, fetching it on a worker thread and
 * rendering it on the main thread. The worker stores the result in mInfo and then posts message
 * 100. The handler then loads mInfo's HTML and attaches the "android" bridge, whose getLink opens
 * other screens. The runing flag is shared by the worker and the handler, and it keeps only one
 * fetch in flight at a time.
 */
package com.renlelix.jz12345.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.view.PullToRefreshBase;
import com.renlelix.jz12345.view.PullToRefreshWebView;

/**
 * 政务公示
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class InformListActivity extends BaseActivity implements OnClickListener {

	private PullToRefreshWebView mPullRefreshWebView;

	private WebView webView;

	// Set true when a fetch starts and cleared only in the handler, so a refresh pulled during a
	// fetch is dropped instead of starting a second thread.
	private boolean runing = false;

	private ProgressDialog mProgressDialog;

	private CommunalImp mCommunalImp;

	// Written by the worker thread and read by the handler only after the worker posts message
	// 100.
	private ResultInfo mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.informlist_layout);
		initView();
		getINformList();
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		Button black;
		TextView title_tv;
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.inform));
		mCommunalImp = new CommunalImp();
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_inform);
		// The handler loads content into this inner WebView of the pull-to-refresh wrapper, not
		// into the wrapper itself.
		webView = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Re-runs the fetch; if one is already running, the runing guard makes
						// this call do nothing.
						getINformList();
						webView = mPullRefreshWebView
								.getRefreshableView();
					}
				});

		black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}

	/**
	 * 监听点击
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			this.finish();
			this.closeAmin();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before the message is inspected, so any message, whatever its what value and
			// whatever mInfo holds, unlocks the next fetch and closes the dialog.
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				// A null result from GetNoteList leaves the page already shown in place.
				if (null != mInfo) {
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webView.requestFocus();
					// The HTML is loaded from a string with empty base and history URLs, so
					// nothing is fetched by URL here.
					webView.loadDataWithBaseURL("", mInfo.getContent(),
							"text/html", "utf-8", "");
					// Page script reaches getLink through the name "android", passing a type and
					// an id.
					webView.addJavascriptInterface(getHtmlObject(), "android");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取政务公开数据
	 */
	private void getINformList() {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					// The network call runs off the main thread; message 100 then hands control
					// back to the handler on the main thread.
					mInfo = mCommunalImp.GetNoteList();
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// type：news 新闻，notelist 消息列表，notedetail 消息详情，ts 投诉，bg 表扬
			public void getLink(String type ,String id) {
				// Each type is checked on its own with equals, so an unknown type does nothing and
				// "news" has no action; a null type throws a NullPointerException.
				if (type.equals("news")) {

				}
				if (type.equals("notelist")) {
					
					// "notelist" opens a new instance of this same activity on top of the current
					// one.
					Intent intent = openActivity(InformListActivity.class);
					startActivity(intent);
				}
				if (type.equals("ts")) {
					// "ts" and "bg" both open RelaeaseAppealActivity, told apart only by the flag,
					// 1 here and 2 for "bg".
					Intent intent = openActivityFlags(
							RelaeaseAppealActivity.class,1);
					startActivity(intent);
				}
				if (type.equals("notedetail")) {
					
					
					Intent intent = openActivity(InformDetailListActivity.class);
					// The id from the page travels as the "noteID" extra; the other types ignore
					// it.
					intent.putExtra("noteID", id);
					startActivity(intent);
				}
				if (type.equals("bg")) {
					Intent intent = openActivityFlags(
							RelaeaseAppealActivity.class, 2);
					startActivity(intent);
				}
				if (type.equals("py")) {
					
					Intent pyIntent=openActivity(PyIntroduceActivity.class);
		    		startActivity(pyIntent);
				}
				if (type.equals("fk")) {//意见反馈
					
					Intent feedbackIntent=openActivity(FeedbackActivity.class);
		    		startActivity(feedbackIntent);
				}
				if (type.equals("lsts")) {//历史申请
					
					Intent oldSqIntent=openActivity(OldSqActivity.class);
		    		startActivity(oldSqIntent);
				}
					if (type.equals("lsbg")) {
						Intent exposureIntent=openActivity(MyExposureActivity.class);
			    		startActivity(exposureIntent);
					}
			}
			
		
		};
		return insertObj;
	}

}
