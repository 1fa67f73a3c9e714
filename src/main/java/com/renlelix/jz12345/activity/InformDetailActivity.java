/*
 * Shows one web page in a pull-to-refresh WebView and lets that page drive the app through a
 * JavaScript bridge exposed as "android". The page can open further copies of this screen, a login
 * screen, comments, image zoom, SMS and a share menu. Each copy reads its title, URL and return
 * depth from the launching intent. Back navigation trims the shared activityList down to that
 * depth. Sharing builds a WeChat webpage message, or starts ShareSendActivity for the other share
 * targets.
 */
package com.renlelix.jz12345.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class InformDetailActivity extends BaseActivity implements IWXAPIEventHandler {
	protected static final String SER_KEY = "com.renlelix.jz12345.model.ser";
	private static final String TAG_LOG = "InformDetailActivity";
	/**
	 * Set to 1 only by pull-to-refresh and reset to 0 when a page finishes, so the loading cover
	 * server_bg stays hidden while a refresh reloads.
	 */
	private int flag;
	private ImageView server_bg;
	private String title;
	private String url = "";
	private int pageNumber = 0;// 返回时回到的页面位置
	private TextView title_tv;// 标题
	// 加载页面
	private WebView webView;
	private PullToRefreshWebView mPullRefreshWebView;// 刷新控件
	// 取登录用户的ID
	private SharedPreferences preferencesUser;
	/**
	 * Read once in initView; a login made after this screen opens is not seen until a new instance
	 * reads the preferences again.
	 */
	private String userId;
	private Integer uID = null;
	// 微信
	private IWXAPI api_weixi;
	// 分享菜单
	private PopupWindow popupWindow;
	private View popupWindow_menu;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG_LOG, "onCreate");
		com.tencent.mm.sdk.platformtools.Log.v(TAG_LOG, "onCreate");
		setScreen();
		setContentView(R.layout.inform_detail_layout);
		getIntentData();
		initView();
		addActivity(this);
	}
	@Override
	protected void onRestart() {
		Log.v(TAG_LOG, "onRestart method");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.v(TAG_LOG, "onResume method");
		com.tencent.mm.sdk.platformtools.Log.v(TAG_LOG, "onResume method");
		super.onResume();
	}
	@Override
	protected void onStop() {
		Log.v(TAG_LOG, "onStop method");
		super.onStop();
	}
	// 取传过来的值
	private void getIntentData() {
		// These three extras are exactly the ones getWebLink puts on the intents it uses to start
		// this activity again for a linked page.
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("goPage");
		pageNumber = intent.getIntExtra("popPageNumber", 0);
		Log.v("title",title);
		Log.v("url",url);
	}

	/**
	 * Wires everything before the first load: the WeChat API that sendWeiXin uses, the stored user
	 * id that getWebLink needs, the WebView settings, the page callbacks, refresh and the back
	 * button.
	 */
	private void initView() {
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(title);
		// 微信实例
		api_weixi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		// 取登陆用的ID
		preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME,
				Context.MODE_PRIVATE);
		userId = preferencesUser.getString("userID", null);

		server_bg = (ImageView) this.findViewById(R.id.server_bg);
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_inform);
		webView = mPullRefreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webView.getSettings().setSupportZoom(false);
		webView.requestFocus();
		// No cache, so every reload and every refresh fetches fresh content from the server.
		webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);

		// JS接口只给本应用的页面
		if (isOwnPage(url)) {
			webView.addJavascriptInterface(getHtmlObject(), "android");
		}
		// The WebViewClient is set only after loadUrl, so its callbacks take over from that point
		// on.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				bridgeOwnPagesOnly(view, url, getHtmlObject());
				// Returning false lets the WebView load the link itself; the call before it only
				// decides whether the bridge is offered to that URL.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On any load error the bundled error page replaces the content, and a toast is
				// also shown.
				view.loadUrl("file:///android_asset/error.html");
				showMsg("加载失败");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				server_bg.setVisibility(View.GONE);
				// The cover is hidden once any page finishes, and the refresh mode ends here.
				flag = 0;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// During a pull refresh (flag 1) the cover stays hidden, so the old content
				// remains visible while the page reloads.
				if (flag == 1)
					server_bg.setVisibility(View.GONE);
				else
					server_bg.setVisibility(View.VISIBLE);
			}
		});
		// 下拉刷新
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				flag = 1;
				webView.reload();
			}
		});
		// 黑色标标题栏按钮设置
		Button black = (Button) this.findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 21 is set when this screen is the comment page, so the caller's
				// onActivityResult (request 100) tells its page to refresh the comment count.
				if (title_tv.getText().equals("评论")) {
					Intent mIntent = new Intent();
					setResult(21, mIntent);
				}
				// With a depth of 2 and five tracked activities, finishActivity closes entries 5
				// to 3; with no depth, only the last entry, taken to be this screen, is dropped
				// from the list.
				if (pageNumber != 0){// 回到哪一页 
					finishActivity(pageNumber);
				} else {
					// 删除当前页面
					activityList.remove(activityList.size() - 1);
				}
				finish();
				closeAmin();
			}
		});
		black.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}

	/**
	 * Request code 100 is used both for comment-titled pages and for NewsCommentActivity; on
	 * return, the page's own updateCommCount script is called whatever the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			com.tencent.mm.sdk.platformtools.Log.v("onActivityResult",
					"返回调用onActivityResult方法");
			webView.loadUrl("javascript:updateCommCount()");
		}
	}

	/**
	 * Each call builds a new anonymous bridge object; its public methods run on the WebView's
	 * bridge thread, not on the UI thread.
	 */
	@JavascriptInterface
	private Object getHtmlObject() {
		Object insertObj = new Object() {			
			private Intent intent;

			@JavascriptInterface
			public void getWebAlert(String alertStr) {
				showMsg(alertStr);
			}

			// Unwinds the activity stack to the given depth, as described in finishActivity.
			@JavascriptInterface
			public void goBack(int popPageNumber) {
				Log.v("popPageNumber", popPageNumber + "");
				Log.v("ArrayList", activityList.size() + "");
				finishActivity(popPageNumber);
			}

			@JavascriptInterface
			public void getSms(String smsStr) {
				Uri smsUri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
				it.putExtra("sms_body", smsStr);
				startActivity(it);
				closeAmin();
			}

			// 微信分享
			@JavascriptInterface
			public void getsharehy(String tit, String cont, String urls) {
				Log.v("分享微信1", tit);
				Log.v("分享微信2", cont);
				Log.v("分享微信3", String.valueOf(urls));
				// A null or empty link is replaced with two spaces before sendWeiXin puts it into
				// the webpage object, so the link is never null. The message goes to a chat, not
				// the timeline.
				if (urls == null || urls.equals("")) {
					urls = "  ";
				}
				sendWeiXin(InformDetailActivity.this, cont, tit, urls, false);
				closeAmin();

			}

			@JavascriptInterface
			public void getWebLink(String goTitle, int goType, String goPage,
					String jsonStr, int popPageNumber, int needLogin) {
				// Only goType 3 opens a page; any other type is ignored silently.
				Log.v("detail", needLogin + "");
				String separator;// 参数连接方式 & ？
				// 跳转到新的页面
				if (goType == 3) {
					// 登录
					if (needLogin == 1) {
						// 还未登录 进入登录界面
						if (userId == null) {
							// When a login is needed but no user id is stored, the whole request
							// is packed into a PageInfo under SER_KEY and handed to
							// UserLoginActivity instead.
							PageInfo pageInfo = new PageInfo(goTitle, goType,
									goPage, jsonStr, popPageNumber, needLogin);
							intent = new Intent(InformDetailActivity.this,
									UserLoginActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable(SER_KEY, pageInfo);
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							// 已登录 进入页面
							intent = new Intent();
							// 判断URL是否有参数 决定添加？或& 参数连接方式
							if (goPage.indexOf('?') > -1)
								separator = "&";
							else
								separator = "?";
							// uid混淆
							if (userId != null && isOwnPage(goPage)) {
								// The stored id is appended only to the app's own pages. For
								// example, id "10" gives 10 × 429 + 37529 = 41819, which is added
								// as smrxi=41819 after "?" (or "&" if the URL already has a
								// query).
								uID = new Integer(userId);
								uID = uID * 429 + 37529;
								goPage = goPage + separator + "smrxi=" + uID;
							}
							com.tencent.mm.sdk.platformtools.Log
									.v(goTitle, goPage + needLogin);
							intent.putExtra("title", goTitle);
							intent.putExtra("goPage", goPage);
							intent.putExtra("popPageNumber", popPageNumber);
							intent.setClass(getApplicationContext(),
									InformDetailActivity.class);
							// A page titled "评论" opens for result 100, so that returning from it
							// triggers updateCommCount on this page.
							if (goTitle.equals("评论")) {
								startActivityForResult(intent, 100);
							} else {
								startActivity(intent);
							}
						}
						// 不登录
					} else {
						// Same as the logged-in branch: the id is still appended when it is
						// present, but its absence does not block navigation.
						intent = new Intent();
						if (goPage.indexOf('?') > -1)
							separator = "&";
						else
							separator = "?";
						if (userId != null && isOwnPage(goPage)) {
							uID = new Integer(userId);
							uID = uID * 429 + 37529;
							goPage = goPage + separator + "smrxi=" + uID;
						}
						com.tencent.mm.sdk.platformtools.Log
								.v(goTitle, goPage + needLogin);
						intent.putExtra("title", goTitle);
						intent.putExtra("goPage", goPage);
						intent.putExtra("popPageNumber", popPageNumber);
						intent.setClass(getApplicationContext(),
								InformDetailActivity.class);
						if (goTitle.equals("评论")) {
							startActivityForResult(intent, 100);
						} else {
							startActivity(intent);
						}
					}
				}
			}

			@JavascriptInterface
			public void showImage(String imageUrl) {
				com.tencent.mm.sdk.platformtools.Log.v(TAG_LOG, imageUrl);
				Intent mIntent = openActivity(ImageZoomActivity.class);
				// The image is downloaded on the bridge thread and re-encoded as a JPEG at quality
				// 100. The bytes are passed to ImageZoomActivity in the "bitmap" extra.
				Bitmap mBitmap = IoTools.getHttpImage(imageUrl);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				mIntent.putExtra("bitmap", bitmapByte);
				startActivity(mIntent);
			}

			@JavascriptInterface
			public void getComment(String comType, String newsId) {
				Intent intent = openActivity(NewsCommentActivity.class);
				intent.putExtra("newsId", newsId);
				startActivityForResult(intent, 100);
			}

			@JavascriptInterface
			public void getshare(final String title, final String content,
					final String url) {

				// weiBoMsg is passed as null, so the Tencent and Sina buttons send a null
				// "content" extra and only the URL.
				Log.v("getshare()", String.valueOf(url));
				// 接口在后台线程调用，弹出窗口要在UI线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// showShareMenu must run first, because it creates the popupWindow field
						// that the next two lines style and show.
						showShareMenu(title, content, null, url);
						popupWindow.setAnimationStyle(R.style.PopupAnimation);
						popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
					}
				});
			}
		};
		return insertObj;
	}

	/**
	 * Finishes activities from the top of the shared list down to the given depth. For example,
	 * with size 4 and popPageNumber 1, indexes 3, 2 and 1 are removed and finished. A depth equal
	 * to or above the size closes nothing.
	 */
	@Override
	public void finishActivity(int popPageNumber) {
		Log.v("popPageNumber", pageNumber + "");
		for (int i = activityList.size(); i > popPageNumber; i--) {
			Activity activity = (Activity) activityList.get(i - 1);
			Log.v("goback", activity.getClass() + "");
			activityList.remove(i - 1);
			activity.finish();
		}
		closeAmin();
	}

	private void showShareMenu(final String title, final String weixinMsg,
			final String weiBoMsg, final String url) {

		// Inflates a new menu and popup on each call and overwrites the popupWindow field, which
		// every button handler dismisses before it acts.
		popupWindow_menu = this.getLayouInflater(getApplicationContext())
				.inflate(R.layout.share_menu, null);
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		ImageView but_tx = (ImageView) popupWindow_menu.findViewById(R.id.iv_tx);
		but_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The Tencent and Sina buttons both start ShareSendActivity; they differ only in
				// the flag value given to openActivityFlags.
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
				sendWeiXin(InformDetailActivity.this, weixinMsg, title, url,
						true);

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
		// 微信
		ImageView but_wx = (ImageView) popupWindow_menu
				.findViewById(R.id.iv_frend_detail);
		but_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				sendWeiXin(InformDetailActivity.this, weixinMsg, title, url,
						false);

			}
		});
		Button but_cancel = (Button) popupWindow_menu
				.findViewById(R.id.bt_cancel);
		but_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Focusable and touchable outside, with a background drawable set, so a tap outside or the
	 * back key dismisses the menu.
	 */
	protected PopupWindow getPopupWindowMenu(View pLayout) {
		PopupWindow popupWindow = new PopupWindow(pLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}
	/**
	 * @param text 需要分享的内容
	 * @param title 标题
	 * @param wurl 需要分享的Url
	 */
	public void sendWeiXin(Context context, String text, String title,
			String wurl, Boolean isTimelineCb) {
		// 将该应用的appId注册到微信
		api_weixi.registerApp("YOUR_WEIXIN_APP_ID");
		String webXinUrl = Constant.webXinUrl;
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpageObject = new WXWebpageObject();

		// The WeChat message is a webpage card: this link, with the title, the description text
		// and the app logo as its thumbnail.
		webpageObject.webpageUrl = wurl; // 这里是URL

		// isTimelineCb chooses the scene below: true posts to the timeline (the "朋友圈" button),
		// false sends to a chat.
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		mediaMessage.title = title; // 标题
		mediaMessage.description = text; // 内容
		// 这里换上应用自己的头像
		InputStream is = this.getResources().openRawResource(R.drawable.logo108);
		Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
		mediaMessage.thumbData = Util.bmpToByteArray(mBitmap, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction字段用于唯一标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享到朋友圈或分享给好友
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession; // 分享的类型
		req.message = mediaMessage; // 将Media放入
		// 调用api接口发送数据到微信
		api_weixi.sendReq(req);
		// Passes this activity's launch intent to the SDK with this class as the handler, whose
		// onReq and onResp do nothing.
		api_weixi.handleIntent(getIntent(), this); // 处理微信回调

	}

	/**
	 * Both WeChat callbacks are empty, so the outcome of a share is never acted on.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key repeats the title-bar button's steps: the comment result, the stack trim or
		// the removal of the last entry, then finish and the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (title_tv.getText().equals("评论")) {
				Intent mIntent = new Intent();
				setResult(21, mIntent);
			}
			if (pageNumber != 0){// 回到哪一页 
				finishActivity(pageNumber);
			} else {
				// 删除当前页面
				activityList.remove(activityList.size() - 1);
			}
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
}
