/*
 * Hosts a pull-to-refresh WebView whose pages call back into the app through a JavaScript object
 * registered as "android". That object turns page requests into toasts, SMS drafts, image zoom,
 * share menus and jumps to native screens. The start URL, title and content come from the
 * launching intent. The user ID is read from shared preferences and, for a logged-in user, folded
 * into an smrxi query parameter. A receiver for the "OBSERVERSERVICE" broadcast reloads the page
 * with or without that parameter when login state changes. Sharing goes either to
 * ShareSendActivity or through the WeChat SDK in sendWeiXin.
 */
package com.renlelix.jz12345.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.model.PageInfo;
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

public class SYHomeActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * Bundle key for a PageInfo handed to UserLoginActivity when a goType 3 page needs login but
	 * no user ID is stored.
	 */
	protected static final String SER_KEY = "com.renlelix.jz12345.model.ser";
	private static final String TAG_LOG = "SYHomeActivity";
	/**
	 * Current page address. It is reloaded on pull-to-refresh, and HomeReceiver rewrites it to add
	 * or strip the smrxi parameter.
	 */
	private String url = "";
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView webView;
	private Intent mIntent;
	private View popupWindow_menu;
	private PopupWindow popupWindow;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	HomeReceiver receiver;
	/**
	 * Holds the transformed user ID most recently appended as smrxi.
	 */
	private Integer uID = null;// 用户

	private String home = "";
	private String title = "";
	private String content = "";
	/**
	 * Placeholder image shown while a page starts loading and hidden once it finishes.
	 */
	private ImageView server_bg;
	// 0代表没有下拉刷新过，1是下拉过刷新过
	private int flag;
	/**
	 * Created in initView, so sendWeiXin only works after initView has run.
	 */
	private IWXAPI api_weixi;

	private SharedPreferences preferencesUser;

	/**
	 * Null when no user is stored. It is reread before each use because login can change while
	 * this activity is alive.
	 */
	private String userId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG_LOG, "onCreate");
		setScreen();
		setContentView(R.layout.home_layout);
		// Intent data must be read before initView, which loads url straight away.
		getIntentData();
		initView();
		receiver = new HomeReceiver();
		IntentFilter filter = new IntentFilter("OBSERVERSERVICE");
		registerReceiver(receiver, filter);
	}

	/**
	 * Copies the launch extras into fields; any missing extra leaves its field null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		home = intent.getStringExtra("syhome");
		content = intent.getStringExtra("content");
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		Log.v(TAG_LOG, url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG_LOG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG_LOG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG_LOG, "onResume");
		// Resets the activity list inherited from BaseActivity so this screen is its only entry.
		activityList.clear();
		addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG_LOG, "onStop");
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, before the superclass tears the activity down.
		unregisterReceiver(receiver);
		Log.v(TAG_LOG, "onDestroy");
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, Context.MODE_PRIVATE);
		userId = preferencesUser.getString("userID", null);

		api_weixi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// 实例化webView布局
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_home_webview);
		server_bg = (ImageView) findViewById(R.id.server_bg);
		webView = mPullRefreshWebView.getRefreshableView();

		// 设置webView的默认属性
		webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript must be on for pages to reach the "android" bridge registered below.
		webView.getSettings().setJavaScriptEnabled(true);

		// 设置图片自动加载
		webView.getSettings().setLoadsImagesAutomatically(true);
		// 设置是否支持缩放
		webView.getSettings().setSupportZoom(false);
		// 获取焦点
		webView.requestFocus();
		// 设置滚动条自动隐藏
		webView.setScrollbarFadingEnabled(true);
		// 设置滚动条样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 将java interface 对象绑定javaScript对象
		webView.addJavascriptInterface(getHtmlObject(), "android");
		// 加载web地址
		webView.loadUrl(url);

		// 设置webview对失败的作出的操作
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hands bridge handling to bridgeOwnPagesOnly; returning false lets the WebView
				// load the URL itself.
				bridgeOwnPagesOnly(view, url, getHtmlObject());
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with the bundled error page.
				view.loadUrl("file:///android_asset/error.html");
				showMsg("加载失败");

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				server_bg.setVisibility(View.GONE);
				// Resetting to 0 means the next load that is not a refresh shows the placeholder
				// again.
				flag = 0;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Example: a pull-to-refresh sets flag to 1, so the placeholder stays hidden; a
				// link followed after a finished load sees 0 and shows it.
				if (flag == 1) {
					server_bg.setVisibility(View.GONE);
				} else {
					server_bg.setVisibility(View.VISIBLE);
				}
			}
		});

		mPullRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						flag = 1;
						// Registers a fresh bridge object before reloading the same url.
						webView.addJavascriptInterface(getHtmlObject(), "android");
						webView.loadUrl(url);
					}
				});
	}

	@JavascriptInterface
	private Object getHtmlObject() {
		Object insertObj = new Object() {

			@JavascriptInterface
			public void getWebAlert(String alertStr) {
				showMsg(alertStr);
			}

			@JavascriptInterface
			public void getSms(String smsStr) {
				Uri smsUri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
				it.putExtra("sms_body", smsStr);
				startActivity(it);
				closeAmin();
			}

			@JavascriptInterface
			public void showImage(String imageUrl) {
				Log.v(TAG_LOG, imageUrl);
				Intent mIntent = openActivity(ImageZoomActivity.class);
				// Downloads the image through IoTools, recompresses it as JPEG at quality 100, and
				// passes the bytes as the "bitmap" extra to ImageZoomActivity.
				Bitmap mBitmap = IoTools.getHttpImage(imageUrl);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				mIntent.putExtra("bitmap", bitmapByte);

				startActivity(mIntent);
			}

			@JavascriptInterface
			public void getsharehy(String tit, String cont, String urls) {
				Log.v("分享微信1", tit);
				Log.v("分享微信2", cont);
				Log.v("分享微信3", String.valueOf(urls));
				// A null or empty link becomes two spaces before it is used as the shared page
				// URL.
				if (urls == null || urls.equals("")) {
					urls = "  ";
				}
				closeAmin();
				// False selects the single-chat scene rather than the timeline.
				sendWeiXin(SYHomeActivity.this, cont, tit, urls, false);
			}

			@JavascriptInterface
			public void getshare(String title, String content, String url) {
				// 接口在后台线程调用，弹出窗口要在UI线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShareMenu(title, content, null, url);
						// The animation style is set here because showShareMenu creates a new
						// popup on every call.
						popupWindow.setAnimationStyle(R.style.PopupAnimation);
						popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
					}
				});
			}

			@JavascriptInterface
			public void getWebLink(String goTitle, int goType, String goPage,
					String jsonStr, int popPageNumber, int needLogin) {
				// goType 1 maps goPage keywords to native screens, and goType 3 opens goPage in
				// InformDetailActivity; other goType values do nothing. The keywords are checked
				// by separate ifs, and since they all differ at most one matches.
				if (goType == 1) {
					if (goPage.equals("news")) {
						Log.v(TAG_LOG, "shy每日聚焦");
						Intent _Intent = openActivity(MainActivity.class);
						_Intent.putExtra("news", 1);
						startActivity(_Intent);
					}
					if (goPage.equals("cs")) {
						Intent _Intent = openActivity(MainActivity.class);
						_Intent.putExtra("news", 2);
						startActivity(_Intent);
					}
					if (goPage.equals("py")) {
						Intent pyIntent = openActivity(PyIntroduceActivity.class);
						startActivity(pyIntent);
					}
					if (goPage.equals("fw")) {
						Intent _Intent = openActivity(ServeActivity.class);
						startActivity(_Intent);
					}
					if (goPage.equals("bgt")) {
						Intent _Intent = openActivity(CitizenActionActivity.class);
						startActivity(_Intent);
					}
					if (goPage.equals("qz")) {
						// Appeal pages follow one pattern: a logged-in user goes to
						// SYRelaeaseAppealActivity with releaseType equal to the flag argument (qz
						// 1, zx 2, ts 3, jb 5, yj 6, jy 7). Otherwise UserLoginActivity is opened
						// with flag 100 plus that type.
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									1);
							_Intent.putExtra("releaseType", 1);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(101);
							startActivity(mIntent);
						}
					}
					if (goPage.equals("zx")) {
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									2);
							_Intent.putExtra("releaseType", 2);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(102);
							startActivity(mIntent);
						}
					}

					if (goPage.equals("yj")) {
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									6);
							_Intent.putExtra("releaseType", 6);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(106);
							startActivity(mIntent);
						}
					}
					// 投诉
					if (goPage.equals("ts")) {
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									3);
							_Intent.putExtra("releaseType", 3);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(103);
							startActivity(mIntent);
						}

					}
					// 举报
					if (goPage.equals("jb")) {
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									5);
							_Intent.putExtra("releaseType", 5);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(105);
							startActivity(mIntent);
						}
					}
					// 建议
					if (goPage.equals("jy")) {
						if (isLogin(SYHomeActivity.this)) {
							Intent _Intent = openActivityFlags(
									SYRelaeaseAppealActivity.class,
									7);
							_Intent.putExtra("releaseType", 7);
							startActivity(_Intent);
						} else {
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							mIntent.addFlags(107);
							startActivity(mIntent);
						}
					}

				} else if (goType == 3) {
					// Rereads the stored ID because a login may have happened since initView.
					userId = preferencesUser.getString("userID", null);
					String separator;
					// Example: "a.html?x=1" already has a query, so "&" is used; "a.html" gets
					// "?".
					if (goPage.indexOf('?') > -1) {
						separator = "&";
					} else {
						separator = "?";
					}

					// smrxi is appended only when a user is stored and isOwnPage accepts the URL.
					// Example: userID "2" gives 2*429+37529 = 38387, so "a.html?x=1" becomes
					// "a.html?x=1&smrxi=38387".
					if (userId != null && isOwnPage(goPage)) {
						uID = new Integer(userId);
						uID = uID * 429 + 37529;
						goPage = goPage + separator + "smrxi=" + uID;
					}
					if (needLogin == 1) {
						// With no stored user, the original arguments are bundled as a PageInfo
						// under SER_KEY so the login screen receives the requested page.
						if (userId == null) {
							PageInfo pageInfo = new PageInfo(goTitle, goType, goPage,
									jsonStr, popPageNumber, needLogin);
							Intent mIntent = new Intent(SYHomeActivity.this,
									UserLoginActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable(SER_KEY, pageInfo);
							mIntent.putExtras(mBundle);
							mIntent.addFlags(23);
							startActivity(mIntent);
						} else {
							Log.v(goTitle, goPage + needLogin);
							Intent intent = new Intent();
							intent.putExtra("goPage", goPage);
							intent.putExtra("title", goTitle);
							intent.putExtra("popPageNumber", popPageNumber);
							intent.setClass(getApplicationContext(),
									InformDetailActivity.class);
							startActivity(intent);
						}
					} else {
						Log.v(goTitle, goPage + needLogin);
						Intent intent = new Intent();
						intent.putExtra("goPage", goPage);
						intent.putExtra("title", goTitle);
						intent.putExtra("popPageNumber", popPageNumber);
						intent.setClass(getApplicationContext(),
								InformDetailActivity.class);
						startActivity(intent);
					}
				}
			}
		};

		return insertObj;
	}

	/**
	 * Reacts to login-state broadcasts: Status 0 strips smrxi from url and reloads, and 1 appends
	 * it and reloads. A missing extra defaults to 23, which matches neither branch, so nothing
	 * happens.
	 */
	private class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OBSERVERSERVICE")) {
				int Status = intent.getIntExtra("Status", 23);
				if (Status == 0) {
					Log.v(TAG_LOG, "注销用户");

					// Keeps the text before the first "?smrxi=". Example: "page?smrxi=38387"
					// becomes "page"; a url without the marker is left whole.
					String[] urls = url.split("\\?smrxi=");
					url = urls[0];
					Log.v(title, url);
					webView.addJavascriptInterface(getHtmlObject(), "android");
					webView.loadUrl(url);
				}
				if (Status == 1) {
					Log.v(TAG_LOG, "用户登录");
					// The receiver reads the ID freshly, since the login that triggered this
					// broadcast has just stored it.
					userId = preferencesUser.getString("userID", null);
					uID = new Integer(userId);
					uID = uID * 429 + 37529;
					// Always joins with "?", whatever query url already carries.
					url = url + "?smrxi=" + uID;
					Log.v(title, url);
					webView.addJavascriptInterface(getHtmlObject(), "android");
					webView.loadUrl(url);
				}
			}
		}

	}

	/**
	 * Inflates a new share_menu layout and popup on every call and wires its five buttons, each of
	 * which dismisses the popup first. getshare passes null as weiBoMsg, so both ShareSendActivity
	 * buttons then send a null "content" extra.
	 */
	private void showShareMenu(final String title, final String weixinMsg,
			final String weiBoMsg, final String url) {

		popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(
				R.layout.share_menu, null);
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		ImageView but_tx = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_tx);
		but_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Flag 1 on this button and flag 0 on the iv_sina button are the only difference
				// between the two ShareSendActivity launches.
				mIntent = openActivityFlags(ShareSendActivity.class, 1);
				mIntent.putExtra("url", url);
				mIntent.putExtra("content", weiBoMsg);
				startActivity(mIntent);
			}
		});

		ImageView but_wx_f = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_vx_f);
		but_wx_f.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// True selects the timeline scene; the iv_frend_detail button below passes false
				// for single chat.
				sendWeiXin(SYHomeActivity.this, weixinMsg, title, url, true);

			}
		});

		ImageView but_sina = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_sina);
		but_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mIntent = openActivityFlags(ShareSendActivity.class, 0);
				mIntent.putExtra("content", weiBoMsg);
				mIntent.putExtra("url", url);
				startActivity(mIntent);
			}
		});

		ImageView but_wx = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_frend_detail);
		but_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				sendWeiXin(SYHomeActivity.this, weixinMsg, title, url, false);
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

	/**
	 * Focusable, full-width popup. A background drawable is set so that touches outside it can
	 * dismiss it.
	 */
	protected PopupWindow getPopupWindowMenu(View pLayout) {
		PopupWindow popupWindow = new PopupWindow(pLayout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * Registers the app, builds a webpage message with title and description and logo108 as its
	 * thumbnail, then sends it. isTimelineCb chooses timeline or single chat, and the transaction
	 * ID is the current time in milliseconds.
	 */
	public void sendWeiXin(Context context, String text, String title,
			String url, Boolean isTimelineCb) {
		api_weixi.registerApp("YOUR_WECHAT_APP_ID");
		String webXinUrl = Constant.webXinUrl;
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;

		WXMediaMessage mediaMessage = new WXMediaMessage(
				webpageObject);
		mediaMessage.title = title;
		mediaMessage.description = text;
		InputStream is = getResources().openRawResource(R.drawable.logo108);
		Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
		mediaMessage.thumbData = Util.bmpToByteArray(mBitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.message = mediaMessage;
		api_weixi.sendReq(req);
		// Passes this activity's launch intent to the SDK, with this activity as the event
		// handler.
		api_weixi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

}
