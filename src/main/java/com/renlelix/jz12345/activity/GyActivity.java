/*
 * Shows the about page in a WebView, loaded from a fixed path under Global.url, with a visible
 * back button in the title bar.
 */
package com.renlelix.jz12345.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Global;

public class GyActivity extends BaseActivity implements View.OnClickListener{
	private final static String URL = Global.url+"/jinzhou12345PhoneWeb/htmlnew/about.html";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.about);
		initView();
	}
	
	/*
	 * @描述: 初始化页面，对各个控件进行赋值，点击事件监听
	 */
	private void initView(){
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.about));
		Button black = (Button) findViewById(R.id.black_title);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		WebView webview_about = (WebView) findViewById(R.id.webview_about);
		// The page loads once, when the view is set up; there is no reload path.
		webview_about.loadUrl(URL);
	}
	
	/*
	 * @描述:  点击返回事件
	 */
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click closes the screen.
		finish();
		closeAmin();
	}

}
