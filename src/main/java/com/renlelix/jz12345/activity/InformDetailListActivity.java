/*
 * Fetches one notice by the "noteID" extra on a worker thread and renders the returned HTML in a
 * pull-to-refresh WebView. The thread stores the result in mInfo and posts message 100 to a
 * main-thread Handler, which closes the progress dialog and loads the content. The runing flag
 * ties the two together, so only one fetch is in flight, whether it was started by onCreate or by
 * a pull refresh.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.view.PullToRefreshBase;
import com.renlelix.jz12345.view.PullToRefreshWebView;

public class InformDetailListActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private ProgressDialog mProgressDialog;
	private CommunalImp mCommunalImp;
	private ResultInfo mInfo;
	private PullToRefreshWebView mPullRefreshWebView;
	/**
	 * Set when a fetch starts and cleared in handleMessage, so a refresh pulled during a load is
	 * ignored rather than queued.
	 */
	private boolean runing = false;
	private String noteID;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cleared before the message code is checked, so any message sent to this handler
			// reopens fetching.
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				if (mInfo != null) {
					webView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
					webView.requestFocus();

					// The HTML string is loaded with an empty base URL, so no relative links or
					// resources in it can resolve against a server.
					webView.loadDataWithBaseURL("", mInfo.getContent(),
							"text/html", "utf-8", "");
					// The bridge is added on every successful fetch, after the content load has
					// been requested.
					webView.addJavascriptInterface(getHtmlObject(), "android");
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.informlist_layout);
		initView();
		// initView runs before noteID is read, but its refresh listener reads the field only when
		// a refresh fires, by which time it is set.
		Intent intent = this.getIntent();
		noteID = intent.getStringExtra("noteID");
		getINformList(noteID);
	}

	private void initView() {
		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.inform));

		mCommunalImp = new CommunalImp();
		mPullRefreshWebView = (PullToRefreshWebView) this
				.findViewById(R.id.pull_refresh_inform);
		webView = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getINformList(noteID);
						webView = mPullRefreshWebView
								.getRefreshableView();
					}
				});

		// 黑色标
		Button black = (Button) this.findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}

	private void getINformList(final String noteID) {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					// mInfo may be null if the fetch returns nothing; the handler then only closes
					// the dialog and leaves the old content in place.
					mInfo = mCommunalImp
							.GetNoteDetail(noteID);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	// 供JS通过window.android.HtmlcallJava()调用
	private Object getHtmlObject() {
		// Exposes one method that returns a fixed string, so the loaded page can check that the
		// bridge is present.
		Object insertObj = new Object() {
			public String HtmlcallJava() {
				return "Html call Java";
			}
		};
		return insertObj;
	}
}
