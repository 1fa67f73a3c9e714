/*
 * Shows a web page in an embedded WebView, with an optional JavaScript bridge, and offers Weixin
 * and Weibo sharing from a bottom popup. onCreate reads the title and target address from the
 * launching intent, then initView gates the bridge and the user-ID query parameter on isOwnPage
 * and loads the page. Page scripts reach back through the getHtmlObject methods: they can show a
 * message, open another instance of this activity, or open the share popup. The share popup's
 * buttons either start ShareSendActivity or build and send a Weixin webpage request through
 * api_weixi.
 */
package com.renlelix.jz12345.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Constant;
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

import java.io.InputStream;

public class LifeServerActivitys extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG_LOG = "LifeServerActivitys";
    private WebView webView;
    private IWXAPI api_weixi;
    private TextView title;
    private String activityTitle;
    /**
     * Starts empty but is replaced by the intent's goPage extra in getIntentData, and may then get
     * the encoded user ID appended before loading.
     */
    private String goPageurl = "";
    /**
     * Shared between showShareMenu, which creates it, and the bridge's getshare and each button
     * handler, which show or dismiss it; it is rebuilt on every share request.
     */
    private PopupWindow popupWindow;
    private View popupWindow_menu;
    private Intent mIntent;
    private ImageView server_bg;
    private Button black_title;
    private SharedPreferences preferencesUser;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initView, because initView reads activityTitle and
        // goPageurl.
        super.onCreate(savedInstanceState);
        setScreen();
        getIntentData();
        setContentView(R.layout.lifeserver_layout);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.life_server_webview);
        title = (TextView) findViewById(R.id.title_tv);
        title.setText(activityTitle);

        server_bg = (ImageView) findViewById(R.id.server_bg);

        black_title = (Button) findViewById(R.id.black_title);

        // 获取微信对象
        api_weixi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // 使用默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 添加JS事件（JS接口和用户ID只给本应用的页面）
        boolean ownPage = isOwnPage(goPageurl);
        // The same isOwnPage result also decides whether the user ID is appended below, so pages
        // outside the app get neither the bridge nor the ID.
        if (ownPage) {
            webView.addJavascriptInterface(getHtmlObject(), "android");
        }

        preferencesUser = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
        userId = preferencesUser.getString("userID", null);
        if(userId != null && ownPage){
            // The stored ID must be a decimal integer string, or the Integer constructor throws.
            Integer uID = new Integer(userId);
            // 对用户ID做简单变换后附加到地址
            uID = uID * 429 + 37529;
            // The separator depends on whether a query string already exists: "a.html" becomes
            // "a.html?smrxi=38387", and "a.html?x=1" becomes "a.html?x=1&smrxi=38387".
            goPageurl += (goPageurl.indexOf('?') > -1 ? "&" : "?") + "smrxi=" + uID;
        }
        webView.loadUrl(goPageurl);

        // The client is set after loadUrl is called; its callbacks still apply to the load,
        // because loadUrl only starts an asynchronous load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the new address itself, so the bridge
                // check runs on every navigation rather than only on the first page.
                bridgeOwnPagesOnly(view, url, getHtmlObject());
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a bundled asset page and also shows a message.
                view.loadUrl("file:///android_asset/error.html");
                showMsg("加载失败");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // server_bg serves as a loading cover: onPageStarted shows it and onPageFinished
                // hides it.
                server_bg.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                server_bg.setVisibility(View.VISIBLE);
            }
        });

        black_title.setVisibility(View.VISIBLE); // 显示标题返回按钮
        // 添加标题返回事件
        black_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏输入法面板
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                // closeAmin runs after finish, so any exit transition it sets applies to this
                // activity closing.
                closeAmin();
            }
        });
        black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but)); // 返回按钮
        black_title.setText(getResources().getString(R.string.black_but));
    }

    /**
     * 获取传递进来的数据
     */
    private void getIntentData(){
        Intent intent = getIntent();
        activityTitle = intent.getStringExtra("goTitle");
        goPageurl = intent.getStringExtra("goPage");
    }

    /**
     * 创建javascript监控对象
     */
    private Object getHtmlObject() {
        // Only methods marked @JavascriptInterface can be called from page scripts, under the name
        // "android" set in initView.
        Object insertObj = new Object(){
            @JavascriptInterface
            public void getWebAlert(final String alertStr) {
                showMsg(alertStr);
            }
            @JavascriptInterface
            public void getWebLink(final String goTitle, final String goType, final String goPage, final String jsonStr) {
                Log.v(TAG_LOG, goPage);
                // 只有类型"3"会打开新页面
                if (goType.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("goTitle", goTitle);
                    intent.putExtra("goPage", goPage);
                    intent.putExtra("jsonStr", jsonStr);
                    // Opens a new copy of this activity; its getIntentData reads only goTitle and
                    // goPage, so the jsonStr extra is not read there.
                    intent.setClass(getApplicationContext(), LifeServerActivitys.class);
                    startActivity(intent);
                }
            }
            @JavascriptInterface
            public void getshare(final String title, final String content, final String url) {
                // 接口在后台线程调用，弹出窗口要在UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareMenu(title, content, null, url);
                        // showShareMenu must run first, because it is what assigns popupWindow.
                        popupWindow.setAnimationStyle(R.style.PopupAnimation);
                        popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                    }
                });
            }

        };
        return insertObj;
    }

    /**
     * 分享对话框设置
     */
    private void showShareMenu(final String title, final String weixinMsg, final String weiBoMsg,
                               final String url) {
        // Inflates a fresh menu layout on each call and wires its five buttons to the title,
        // message and URL passed in.
        popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(R.layout.share_menu, null);
        popupWindow = getPopupWindowMenu(popupWindow_menu);
        // 添加腾讯微博事件
        ImageView but_tx = (ImageView) popupWindow_menu.findViewById(R.id.iv_tx);
        but_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The Tencent and Sina buttons both start ShareSendActivity and differ only in the
                // flag argument, 1 here and 0 for Sina.
                mIntent = openActivityFlags(ShareSendActivity.class, 1);
                mIntent.putExtra("url", url);
                // The only caller, getshare, passes null for weiBoMsg, so this content extra is
                // null.
                mIntent.putExtra("content", weiBoMsg);
                startActivity(mIntent);
            }
        });

        // 添加微信朋友圈事件
        ImageView but_wx_f = (ImageView) popupWindow_menu.findViewById(R.id.iv_vx_f);
        but_wx_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                LifeServerActivitys.this.sendWeiXin(LifeServerActivitys.this, weixinMsg, title,
                        url, true);
            }
        });

        // 添加新浪微博事件
        ImageView but_sina = (ImageView) popupWindow_menu.findViewById(R.id.iv_sina);
        but_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mIntent = openActivityFlags(ShareSendActivity.class,
                        0);
                mIntent.putExtra("content", weiBoMsg);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            }
        });

        // 添加微信事件
        ImageView but_wx = (ImageView) popupWindow_menu.findViewById(R.id.iv_frend_detail);
        but_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sendWeiXin(LifeServerActivitys.this, weixinMsg, title, url, false);
            }
        });

        // 添加取消事件
        Button but_cancel = (Button) popupWindow_menu.findViewById(R.id.bt_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 分享对话框设置
     */
    protected PopupWindow getPopupWindowMenu(View pLayout) {
        // The final true makes the popup focusable, so it receives the back key and outside
        // touches that dismiss it.
        PopupWindow popupWindow = new PopupWindow(pLayout, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;

    }

    /**
     * 微信分享
     */
    void sendWeiXin(Context context, String text, String title, String url, Boolean isTimelineCb) {
        // 将应用注册到微信
        api_weixi.registerApp("YOUR_WEIXIN_APP_ID");
        String webXinUrl = Constant.webXinUrl;
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the page URL supplied by the script, not the current WebView address.
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        // 分享缩略图
        InputStream is = getResources().openRawResource(R.drawable.logo108);
        Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
        // The app logo is encoded as the thumbnail; the true argument lets the helper recycle the
        // bitmap after encoding.
        msg.thumbData = Util.bmpToByteArray(mBitmap, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // A true flag posts to the moments timeline; false sends to a chat session.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        req.message = msg;
        api_weixi.sendReq(req);
        // Passes this activity's own launching intent to the API as the handler input, with this
        // activity as the event handler.
        api_weixi.handleIntent(getIntent(), this);
    }

    /**
     * Called by the API for requests from Weixin; it does nothing here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Called by the API for share results; it does nothing here, so success or failure is not
     * reported.
     */
    @Override
    public void onResp(BaseResp resp) {

    }
}
