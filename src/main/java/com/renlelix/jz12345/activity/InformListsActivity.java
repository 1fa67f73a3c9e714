/*
 * Opens a web page whose URL and title come from the launching intent and lets its script call
 * back into the app through an "android" bridge. Through the bridge the page can show toasts, open
 * another instance of this screen, view an image full size, open comments and bring up a share
 * menu. getIntentData must run before initView, because initView reads url and title. A comment
 * screen started with request code 100 reports back through onActivityResult, which pushes the new
 * count into the page. The share menu either starts ShareSendActivity or builds a webpage message
 * for the WeChat SDK in sendWeiXin.
 */
package com.renlelix.jz12345.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.utility.IoTools;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 政务公示
 */
public class InformListsActivity extends BaseActivity implements
		OnClickListener, IWXAPIEventHandler {

	private final static String TAG_LOG = "InformListsActivity";

	/**
	 * Overwritten in getIntentData with the "goPage" extra before anything loads.
	 */
	private String url = "";

	private WebView webView;

	private SharedPreferences preferencesUser;

	/**
	 * Created in initView; sendWeiXin registers through it and sends the request with it.
	 */
	private IWXAPI api_weixi;

	/**
	 * Covers the WebView while a page loads: shown in onPageStarted and hidden in onPageFinished.
	 */
	private ImageView server_bg;

	private String userId;

	/**
	 * Rebuilt on every showShareMenu call; getshare shows the newest one right after building it.
	 */
	private PopupWindow popupWindow;

	private View popupWindow_menu;

	/**
	 * Shared by the two ShareSendActivity buttons; each click overwrites it.
	 */
	private Intent mIntent;

	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.informlist_layout);
		// The order matters: initView sets the title and loads the URL that this call reads.
		getIntentData();
		initView();
	}

	/**
	 * 获取意图数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("goPage");
		title = intent.getStringExtra("title");
		Log.v(TAG_LOG, url);
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(title);
		api_weixi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, Activity.MODE_PRIVATE);
		userId = preferencesUser.getString("userID", null);
		webView = (WebView) findViewById(R.id.inform_list_webview);
		server_bg = (ImageView) findViewById(R.id.server_bg);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// JS接口只给本应用的页面
		if (isOwnPage(url)) {
			// Added before loadUrl, so the first page already sees the bridge.
			webView.addJavascriptInterface(getHtmlObject(), "android");
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView follow the link itself; bridgeOwnPagesOnly is
				// handed a new bridge object on each navigation.
				bridgeOwnPagesOnly(view, url, getHtmlObject());
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Loading the bundled error page starts a new page load, so server_bg shows again
				// and is hidden when that page finishes.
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

		Button black;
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

	// 回调，留言获取数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code used in getComment; the result carries "newsId" and the new
		// count in "index".
		if (requestCode == 100) {// 点击留言回调
			String newsId = data.getStringExtra("newsId");
			int commCount = data.getIntExtra("index", 0);
			// Both values go into the script unquoted, so newsId 42 with count 3 runs
			// updateCommCount(42,3).
			webView.loadUrl("javascript:updateCommCount(" + newsId + ","
					+ commCount + ")");
		}
	}

	/**
	 * 供网页调用的 JS 接口对象
	 */
	private Object getHtmlObject() {
		Object insertObj = new Object() {

			@JavascriptInterface
			public void getWebAlert(String alertStr) {
				// 信息提示
				showMsg(alertStr);
			}

			@JavascriptInterface
			public void getWebLink(String goTitle, String goType, String goPage,
					String jsonStr) {
				// Only goType "3" acts: it starts a new instance of this activity, whose
				// getIntentData reads goPage and goTitle; jsonStr is not used.
				if (goType.equals("3")) {// 打开链接
					Intent intent = new Intent();
					intent.putExtra("goPage", goPage);
					intent.putExtra("title", goTitle);
					intent.setClass(getApplicationContext(),
							InformListsActivity.class);
					startActivity(intent);
				}
			}

			@JavascriptInterface
			public void showImage(String imageUrl) {
				Log.v(TAG_LOG, imageUrl);
				// 下载图片并打开大图浏览
				Intent mIntent = openActivity(ImageZoomActivity.class);
				// The image is downloaded within this bridge call, then compressed to JPEG at
				// quality 100 and passed as the "bitmap" byte-array extra.
				Bitmap mBitmap = IoTools.getHttpImage(imageUrl);
				// baos保存bitmap
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mBitmap.compress(CompressFormat.JPEG, 100, baos);// 压缩成JPEG，100%质量
				byte[] bitmapByte = baos.toByteArray();
				mIntent.putExtra("bitmap", bitmapByte);
				startActivity(mIntent);

			}

			@JavascriptInterface
			public void getComment(String comType, String newsId) {
				// 留言评论
				Intent intent = openActivity(NewsCommentActivity.class);
				intent.putExtra("newsId", newsId);
				// Started for a result so the comment count can flow back through
				// onActivityResult.
				startActivityForResult(intent, 100);

			}

			@JavascriptInterface
			public void getshare(String title, String content, String url) {
				// 弹出分享页面（接口在后台线程调用，弹出窗口要在UI线程）
				runOnUiThread(new Runnable() {
					public void run() {
						// The page's content becomes the WeChat description, while the weibo text
						// is passed as null, so both ShareSendActivity buttons put a null
						// "content" extra.
						showShareMenu(title, content, null, url);
						// Set before showAtLocation so the animation applies to this showing.
						popupWindow.setAnimationStyle(R.style.PopupAnimation);
						popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
					}
				});

			}
		};
		return insertObj;
	}

	/**
	 * 展示分享窗口
	 */
	private void showShareMenu(final String title, final String weixinMsg,
			final String weiBoMsg, final String url) {

		popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(
				R.layout.share_menu, null);
		// The menu view is inflated again on every call, so listeners are attached to fresh views
		// each time.
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		ImageView but_tx = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_tx);
		but_tx.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// Both ShareSendActivity buttons build the same intent and differ only in the
				// flag, 1 here and 0 for iv_sina.
				mIntent = openActivityFlags(ShareSendActivity.class, 1);
				mIntent.putExtra("url", url);
				mIntent.putExtra("content", weiBoMsg);
				startActivity(mIntent);
			}
		});
		ImageView but_wx_f = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_vx_f);
		but_wx_f.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// true sends to WeChat's timeline scene; the iv_frend_detail button passes false
				// for the session scene.
				sendWeiXin(InformListsActivity.this, weixinMsg, title, url, true);
			}
		});
		ImageView but_sina = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_sina);
		but_sina.setOnClickListener(new android.view.View.OnClickListener() {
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
		but_wx.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				sendWeiXin(InformListsActivity.this, weixinMsg, title, url, false);
			}
		});
		Button but_cancel = (Button) popupWindow_menu
				.findViewById(R.id.bt_cancel);
		but_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	protected PopupWindow getPopupWindowMenu(View pLayout) {

		PopupWindow popupWindow = new PopupWindow(pLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Together with the background set next, this lets a touch outside the menu dismiss it.
		popupWindow.setOutsideTouchable(true);
		// 设置背景，否则不能点击外面取消掉。
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * 
	 * @param context
	 *            调用分享的activity
	 * @param text
	 *            分享的内容
	 * @param title
	 *            分享的标题
	 * @param url
	 *            URL链接
	 * @param isTimelineCb
	 *            是否分享到朋友圈
	 * 
	 **/

	void sendWeiXin(Context context, String text, String title, String url,
			Boolean isTimelineCb) {
		// Registration is repeated on every send, not once at startup.
		api_weixi.registerApp("YOUR_WECHAT_APP_ID");
		String webXinUrl = Constant.webXinUrl;
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		mediaMessage.title = title;
		mediaMessage.description = text;
		// The thumbnail is always the bundled logo108 image, whatever page is being shared.
		InputStream is = getResources().openRawResource(R.drawable.logo108);
		Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
		mediaMessage.thumbData = Util.bmpToByteArray(mBitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that tells requests apart.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.message = mediaMessage;
		Boolean isSuccess = api_weixi.sendReq(req);
		// 接收从微信客户端回调第三方应用时传递过来的Intent
		api_weixi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

}
