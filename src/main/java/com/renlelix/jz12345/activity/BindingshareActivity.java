/*
 * Lets the user link or unlink two microblog sharing accounts, keeping their access tokens in the
 * private "shareAccess" preferences. initView reads the stored tokens to label each button, and
 * onClick either clears a stored token or starts authorization. Sina authorization goes through
 * the Weibo SDK dialog and returns to AuthDialogListener, while Tencent authorization opens
 * OAuthV2AuthorizeWebView and the result comes back in onActivityResult. Both success paths store
 * the token through saveAccessTokenAndSecret and then post a message to handler, which switches
 * the button to the cancel label and shows a success toast.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.utility.ShareUtil;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class BindingshareActivity extends BaseActivity implements View.OnClickListener{

	private static final String Util = null;
	private TextView sina_bind;
	private TextView tengxun_bind;
	private Weibo mWeibo_sina;
	/**
	 * Set to true when the Sina token is cleared and to false when authorization starts; it is
	 * only read by a log line in AuthDialogListener.onComplete.
	 */
	private Boolean sina_out_tag = false;
	private TAPI tAPI;
	private OAuthV2 oAuth;
	/**
	 * Static, so it is shared by every instance of this activity; it is replaced on each completed
	 * Sina authorization, even one whose session is not valid.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Opened once in initView and used by onClick for unbinding; saveAccessTokenAndSecret opens
	 * its own handle to the same file.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor  editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.binding_share);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		sp= getSharedPreferences("shareAccess", MODE_PRIVATE);
		editor= sp.edit();
		//标题栏
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.share));
		Button black=(Button)findViewById(R.id.black_title);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		sina_bind=(TextView)findViewById(R.id.sina_bind);
		sina_bind.setOnClickListener(this);
		tengxun_bind=(TextView)findViewById(R.id.tengxun_bind);
		tengxun_bind.setOnClickListener(this);
		
		String sinaToken=sp.getString("sinaAccessToken", null);
		String tencentToken=sp.getString("tencentAccessToken", null);
		
		// Any non-null stored value, an empty string included, gets the cancel label here, while
		// onClick also requires the value to be non-empty before it treats the account as bound.
		if(sinaToken!=null)
			sina_bind.setText("取消");
		else
			sina_bind.setText("绑定");
		if(tencentToken!=null)
			tengxun_bind.setText("取消");
		else
			tengxun_bind.setText("绑定");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.sina_bind:
			String sinaToken=sp.getString("sinaAccessToken", null);
			// Unbinding puts null for both keys, which SharedPreferences.Editor treats as removal,
			// so later getString calls return null and the button reads bind again.
			if(sinaToken!=null&&!sinaToken.equals(""))
			{
				sina_out_tag=true;
				editor.putString("sinaAccessToken",null);
				editor.putString("sinaExpiresIn",null);
				editor.commit();
				showMsg("注销成功");
				sina_bind.setText("绑定");
			}
			else
			{
				
				// The SDK instance is built from the app key and redirect URL, and authorize shows
				// its login dialog; the outcome arrives in one of AuthDialogListener's four
				// callbacks.
				mWeibo_sina = Weibo.getInstance("YOUR_SINA_APP_KEY","http://www.sina.com");
				mWeibo_sina.authorize(BindingshareActivity.this,new AuthDialogListener());
				sina_out_tag=false;
			}
			break;
		case R.id.tengxun_bind:
			String tencentToken=sp.getString("tencentAccessToken", null);
			if(tencentToken!=null&&!tencentToken.equals(""))
			{
				// Only the token key is removed here, and the expires_in, open_id and open_key
				// entries written by saveAccessTokenAndSecret stay in the file.
				editor.putString("tencentAccessToken",null);
				editor.commit();
				showMsg("注销成功");
				tengxun_bind.setText("绑定");
			}
			else
			{
				startToTecentOauth();
			}
			break;
		case R.id.black_title://返回
			finish();
			closeAmin();
		}

		
	}
	
	/**
	 * Receives the Sina dialog outcome: on success it stores the token and posts message 0, and on
	 * error, cancel or exception it only shows a toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.i("sysout", "sina_out_tag"+String.valueOf(sina_out_tag));
        	// Starts cookie syncing and then removes every cookie held by the WebView
        	// CookieManager before the token is read.
        	CookieSyncManager.createInstance(getApplicationContext());    
            CookieSyncManager.getInstance().startSync();   
            CookieManager.getInstance().removeAllCookie();
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            accessToken = new Oauth2AccessToken(token, expires_in);
            // When the session is not valid, nothing is saved and no message is posted, so the
            // button keeps the bind label.
            if (accessToken.isSessionValid()) {
                Log.i("sysout", "isSessionValid");
                saveAccessTokenAndSecret(token,expires_in,null,null,ShareUtil.SHARE_SINA);
                handler.sendEmptyMessage(0);
            }
        }
        
        @Override
        public void onError(WeiboDialogError e) {
            Toast.makeText(BindingshareActivity.this,
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("sysout", "Auth error "+e.getMessage());
            
        }

        @Override
        public void onCancel() {
            Toast.makeText(BindingshareActivity.this, "Auth cancel",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(BindingshareActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("sysout", "Auth exception "+e.getMessage());
        }

    }
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. What
	 * 0 updates the Sina button and what 1 updates the Tencent button.
	 */
	private Handler handler= new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
		     case 0:
		    	 sina_bind.setText("取消");
		    	 showMsg("绑定成功");
		    	 break;
		     case 1:
		    	 tengxun_bind.setText("取消");
		    	 showMsg("绑定成功");
			}
		}
	};
	private void startToTecentOauth() {
		try {
			// The OAuth object carries the callback URL, client id and secret into the web view as
			// a serializable extra, and it comes back filled in through onActivityResult.
			oAuth = new OAuthV2( ShareUtil.oauthCallback);
			oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
			oAuth.setClientSecret("YOUR_TENCENT_CLIENT_SECRET");
			OAuthV2Client.getQHttpClient().shutdownConnection();
			Intent intent_tencent = new Intent(BindingshareActivity.this, OAuthV2AuthorizeWebView.class);
			intent_tencent.putExtra("oauth", oAuth);
			// Request code 2 must match the check in onActivityResult.
			startActivityForResult(intent_tencent,2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 together with result code 2 is handled; any other result, such as
		// the user backing out of the web view, is ignored.
		if(requestCode==2&&resultCode==2)
		{
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			// Only status 0 counts as a successful authorization; for any other status nothing is
			// saved or shown.
			if(oAuth.getStatus()==0){
				String token= oAuth.getAccessToken();
				String expires_in=oAuth.getExpiresIn();
				String openID=oAuth.getOpenid();
				Log.i("sysout", "openID "+openID);
				// open_key is passed as null, so the Tencent branch below removes any stored
				// open_key.
				saveAccessTokenAndSecret(token,expires_in,openID,null,ShareUtil.SHARE_TECENT);
				handler.sendEmptyMessage(1);
		}
		}
	}  
	/**
	 * 保存分享授权信息。
	 */
	 private void saveAccessTokenAndSecret(String oauthToken, String expires_in ,String open_id,String open_key,int shareTag) {
	        // This is the same "shareAccess" file that initView reads.
	        SharedPreferences sp = getSharedPreferences("shareAccess", MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        // shareTag chooses the key set, and any value other than the two ShareUtil constants
	        // writes nothing.
	        switch (shareTag) {
	            // 新浪
	            case ShareUtil.SHARE_SINA:
	                
	                // The Sina branch skips null arguments and keeps the stored values, while the
	                // Tencent branch puts all four and so removes the keys whose value is null.
	                if (oauthToken != null) {
	                    editor.putString("sinaAccessToken", oauthToken);
	                }
	                if (expires_in != null) {
	                    editor.putString("sinaExpiresIn", expires_in);
	                }
	                editor.commit();
	                break;
	            // 腾讯
	            case ShareUtil.SHARE_TECENT:
	                editor.putString("tencentAccessToken", oauthToken);
	                editor.putString("expires_in", expires_in);
	                editor.putString("open_id", open_id);
	                editor.putString("open_key", open_key);
	                editor.commit();
	                break;
	        }
	    }

}
