/*
 * Shows a pull-to-refresh WebView of the news page and links it to native screens. initView builds
 * the page URL from the stored user id, loads it, and registers an anonymous object under the
 * JavaScript name "android". The page calls that object's methods to open details, images,
 * comments and the share menu. The comment screen returns through onActivityResult, which pushes
 * the new count back into the page with a javascript: URL. Sharing runs from getshare to
 * showShareMenu, whose buttons either start ShareSendActivity or call sendWeiXin, while flag links
 * the refresh listener to the page callbacks.
 */
package com.renlelix.jz12345.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.NewsInfoImp;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.view.PullToRefreshBase;
import com.renlelix.jz12345.view.PullToRefreshWebView;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DailyfocusActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private RelativeLayout layout;
	private WebView webView;
	private NewsInfoImp mNews;
	private PullToRefreshWebView mPullRefreshWebView;
	private ImageView image;
	private HashMap<String, String> shareConent = new HashMap<String, String>();;
	private String url = "";
	private HashMap<String, Bitmap> imageBitmap;
	private ImageView news_bg;
	private int log;
	private int index;
	/**
	 * 1 while a pull-to-refresh reload is under way, 0 otherwise; set in onRefresh and cleared in
	 * onPageFinished.
	 */
	private int flag;
	private View popupWindow_menu;
	private IWXAPI api_weixi;
	/**
	 * Rebuilt on each showShareMenu call; the click listeners and getshare act on whichever
	 * instance was built last.
	 */
	private PopupWindow popupWindow;
	private Intent mIntent;
	private SharedPreferences preferencesUser;
	private String userId;
	private static final String TAG_LOG = "DailyfocusActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.news_layout);

		initView();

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one getComment uses when starting NewsCommentActivity; the
		// returned newsId and count ("index", default 0) are spliced into a script call, e.g.
		// newsId "42" and count 5 give javascript:updateCommCount(42,5).
		if (requestCode == 100) {
			String newsId = data.getStringExtra("newsId");
			int commCount = data.getIntExtra("index", 0);
			// The id goes into the script text unquoted, so only values that parse as a long are
			// forwarded; anything else leaves the page unchanged.
			if (isNumeric(newsId)) {
				webView.loadUrl("javascript:updateCommCount(" + newsId + ","
						+ commCount + ")");
			}
		}
	}

	/**
	 * Returns true when the trimmed value parses as a long, so " 7 " passes while "7a", "" and
	 * null fail; values beyond the long range also fail because parseLong throws.
	 */
	private static boolean isNumeric(String value) {
		if (value == null) {
			return false;
		}
		try {
			Long.parseLong(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void initView() {

		Log.v("===========SY进入聚焦============", "DailyfocusActivity---->initView");
		layout = (RelativeLayout) findViewById(R.id.content);
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_news_webview);
		news_bg = (ImageView) findViewById(R.id.news_bg);
		// The API handle is created once here and reused by every sendWeiXin call.
		api_weixi = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID", false);
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		// Null when no user id is stored, which selects the URL without a query parameter below.
		userId = preferencesUser.getString("userID", null);
		webView = mPullRefreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.requestFocus();
		webView.setScrollbarFadingEnabled(true);// 当不需要滚动的时候滚动条将自动被隐藏
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 连接js和android
		webView.addJavascriptInterface(getHtmlObject(), "android");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		if (userId != null) {
			// The id string must be a base-10 int or new Integer throws; it is then transformed
			// arithmetically, e.g. id 2 gives 2 * 429 + 37529 = 38387, sent as smrxi.
			Integer uID = new Integer(userId);
			uID = uID * 429 + 37529;
			url = Global.url
					+ "/jinzhou12345PhoneWeb/htmlnew/news.html"
					+ "?smrxi=" + uID;
		} else {
			url = Global.url
					+ "/jinzhou12345PhoneWeb/htmlnew/news.html";
		}
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hands the view, the target URL and a fresh bridge object to bridgeOwnPagesOnly;
				// returning false lets the WebView load the URL itself rather than the app
				// handling it.
				bridgeOwnPagesOnly(view, url, getHtmlObject());
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);// 错误
				// Replaces the failed page with the bundled error page and reports the failure
				// through showMsg.
				view.loadUrl("file:///android_asset/error.html");
				showMsg("加载失败");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// news_bg covers the WebView until a page finishes; resetting flag here means the
				// next ordinary navigation shows it again.
				news_bg.setVisibility(View.GONE);
				flag = 0;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// During a pull refresh the current page stays on screen without the placeholder;
				// any other navigation shows it until onPageFinished.
				if (flag == 1) {
					news_bg.setVisibility(View.GONE);
				} else {
					news_bg.setVisibility(View.VISIBLE);
				}
			}
		});
		mPullRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Must be set before reload so that onPageStarted sees it.
						flag = 1;
						webView.reload();
					}
				});
	}

	private Object getHtmlObject() {
		Object insertObj = new Object() {

			@SuppressWarnings("unused")
			@JavascriptInterface
			public String HtmlcallJava() {
				return ("Html call Java");
			}

			@JavascriptInterface
			public void getWebLink(String goTitle, String goType, String goPage,
					String jsonStr) {
				// Only type "3" opens InformDetailActivity with the page and title; every other
				// type is ignored, and a null goType would make equals throw.
				if (goType.equals("3")) {

					Intent intent = new Intent();
					intent.putExtra("goPage", goPage);
					intent.putExtra("title", goTitle);
					intent.setClass(getApplicationContext(),
							InformDetailActivity.class);
					startActivity(intent);
				}
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void showImage(String imageUrl) {
				Log.v(TAG_LOG, imageUrl);
				// The image is downloaded on the bridge thread, compressed as JPEG at quality 100
				// and handed to ImageZoomActivity as a byte array under "bitmap".
				Intent mIntent = openActivity(ImageZoomActivity.class);
				Bitmap mBitmap = IoTools.getHttpImage(imageUrl);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				mIntent.putExtra("bitmap", bitmapByte);
				startActivity(mIntent);
			}

			@JavascriptInterface
			public void getComment(String comType, String newsId) {
				Intent _Intent = openActivity(NewsCommentActivity.class);
				_Intent.putExtra("newsId", newsId);
				// Request code 100 ties the result back to onActivityResult, which refreshes the
				// comment count in the page.
				startActivityForResult(_Intent, 100);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void getshare(String title, final String content,
					final String url) {
				// 接口在后台线程调用，弹出窗口要在UI线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page supplies one content string; it becomes the WeChat description
						// while the Weibo message is null, so the Tencent and Sina buttons send a
						// null "content" extra.
						showShareMenu(title, content, null, url);
						// popupWindow is assigned inside showShareMenu, so these calls must follow
						// it.
						popupWindow.setAnimationStyle(R.style.PopupAnimation);
						popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
					}
				});
			}
		};
		return insertObj;
	}

	/**
	 * 显示弹出菜单
	 */
	private void showShareMenu(final String title,
			final String weixinMsg, final String weiBoMsg, final String url) {
		// 显示分享层
		popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(
				R.layout.share_menu, null);
		// A new window replaces any previous one on every call; the listeners below close the
		// field's current instance.
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		ImageView but_tx = (ImageView) popupWindow_menu.findViewById(R.id.iv_tx);
		but_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();// 关闭分享层
				// Tencent and Sina share through the same ShareSendActivity, told apart only by
				// the second argument, 1 here and 0 for Sina.
				mIntent = openActivityFlags(ShareSendActivity.class, 1);
				mIntent.putExtra("url", url);
				mIntent.putExtra("content", weiBoMsg);
				startActivity(mIntent);

			}
		});
		// 微信朋友圈
		ImageView but_wx_f = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_vx_f);
		but_wx_f.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();// 关闭分享层
				// true selects the timeline scene in sendWeiXin; the friend button below passes
				// false for a chat session.
				sendWeiXin(DailyfocusActivity.this, weixinMsg, title, url, true);

			}
		});
		// 新浪微博
		ImageView but_sina = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_sina);
		but_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();// 关闭分享层

				mIntent = openActivityFlags(ShareSendActivity.class, 0);
				mIntent.putExtra("content", weiBoMsg);
				mIntent.putExtra("url", url);
				startActivity(mIntent);

			}
		});
		// 微信朋友
		ImageView but_wx = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_frend_detail);
		but_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();// 关闭分享层
				sendWeiXin(DailyfocusActivity.this, weixinMsg, title, url,
						false);

			}
		});

		Button but_cancel = (Button) popupWindow_menu
				.findViewById(R.id.bt_cancel);
		but_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	protected PopupWindow getPopupWindowMenu(View pLayout) {
		// Focusable, full width and wrapped height; the non-null background together with
		// setOutsideTouchable lets a touch outside dismiss it.
		PopupWindow popupWindow = new PopupWindow(pLayout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	void sendWeiXin(Context context, String text, String title, String url,
			Boolean isTimelineCb) {
		// The app id is registered again on every send, before the request is built.
		api_weixi.registerApp("WEIXIN_APP_ID");
		String webXinUrl = Constant.webXinUrl;
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(
				webpageObject);
		mediaMessage.title = title;
		mediaMessage.description = text;
		InputStream is = getResources().openRawResource(
				R.drawable.logo108);
		// A bundled logo drawable is decoded and turned into bytes for the thumbnail; the true
		// argument asks bmpToByteArray to recycle the bitmap afterward.
		Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
		mediaMessage.thumbData = Util.bmpToByteArray(mBitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		req.message = mediaMessage;
		Boolean isSuccess = api_weixi.sendReq(req);
		// Passes this activity's launch intent to the API with this activity as handler, so a
		// WeChat callback it carries reaches onReq or onResp.
		api_weixi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Both callbacks only display the received object through showMsg.
		showMsg("onReq" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		showMsg("onReq" + resp);
	}
}
