/*
 * Lets the user edit a text and post it, with a link appended, to one of two microblog services
 * picked by the starting intent's flags. The send button reads a saved token from the
 * "shareAccess" preferences; with no token it first runs that service's OAuth (the SHARE_SINA path
 * through a dialog listener, the SHARE_TECENT path through a web-view activity for result), saves
 * the token, then posts. Post outcomes reach the UI through the handler's message codes. The class
 * also handles response callbacks from the mm SDK, showing a toast for the result code.
 */
package com.renlelix.jz12345.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.utility.ShareUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @func 分享发送
 */

public class ShareSendActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler{
	private Weibo mWeibo;
	private EditText et_share_send;
	private OAuthV2 oAuth;
	private TAPI tAPI ;
	private TextView sendview_title;
	/**
	 * Static, so it is shared by every instance of this activity; it is set both by sendSinaWeibo
	 * and by the authorization listener.
	 */
	public static Oauth2AccessToken accessToken;
	private String newsUrl;
	/**
	 * Cleared after every handler message.
	 */
	private boolean runing = false;
	private Context context = this;	
	/** 文本分享到微信 */
    private IWXAPI api_weixi;
    
	private String msg="";
	private String tencentToken = null;
	private int platform = -1;
	/**
	 * A Handler built with no arguments runs messages on the thread that created the activity.
	 * Codes 0 and 1 start a post, while 101 and 102 come from the SHARE_SINA request listener as
	 * success and failure.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				sendSinaWeibo();
				break;
			case 1:
				sendTencentWeibo();
				break;
			case 101:
				showMsg("发送成功");
				break;
			case 102:
				showMsg("发送失败");
			}
			runing = false;
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_send);
		Intent mIntent = getIntent();
		if(mIntent != null){
			msg = mIntent.getStringExtra("content");
			newsUrl = mIntent.getStringExtra("url");
			// The target service arrives as the intent flags and is compared with
			// ShareUtil.SHARE_SINA and SHARE_TECENT; a value matching neither leaves the default
			// title and makes the send button do nothing.
			platform = mIntent.getFlags();
			
		}
		initView(msg);
		showTitle();
	}
	
	private void initView(String msg){
		sendview_title = (TextView) findViewById(R.id.sendview_title);
		Button but_send = (Button) findViewById(R.id.bt_send_share_send);
		but_send.setOnClickListener(this);
		Button but_cancel = (Button) findViewById(R.id.bt_cancel_share_send);
		but_cancel.setOnClickListener(this);
		et_share_send = (EditText) findViewById(R.id.et_share_send); 
		et_share_send.setText(msg);
		// startToTecentOauth and sendTencentWeibo each replace this instance with one of their
		// own.
		oAuth = new OAuthV2(ShareUtil.oauthCallback);
        oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
        oAuth.setClientSecret("YOUR_TENCENT_CLIENT_SECRET");
	}
	private void showTitle(){
		switch(platform){
		case ShareUtil.SHARE_SINA:
			sendview_title.setText("分享到SINA");
			break;
		case ShareUtil.SHARE_TECENT:
			sendview_title.setText("分享到TECENT");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.bt_send_share_send:
			switch(platform){
			case ShareUtil.SHARE_SINA:
				String sinaToken = getAccessTokenFromSharePrefrence(ShareUtil.SHARE_SINA);
				// getAccessTokenFromSharePrefrence returns null when the key was never saved, so
				// both null and empty mean no login yet.
				if(sinaToken == null || sinaToken.equals("")){
					// Authorization finishes in AuthDialogListener, which saves the token and
					// posts by sending handler message 0.
					mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",  "http://www.sina.com");
					mWeibo.authorize(context, new AuthDialogListener());
					
				}else{
					sendSinaWeibo();
				}
				break;
			case ShareUtil.SHARE_TECENT:
				String tencentToken = getAccessTokenFromSharePrefrence(ShareUtil.SHARE_TECENT);
				if (tencentToken == null || tencentToken.equals("")){
					startToTecentOauth();
				}else{
					sendTencentWeibo();
				}
				break;
			}
			
			break;
		case R.id.bt_cancel_share_send:
			finish();
			break;
		}
		
	}
	private void sendSinaWeibo(){
		SharedPreferences sp = getSharedPreferences("shareAccess", MODE_PRIVATE);
		String token = sp.getString("sinaAccessToken", "");
 		String expires_in = sp.getString("sinaExpiresIn", "");
 		// Missing preferences give empty strings here, because "" is the default.
 		accessToken = new Oauth2AccessToken(token, 
 				expires_in);
 		StatusesAPI api = new StatusesAPI(accessToken);
 			// With text "abc" and url "u" the posted content is "abc点击查看：u".
 			String content = et_share_send.getText().toString()+"点击查看："+newsUrl;
		    api.update(
			content, null, null, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					Log.i("sysout", "103");
					Message msg = new Message();
					msg.what = 102;
					handler.sendMessage(msg);
				}
				@Override
				public void onError(WeiboException e) {
					Log.i("sysout", "102");
					Message msg = new Message();
					msg.what = 102;
					handler.sendMessage(msg);
				}
				@Override
				public void onComplete(String response) {
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				}
			});
		    // The request is asynchronous, so the activity closes without waiting, and the
		    // listener reports the result through handler codes 101 and 102.
		    finish();
 	}
	/**
	 * Receives the result of the SHARE_SINA authorization dialog; the failure callbacks only toast
	 * and log.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		 
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// A token that is not a valid session is neither saved nor used, so nothing is posted.
			if (accessToken.isSessionValid()) {
				//新浪微博accessToken保存到SharedPrefrence
				saveAccessTokenAndSecret(token, expires_in,null,null,ShareUtil.SHARE_SINA);
				handler.sendEmptyMessage(0);
			}
		}
 
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(context,"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			Log.i("sysout", "Auth error " + e.getMessage());
		}
 
		@Override
		public void onCancel() {
			Toast.makeText(ShareSendActivity.this, "Auth cancel", Toast.LENGTH_LONG).show();
		}
 
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth exception : " + e.getMessage(),Toast.LENGTH_LONG).show();
			Log.i("sysout", "Auth exception " + e.getMessage());
		}
	
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 2 is the one startToTecentOauth uses; result code 2 and status 0 are the
    	// only case that saves a token and posts.
    	if(requestCode == 2 && resultCode == 2){
    		oAuth = (OAuthV2) data.getExtras().getSerializable("oauth"); 	//获取授权返回的accessToken  
            if (oAuth.getStatus() == 0) {    
                String token = oAuth.getAccessToken();
                String expires_in = oAuth.getExpiresIn(); //有效时间
                String openID = oAuth.getOpenid();
                String openKey = oAuth.getOpenkey();
                Log.i("sysout", "openID "+openID);
                //腾讯微博accessToken保存到SharedPrefrence
				saveAccessTokenAndSecret(token, expires_in,openID,null,ShareUtil.SHARE_TECENT);
				sendTencentWeibo();
            }
    	}
    }
	/**
	 *  保存AccessToken和Secret
	 *  shareTag : 0 新浪微博  ；  1腾讯微博 
	 * @param oauthToken
	 * @param expires_in
	 * @param open_id
	 * @param open_key
	 * @param shareTag
	 */
	private void saveAccessTokenAndSecret(String oauthToken,String expires_in ,String open_id,String open_key,int shareTag){
 		SharedPreferences sp = this.getSharedPreferences("shareAccess", MODE_PRIVATE);
 		SharedPreferences.Editor editor = sp.edit();
 		// The SHARE_SINA branch writes only non-null values, so an earlier value stays when a new
 		// one is null. The SHARE_TECENT branch writes all four fields, and putString with a null
 		// value removes that key. commit writes synchronously before returning.
 		switch(shareTag){
 		case ShareUtil.SHARE_SINA:
 			if(oauthToken != null){
 				editor.putString("sinaAccessToken", oauthToken);
 			}
 			if(expires_in != null){
 				editor.putString("sinaExpiresIn", expires_in);	
 			}
 			editor.commit();
 			break;
 		case ShareUtil.SHARE_TECENT:
 			editor.putString("tencentAccessToken", oauthToken);
 			editor.putString("expires_in", expires_in);
 			editor.putString("open_id", open_id);
			editor.putString("open_key", open_key);
 			editor.commit();
 			break;
 		}
 			
	}
	private void startToTecentOauth(){
		try {
			oAuth = new OAuthV2(ShareUtil.oauthCallback);
            oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
            oAuth.setClientSecret("YOUR_TENCENT_CLIENT_SECRET");
		    Intent intent = new Intent(this,OAuthV2AuthorizeWebView.class);
            // The OAuthV2 object travels as a serializable extra and comes back, filled in, under
            // the same "oauth" key in onActivityResult.
            intent.putExtra("oauth",oAuth);
		    startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	//发送腾讯微博
	public void sendTencentWeibo(){
		try {
			SharedPreferences sp = this.getSharedPreferences("shareAccess", MODE_PRIVATE);
			String openid = sp.getString("open_id", "");
			String openkey = sp.getString("open_key", "");
			String tencentToken = sp.getString("tencentAccessToken", "");
			oAuth = new OAuthV2(ShareUtil.oauthCallback);
			oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
			oAuth.setClientSecret("YOUR_TENCENT_CLIENT_SECRET");
			oAuth.setAccessToken(tencentToken);
			oAuth.setOpenid(openid);
			oAuth.setOpenkey(openkey);
			tAPI = new TAPI("2.a");
		    String content = et_share_send.getText().toString()+"点击查看："+newsUrl;
		    String res = tAPI.add(oAuth, "json",content, "127.0.0.1");
		    resultRes(res);
		    tAPI.shutdownConnection();
		    finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows success only when the reply's "msg" field is exactly "ok"; any other value shows
	 * failure, and a JSON parsing error is only printed.
	 */
	private void resultRes(String res){
        JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(res);
			JSONObject j = (JSONObject)jsonParser.nextValue();
			String msg = j.getString("msg");
			if(msg.equals("ok")){
				showMsg(" 发送成功");
			}else {
				showMsg(" 发送失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 文本分享到微信的回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.i("sysout", "fgfhhjjkk");
		int result = 0;
		Log.i("sysout", "sysout "+resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			Log.i("sysout", "发送成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			Log.i("sysout", "发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Log.i("sysout", "失败");
			break;
		default:
			result = R.string.errcode_unknown;
			Log.i("sysout", "发送返回");
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	
	/**
	 *  自定义生成唯一标识符
	 *  @param type
	 *  @return 
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()): 
								type + System.currentTimeMillis();
	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}
	/**
	 * @func 从 SharedPrefrence获取已经保存的AccessToken
	 * flag : 0 新浪微博  ；  1腾讯微博 
	 * @return
	 */
	public String getAccessTokenFromSharePrefrence( int flag){
		String reString = null;
	
		SharedPreferences sp = this.getSharedPreferences("shareAccess", MODE_PRIVATE);
 		switch(flag){
 		case ShareUtil.SHARE_SINA:
 			reString  = sp.getString("sinaAccessToken", null);
 			break;
 		case ShareUtil.SHARE_TECENT:
 			reString  = sp.getString("tencentAccessToken", null);
 			break;
 		}
 		
		return reString;
	}
	

}
