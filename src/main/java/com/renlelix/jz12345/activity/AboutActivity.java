/*
 * Shows the server-hosted about page in a WebView, with a back button in the title bar. The
 * WebViewClient shows server_bg while a page loads and hides it when the page finishes. On a load
 * error it swaps in a bundled error page and shows a "加载失败" message. Both the title button and the
 * hardware back key finish the screen with closeAmin.
 */
package com.renlelix.jz12345.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Global;

/*
 * 关于软件界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built once when the class initialises, so it uses whatever Global.url holds at that moment.
	 */
	private static final String URL =Global.url +"/jinzhou12345PhoneWeb/htmlnew/about.html";
	private ImageView server_bg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.about);
		initView();
	}

	private void initView() {
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.about));
		Button black=(Button)findViewById(R.id.black_title);
		server_bg= (ImageView)findViewById(R.id.server_bg);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		
		WebView webview_about = (WebView) findViewById(R.id.webview_about);
		webview_about.loadUrl(URL);
		webview_about.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The asset page loads through this same client, so server_bg is shown again and
				// then hidden when that page finishes.
				view.loadUrl("file:///android_asset/error.html");
				showMsg("加载失败");
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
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
	public void onClick(View v) {
		finish();
		closeAmin();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			closeAmin();
		}
		// After finish, the key event is still passed to the superclass, which keeps its default
		// back handling.
		return super.onKeyDown(keyCode, event);
	}
}
