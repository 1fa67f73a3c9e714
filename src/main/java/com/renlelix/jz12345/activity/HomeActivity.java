/*
 * Shows a home page built from HTML fetched from the server in a pull-to-refresh WebView, and lets
 * that page's script open native screens. onCreate builds the views and starts getHomeHtml. That
 * method fetches through mCommunalImp on a worker thread into result and posts message 100;
 * pulling down repeats the fetch. The handler enables JavaScript, attaches the bridge from
 * getHtmlObject under the name android, and loads the HTML. Script calls to getLink(type, id) then
 * start the matching activity, sending the user to login first for actions that need it.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.view.PullToRefreshBase;
import com.renlelix.jz12345.view.PullToRefreshWebView;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshWebView mPullRefreshWebView;
	private CommunalImp mCommunalImp;
	private ProgressDialog mProgressDialog;
	private boolean runing = false;
	private WebView webView;
	private SharedPreferences preferencesUser;
	
	private SharedPreferences.Editor editor;
	private ResultInfo result;
	private String channel_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去掉标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request must come before this call, because requesting a window feature
		// after the content is set throws.
		setContentView(R.layout.home_layout);
		initView();
		// getHomeHtml uses mCommunalImp, so initView has to run first.
		getHomeHtml();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * @描述: 获取网页内容
	 */
	private void getHomeHtml() {
		if (!runing) {
			mProgressDialog = showProgressDialog(this.getResources()
					.getString(R.string.proress_sjjz));
			mProgressDialog.show();
			// While this is true, further calls, including pull-to-refresh, are ignored until the
			// handler runs.
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					result = mCommunalImp.GetHomeHtml();
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	private void initView() {
		mCommunalImp = new CommunalImp();
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
	    mPullRefreshWebView = (PullToRefreshWebView) this.findViewById(R.id.pull_refresh_home_webview);
	    webView = mPullRefreshWebView.getRefreshableView();
	    mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull while a fetch is still running does nothing because of the runing guard.
				getHomeHtml();
				webView = mPullRefreshWebView.getRefreshableView();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				if (result != null) {
					// JavaScript and the bridge are set up before loading, so the page's script
					// can call android.getLink as soon as it runs.
					webView.getSettings().setJavaScriptEnabled(true);
					webView.requestFocus();
					webView.addJavascriptInterface(getHtmlObject(), "android");
					webView.loadDataWithBaseURL("",result.getContent(),"text/html", "utf-8","");
				} else {
					showMsg("网络连接失败，请稍后重试");
				}
				break;
			default:
				break;
			}
		}
	};

	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// Each keyword is checked on its own and an unknown type does nothing; type must be
			// non-null because every check calls equals on it. For example, getLink("notedetail",
			// "7") opens InformDetailListActivity with noteID "7"; the other types ignore id.
			public void getLink(String type,String id) {
				if (type.equals("news")) {
					Intent _Intent = openActivity(MainActivity.class);
					_Intent.putExtra("news", 1);
					startActivity(_Intent);
				}

				if (type.equals("notelist")) {
					Intent _Intent = openActivity(InformListActivity.class);
					startActivity(_Intent);
				}

				if (type.equals("ts")) {
					// The types ts and bg open RelaeaseAppealActivity with flag values 1 and 2,
					// while lsts and lsbg open the history screens. If the user is not logged in,
					// each type instead sends UserLoginActivity its own flag value: 10, 12, 2 or
					// 3.
					if (isLogin(HomeActivity.this)) {
						Intent _Intent = openActivityFlags(RelaeaseAppealActivity.class,1);
						startActivity(_Intent);
					} else {
						Intent mIntent = new Intent(HomeActivity.this,UserLoginActivity.class);
						mIntent.addFlags(10);
						startActivity(mIntent);
					}
				}

				if (type.equals("notedetail")) {
					Intent _Intent = openActivity(InformDetailListActivity.class);
					_Intent.putExtra("noteID", id);
					startActivity(_Intent);
				}

				if (type.equals("bg")) {
					if (isLogin(HomeActivity.this)) {
			
						Intent _Intent = openActivityFlags(RelaeaseAppealActivity.class,2);
						startActivity(_Intent);
					} else {
						Intent mIntent = new Intent(HomeActivity.this,UserLoginActivity.class);
						mIntent.addFlags(12);
						startActivity(mIntent);
					}
				}
				
				if (type.equals("py")) {
					Intent pyIntent  = openActivity(PyIntroduceActivity.class);
					startActivity(pyIntent);
				}
				
				if (type.equals("fk")) {
					Intent feedbackIntent  = openActivity(FeedbackActivity.class);
					startActivity(feedbackIntent);
				}
				
				if (type.equals("lsts")) {
					if (isLogin(HomeActivity.this)) {
						Intent oldSqIntent = openActivity(OldSqActivity.class);
						startActivity(oldSqIntent);
					} else {
						Intent mIntent = new Intent(HomeActivity.this,UserLoginActivity.class);
						mIntent.addFlags(2);
						startActivity(mIntent);
					}
				}
				
				if (type.equals("lsbg")) {
					if (isLogin(HomeActivity.this)) {
						Intent exposureIntent = openActivity(MyExposureActivity.class);
						startActivity(exposureIntent);
					} else {
						Intent mIntent = new Intent(HomeActivity.this,UserLoginActivity.class);
						mIntent.addFlags(3);
						startActivity(mIntent);
					}
				}
				
			}
		};
		return insertObj;
	}
}
