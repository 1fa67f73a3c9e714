/*
 * Hosts a web page from Global.url in a WebView and lets the page's JavaScript open native
 * screens. initView builds the page URL, adding an encoded form of the saved userID when one
 * exists. It enables JavaScript, registers the getHtmlObject bridge under the name "android", and
 * installs a WebViewClient that shows the server_bg cover during loads and swaps in a bundled
 * error page on failure. For goType "3", the bridge's getWebLink starts LifeServerActivitys with
 * the page's title, page and JSON data.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.ResultInfo;

public class CivilserviceActivity extends BaseActivity {
	private WebView webView;
	private String url = "";
	private ResultInfo info;
	private SharedPreferences preferencesUser;
	private String userId;
	private ImageView server_bg;
	
	private ProgressDialog mProgressDialog;
	private String res;
	private String SOAP_ACTION;
	private String nameSpace;
	private final static String TAG_LOG = "CivilserviceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.peopleserver_layout);
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.people_server_webview);
		server_bg = (ImageView) findViewById(R.id.server_bg);
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		userId = preferencesUser.getString("userID", null);
		if (userId != null) {
			// A stored userID that is not numeric makes this constructor throw
			// NumberFormatException.
			Integer uID = new Integer(userId);
			// For userID "10", smrxi is 10 * 429 + 37529 = 41819. Because this is int arithmetic,
			// the result wraps around for IDs above about five million.
			uID = uID * 429 + 37529;
			url = Global.url
					+ "/jinzhou12345PhoneWeb/htmlnew/cs_index.html?smrxi="
					+ uID;

		} else {
			url = Global.url + "/jinzhou12345PhoneWeb/htmlnew/cs_index.html";
		}
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.addJavascriptInterface(getHtmlObject(), "android");
		// 更换默认缓存方式
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// 加载需要显示的网页

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// bridgeOwnPagesOnly receives the target URL and a fresh bridge object. Returning
				// false then lets the WebView load the link itself instead of handing it to
				// another app.
				bridgeOwnPagesOnly(view, url, getHtmlObject());
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.v(TAG_LOG, "errorCode:" + errorCode);
				Log.v(TAG_LOG, "failingUrl:" + failingUrl);
				String error = view.getUrl();
				Log.v(TAG_LOG, "errorurl:" + error);
				// Loading the bundled asset page means a failed load does not leave a blank or
				// broken page on screen, and the toast then tells the user.
				view.loadUrl("file:///android_asset/error.html");
				showMsg("加载失败");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// server_bg covers the WebView from onPageStarted until this point, so partly
				// loaded pages stay hidden.
				server_bg.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				server_bg.setVisibility(View.VISIBLE);
			}
		});
	}


	@Override
	protected void onRestart() {
		Log.v(TAG_LOG, "onRestart method");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.v(TAG_LOG, "onResume method");
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.v(TAG_LOG, "onStop method");
		super.onStop();
	}


	private Object getHtmlObject() {
		Object insertObj = new Object() {
			public void getWebLink(String goTitle, String goType,
					String goPage, String jsonStr) {
				Log.v(TAG_LOG, goPage);
				// goType "1" and "2" do nothing. A null goType throws NullPointerException here.
				if (goType.equals("1")) {

				} else if (goType.equals("2")) {
				} else if (goType.equals("3")) {
					Log.v(TAG_LOG, "goType=3" + goPage);
					Intent intent = new Intent();
					intent.putExtra("goTitle", goTitle);
					intent.putExtra("goPage", goPage);
					intent.putExtra("jsonStr", jsonStr);
					intent.setClass(getApplicationContext(),
							LifeServerActivitys.class);
					startActivity(intent);
				}
			}

		};
		return insertObj;
	}
}
