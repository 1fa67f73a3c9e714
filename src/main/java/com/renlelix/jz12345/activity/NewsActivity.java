/*
 * Shows a news page fetched as HTML inside a pull-to-refresh WebView and connects the page's
 * JavaScript to native screens. getNewList fetches on a worker thread guarded by runing, stores
 * the ResultInfo in mInfo and posts message 100. handler then loads the HTML and registers the
 * object from getHtmlObject under the name "android". Page scripts can open an image viewer for an
 * entry of mArrayList, open the comment screen for a result, or open a share menu whose buttons
 * start ShareSendActivity or send a web page message to WeChat. When the comment screen returns
 * result code 21, onActivityResult calls updateCommCount in the page.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.NewsInfoImp;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.model.ResultInfo;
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
import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler{
	private WebView 				   webView;
	private ImageView 				   image;
	private HashMap<String, Bitmap>    imageBitmap;
	private IWXAPI 					   api_weixi;//微信操作类
	private	Intent 			           mIntent;// 界面传递跳转类
	private PopupWindow                popupWindow;// 分享PopupWindow
	private View 					   popupWindow_menu;//分享图层
	private NewsInfoImp            mImp;
	private NewsInfoImp            mNews;
	/**
	 * Written by the worker thread and read by handler after message 100; null is treated as a
	 * failed fetch.
	 */
	private ResultInfo   mInfo;
	/**
	 * Taken from mInfo on each successful load. showImage reads its entries as image URL strings,
	 * by position.
	 */
	private ArrayList mArrayList;
	private PullToRefreshWebView       mPullRefreshWebView;     	//可刷新新闻详细
	private RelativeLayout re_zoom_news;

	private ProgressDialog   mProgressDialog; // 声明进图条Dialog
	private int index;
	
	private SharedPreferences          mSharedPreferencesInfo;//保存应用程序本地信息
	private SharedPreferences          mSharedUser;           //保存应用登录用户信息
	
	/**
	 * Keeps a second fetch from starting while one is still running, whether it was triggered by
	 * onCreate or by a pull refresh.
	 */
	private boolean runing=false;
	private HashMap<String, String> shareConent=new HashMap<String, String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.news_layout);
		initView();
		// Must follow initView, because getNewList uses mImp and the dialog helpers on views
		// created there.
		getNewList();
	}

	/**
	 * @初始化
	 **/
	private void initView() {
		imageBitmap=new HashMap<String, Bitmap>();
		//新闻详情
		mPullRefreshWebView=(PullToRefreshWebView)findViewById(R.id.pull_refresh_news_webview);
		webView=mPullRefreshWebView.getRefreshableView(); 
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Does nothing if a fetch is already running.
				getNewList();//刷新
				webView=mPullRefreshWebView.getRefreshableView();//重新获取webview
			}
		});
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		
		// The third argument, false, turns off the SDK's signature check for this client.
		api_weixi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		
		mImp=new NewsInfoImp();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * @请求资讯
	 **/
	private void getNewList() {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();	
			runing=true;
			Thread thread=new Thread(){
				@Override
				public void run() {
					// Blocking call, kept off the main thread; its result is passed only through
					// mInfo and the message.
					mInfo=	mImp.GetNewsHtml();					
					Message msg=new Message();
				    msg.what=100;
				    handler.sendMessage(msg);					
				}
			};
			thread.start();
		}
		
	}
	
    private Handler handler=new Handler(){
    	@Override
			public void handleMessage(Message msg) {
				// Cleared before the result is checked, so a failed fetch can be retried by
				// pulling again.
				runing =false;
				mProgressDialog.dismiss();
				switch (msg.what) {
				case 100:
					if (mInfo!=null) {
						mArrayList=mInfo.getmDataList();
						
						// JavaScript must be on for the page to call the bridge object registered
						// below.
						webView.getSettings().setJavaScriptEnabled(true);
						webView.requestFocus();
						// The content is loaded from memory as UTF-8 HTML rather than fetched by
						// the WebView.
						webView.loadDataWithBaseURL("", mInfo.getContent(), "text/html", "utf-8", "");
					    // Page scripts reach the methods of getHtmlObject through this name, for
					    // example android.showImage("0").
					    webView.addJavascriptInterface(getHtmlObject(), "android");
					}else{
						showMsg("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
					}
					break;
				}
    	}
    };
    
  //分享popwindow
  		private void showShareMenu(final String title,final String weixinMsg,final String weiBoMsg, final String url) {
  			// A new menu view, popup and listener set are built on every call, and popupWindow
  			// always refers to the latest one.
  			popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(R.layout.share_menu, null);
  			popupWindow = getPopupWindowMenu(popupWindow_menu);
  			ImageView but_tx=(ImageView)popupWindow_menu.findViewById(R.id.iv_tx);
  			but_tx.setOnClickListener(new View.OnClickListener() {
  				@Override
  				public void onClick(View v) {
  					popupWindow.dismiss();
  					// The two ShareSendActivity buttons differ only in the flag passed here, 1
  					// here and 0 for the other button; both send "url" and the weibo text.
  					mIntent = openActivityFlags(ShareSendActivity.class, 1);
  					mIntent.putExtra("url",url);
  					mIntent.putExtra("content", weiBoMsg);
  					startActivity(mIntent);
  				}
  			});
  			//微信朋友圈
  			ImageView but_wx_f=(ImageView)popupWindow_menu.findViewById(R.id.iv_vx_f);
  			but_wx_f.setOnClickListener(new View.OnClickListener() {
  				@Override
  				public void onClick(View v) {
  					popupWindow.dismiss();					
  					// true selects the WeChat timeline scene; the plain WeChat button below passes
  					// false for a chat session.
  					sendWeiXin(NewsActivity.this,weixinMsg,title,url,true);	
  				}
  			});		
  			//新浪微博
  			ImageView but_sina=(ImageView)popupWindow_menu.findViewById(R.id.iv_sina);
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
  			//微信
  			ImageView but_wx=(ImageView)popupWindow_menu.findViewById(R.id.iv_frend_detail);
  			but_wx.setOnClickListener(new View.OnClickListener() {
  				@Override
  				public void onClick(View v) {
  					popupWindow.dismiss();
  					
  					sendWeiXin(NewsActivity.this,weixinMsg,title,url,false);
  				}
  			});
  			
  			
  			Button but_cancel=(Button)popupWindow_menu.findViewById(R.id.bt_cancel);
  			but_cancel.setOnClickListener(new View.OnClickListener() {
  				
  				@Override
  				public void onClick(View v) {
  					popupWindow.dismiss();
  				}
  			});
  		}
  		protected PopupWindow getPopupWindowMenu(View pLayout) {
  			// The true argument makes the popup focusable. Together with the background drawable
  			// set below, this lets a touch outside the popup dismiss it.
  			PopupWindow pop=new PopupWindow(pLayout, WindowManager.LayoutParams.MATCH_PARENT,
  					WindowManager.LayoutParams.WRAP_CONTENT,true);
  			pop.setOutsideTouchable(true);// 点击外部消失
  			pop.setBackgroundDrawable(new BitmapDrawable());

  			return pop;
  		}
  		
  		// 微信
  		void sendWeiXin(Context context, String text, String title, String url, Boolean isTimelineCb) {
  			// The app is registered with WeChat again on every send, before the request is built.
  			api_weixi.registerApp("YOUR_WECHAT_APP_ID");
  			String webXinUrl = Constant.webXinUrl;
  			// 初始化一个WXWebpageObject对象
  			WXWebpageObject webpage = new WXWebpageObject();
  			webpage.webpageUrl =url;
  			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
  			WXMediaMessage msg = new WXMediaMessage(webpage);
  			msg.title = title;
  			msg.description = text;

  			InputStream is = getResources().openRawResource(R.drawable.logo108);
  			Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
  			// The logo resource becomes the thumbnail, and the true argument lets the helper
  			// recycle the bitmap once it has been converted to bytes.
  			msg.thumbData = Util.bmpToByteArray(mBitmap, true);
  			// 构造一个Req
  			SendMessageToWX.Req req = new SendMessageToWX.Req();
  			// The current time in milliseconds is used as the request's transaction string.
  			req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用与唯一标示一个请求
  			req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
  			req.message = msg;                                              // 调用api接口发送数据到微信
  			Boolean isSuccess = api_weixi.sendReq(req);
  			// Passes this activity's own launch Intent, so onReq or onResp is called back only if
  			// that Intent carries a WeChat payload.
  			api_weixi.handleIntent(this.getIntent(), this);
   			
  		}

  		@Override
  		public void onReq(BaseReq req) {
  			// Shows the request's text form in a toast.
  			showMsg("onReq" + req);
  		}
  		@Override
  		public void onResp(BaseResp resp) {
  			showMsg("onResp" + resp);
  		}
	
	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// Returns a fixed string, so a page can check that the bridge is attached.
			public String HtmlcallJava() {
				return "Html call Java";
			}
			//点击图片，调用原生js，显示原生图片
			public void showImage(final String index) {					
				// The index arrives as a decimal string; for example "2" selects the third URL in
				// mArrayList.
				int imageIndx=Integer.parseInt(index);
				String imageUrl = (String)mArrayList.get(imageIndx);
				Intent mIntent = openActivity(ImageZoomActivity.class);
				// The image is downloaded, re-encoded as JPEG at quality 100, and passed as a byte
				// array in the "bitmap" extra.
				Bitmap mBitmap =IoTools.getHttpImage(imageUrl);
				
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bitmapByte = baos.toByteArray(); 
					mIntent.putExtra("bitmap", bitmapByte); 
					startActivity(mIntent);			
			}
			public void getComment(String newsId) {
				
				Intent	intent = openActivity(NewsCommentActivity.class);
				intent.putExtra("newsId", newsId);
				// Request code 100; onActivityResult looks only at the result code when deciding
				// what to do.
				startActivityForResult(intent,100);
			}
			public void getshare(String title,String content,String url) {
				// The weibo text is passed as null, so both ShareSendActivity buttons send a null
				// "content" extra.
				showShareMenu(title, content, null, url);
				// showShareMenu has just replaced popupWindow, so this shows the new menu at the
				// bottom of the WebView with no offset.
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
			}
		};
		return insertObj;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The comment screen returns code 21 with "newsId" and "index". For example, id "15" and
		// index 3 produce "javascript: updateCommCount(15,3)", with the id inserted without
		// quotes.
		if (21==resultCode) {
			Bundle mBundle = data.getExtras();
			String id=mBundle.getString("newsId");
			int index =mBundle.getInt("index");
			webView.loadUrl("javascript: updateCommCount("+id+","+index+")");
		}
		// The base class still receives every result, whatever its code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
