package com.renlelix.jz12345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 可下拉刷新的 WebView。页面加载到 100% 时自动结束刷新（调用方只设 WebViewClient，
 * 所以这里占用 WebChromeClient 来得知进度）。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					onRefreshComplete();
				}
			}
		});
		return webView;
	}
}
