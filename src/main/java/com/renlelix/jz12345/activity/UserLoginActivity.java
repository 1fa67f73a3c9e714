/*
 * Collects an account name and password, checks them on a worker thread through
 * UserInfoIN.CheckLogin, and on success stores the returned user fields in the SHARE_USERINFO_NAME
 * preferences and broadcasts OBSERVERSERVICE with Status 1. The caller decides what follows: a
 * serialized PageInfo under SER_KEY opens InformDetailActivity, and the integer carried in the
 * launching intent's flags picks a follow-up screen or a result code. The worker writes mInfo
 * before posting message 100, so the handler reads mInfo only after the call has returned, and the
 * runing flag blocks a second request while one is pending. A FINISHACTIVITY broadcast closes the
 * screen, and the receiver registered in initView is unregistered in onDestroy.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoIN;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.PageInfo;
import com.renlelix.jz12345.model.UserInfo;
import com.renlelix.jz12345.utility.MessagesBox;
import com.tencent.mm.sdk.platformtools.Log;

 public class UserLoginActivity extends BaseActivity implements View.OnClickListener{
     /**
      * Key used both to read the incoming PageInfo and to pass it on to RegisterActivity.
      */
     protected static final String SER_KEY = "com.renlelix.jz12345.model.ser";
     public SharedPreferences mSharedUserInfo,mSharedPreferencesInfo;//用于保存用户信息,或当用户信息改变时修改用户信息
     private UserInfoIN mIn;
     private ProgressDialog mProgressDialog;
     /**
      * True from the moment toLogin shows the progress dialog until the handler processes the
      * reply; while it is set, further login taps start no new request.
      */
     private boolean runing=false;
     private UserInfo mInfo;//声明用户信息Bean
     private Intent mIntent;
     private PageInfo pageInfo;
     private String status="";
     /**
      * Read from the launching intent's flags rather than from an extra, so it can be forwarded to
      * RegisterActivity with addFlags; it selects the branch of the post-login switch and is 0
      * when the caller set no flags.
      */
     private int typeTag;
     private FinishActivityReceiver receiver;
     private EditText et_Password_login, et_uerName_login;
     private TextView tv_PasswordRetrieve_login;
     /**
      * paraA and paraB are filled from user_id and channel_id in the login preferences and sent
      * with every login together with the fixed os value.
      */
     private String userName,password,os="android",paraA="",paraB="";
     private Animation shake;
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setScreen();
         setContentView(R.layout.login);
         initView();
         getIntentInfo();
     }

    private void getIntentInfo() {
        Intent intent = getIntent();
        if(intent!=null){
             typeTag = intent.getFlags();
             // Only the value noStatrtAiman has an effect: it stops result 22 from being set when
             // the user leaves with back.
             status = intent.getStringExtra("status");
             pageInfo = (PageInfo) intent.getSerializableExtra(SER_KEY);
        }
    }
     private void initView() {
         // Registered here and unregistered in onDestroy, so the two calls must stay paired for
         // every created instance.
         receiver = new FinishActivityReceiver();  
         IntentFilter filter = new IntentFilter("FINISHACTIVITY");   
         registerReceiver(receiver, filter); 
         mIn=new UserInfoImp();
         mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
         mSharedUserInfo=getSharedPreferences(SHARE_USERINFO_LOGIN, MODE_PRIVATE);
         // Both values fall back to an empty string when the keys have never been written.
         paraA=mSharedUserInfo.getString("user_id", "");
         paraB=mSharedUserInfo.getString("channel_id", "");
         // The editor writes into SHARE_USERINFO_NAME, the file the handler fills after a
         // successful login, while user_id and channel_id are read from SHARE_USERINFO_LOGIN.
         mEditor=mSharedPreferencesInfo.edit();
         //抖动动画
         shake = AnimationUtils.loadAnimation(this, R.anim.shake);
         /**注册按钮*/
         Button bt_zx_login=(Button)findViewById(R.id.bt_zx_login);
         bt_zx_login.setOnClickListener(UserLoginActivity.this);
         /**登陆按钮*/
         Button bt_dl_login=(Button)findViewById(R.id.bt_dl_login);
         bt_dl_login.setOnClickListener(UserLoginActivity.this);
         /** 设置标题*/
         TextView title_tv=(TextView)findViewById(R.id.title_tv);
         title_tv.setText(getResources().getString(R.string.login));
         /**返回黑色按钮*/
         Button black=(Button)findViewById(R.id.black_title);
         black.setVisibility(View.VISIBLE);
         black.setOnClickListener(this);
         black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
         black.setText(getResources().getString(R.string.black_but));
         /** 密码输入框*/
         et_Password_login=(EditText)findViewById(R.id.et_Password_login);
         /** 账户输入框 */
         et_uerName_login=(EditText)findViewById(R.id.et_uerName_login);
         tv_PasswordRetrieve_login=(TextView)findViewById(R.id.tv_PasswordRetrieve_login);
         tv_PasswordRetrieve_login.setOnClickListener(this);
     }
     @Override
     public void onClick(View v) {
         switch(v.getId()){
         case R.id.tv_PasswordRetrieve_login:
             Intent _mIntent=openActivity(BackPasswordActivity.class);
             startActivity(_mIntent);
             //找回密码
             break;
         case R.id.bt_zx_login://注册业务逻辑
             Intent mIntent = openActivity(RegisterActivity.class);
             // Passing typeTag on lets the registration screen see the same target selector that
             // this screen received.
             mIntent.addFlags(typeTag);
             Bundle mBundle = new Bundle();  
             mBundle.putSerializable(SER_KEY, pageInfo);  
               
             mIntent.putExtras(mBundle);
             startActivity(mIntent);
             break;
         case R.id.bt_dl_login://登陆业务逻辑
             userName=et_uerName_login.getText().toString();
             password=et_Password_login.getText().toString();
             // The name is checked first, so an empty form shakes only the name field and shows a
             // single message per tap.
             if(!MessagesBox.isNotBlank(userName)){
                et_uerName_login.startAnimation(shake);
                showMsg(getResources().getString(R.string.account_null_hint));
             }else if(!MessagesBox.isNotBlank(password)){
                 et_Password_login.startAnimation(shake); 
                 showMsg(getResources().getString(R.string.passed_null_hint));
             }else{
                 // The keyboard is closed before the request starts, so the progress dialog is not
                 // covered by it.
                 closeKeyboard(et_Password_login);
                 toLogin();
             }
             break;
         case R.id.black_title:
             // A null status counts as not matching, so a plain launch always returns result 22 to
             // the caller.
             if(status==null || !status.equals("noStatrtAiman")){
             setResult(22);
             }
             finish();
             closeAmin();
             break;
         }
     }
     @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
         // After finishing, the event is still passed to super, so the default back handling also
         // runs.
         if (keyCode == KeyEvent.KEYCODE_BACK){
             if(status==null || !status.equals("noStatrtAiman")){
             setResult(22);
             }
             finish();  
             closeAmin(); 
             }  
         return super.onKeyDown(keyCode, event);  
    }  
     // 处理登录结果
     private Handler handler = new Handler() {
         public void handleMessage(Message msg) {
             // mProgressDialog is always set in toLogin before any message can arrive, so it can
             // be dismissed unconditionally here.
             mProgressDialog.dismiss();
             runing=false;
             switch (msg.what) {
             case 100:
                 if (mInfo != null) {
                     // This local int shadows the String field status; only 1 counts as success,
                     // and 4, 7, 14 and 15 produce their own messages below.
                     int status = mInfo.getRespStatus();
                     if (status == 1) {// 登录成功
                         mEditor.putString("userID", mInfo.getUserID());
                         mEditor.putString("userCode", mInfo.getUserCode());
                         mEditor.putString("userName", mInfo.getUserName());
                         String name=mInfo.getName();
                         // Name and tel are written only when non-empty, so a blank reply keeps
                         // whatever was stored by an earlier login.
                         if(name!=null&&!name.equals("")){
                             mEditor.putString("name", name);
                         }
                         String tel=mInfo.getTel().toString();
                         if(tel!=null&&!tel.equals("")){
                             mEditor.putString("tel", tel);
                         }
                         // commit finishes writing before the broadcast is sent, so anything
                         // reacting to OBSERVERSERVICE finds the new user fields already stored.
                         mEditor.commit();
                         Log.v("UserLoginActivity", "--------用户登录---------");
                         Intent intent = new Intent();
                         intent.setAction("OBSERVERSERVICE");
                         intent.putExtra("Status",1);
                         sendBroadcast(intent);//通知登录状态
                         if(pageInfo != null){//页面跳转
                             Intent pageintent = new Intent();
                             String s = null;
                                // Chooses the separator for the extra parameter: goPage a.html?x=1
                                // becomes a.html?x=1&, while a.html becomes a.html?.
                                if(pageInfo.getGoPage().indexOf('?')>-1){//判断地址中是否含有参数
                                      s="&";
                                }else{s="?";}
                             s =pageInfo.getGoPage()+s;
                             Integer uID = new Integer(mInfo.getUserID());
                             // The user ID is multiplied by 429 and 37529 is added; for user ID 12
                             // this gives 12*429+37529 = 42677.
                             uID = uID*429+37529;
                             // When isOwnPage is false, goPage is used unchanged and the separator
                             // computed above is discarded.
                             s = isOwnPage(pageInfo.getGoPage()) ? s+"smrxi=" + uID : pageInfo.getGoPage();//用户ID只给本应用的页面
                             
                            pageintent.putExtra("goPage",s );
                            pageintent.putExtra("title", pageInfo.getGoTitle());
                            pageintent.putExtra("popPageNumber", pageInfo.getPopPageNumber());
                            pageintent.setClass(getApplicationContext(), InformDetailActivity.class);
                            startActivity(pageintent);
                            finish();
                            closeAmin();
                         }
                         // This switch runs even after the PageInfo branch has started a page;
                         // each case either opens a screen or sets a result and finishes, and a
                         // value matching no case, such as 0, leaves this screen open.
                         switch(typeTag){//判断登录结束后，跳转至指定界面（个人、公开、民声提交）
						 case 1:
							 mIntent = openActivity(PersonalActivity.class);
							 startActivity(mIntent);
							 finish();
						     break;
                         case 2:
                        	 mIntent=openActivity(OldSqActivity.class);
                        	 startActivity(mIntent);
                			 finish();
                        	 break;
                         case 3:
							mIntent=openActivity(MyExposureActivity.class);
							startActivity(mIntent);
							finish();
							break;
                         case 4:
							mIntent=openActivity(MyAttentionActivity.class);
							startActivity(mIntent);
							finish();
							break;
                         // Case 5 returns the userCode with result 21, and cases 6 to 9 return an
                         // empty intent with results 28 to 31, so the calling screen tells the
                         // outcome apart by result code alone.
                         case 5:
        					 mIntent = new Intent();
        					 String code=mInfo.getUserCode();
        					 mIntent.putExtra("userCode", code);
        					 setResult(21, mIntent);
        					 finish();
        					 break;
                         case 6:
		                     mIntent = new Intent();
		                     setResult(28, mIntent);
		                     finish();
	                         break;
                         case 7:
		                     mIntent = new Intent();
		                     setResult(29, mIntent);
		                     finish();
	                         break;
                         case 8:
		                     mIntent = new Intent();
		                     setResult(30, mIntent);
		                     finish();
	                         break;
                         case 9:
        	                 mIntent = new Intent();
        	                 setResult(31, mIntent);
        	                 finish();
	             	         break;
                         case 10:
						     mIntent = new Intent();
						     mIntent = openActivity(SYRelaeaseAppealActivity.class);
						     mIntent.addFlags(1);
						     mIntent.putExtra("releaseType", 1);
						     startActivity(mIntent);
						     finish();
						     break;
                         case 11:
						     finish();
						     break;
                         case 12:
						     mIntent = new Intent();
						     mIntent = openActivity(SYRelaeaseAppealActivity.class);
						     mIntent.addFlags(2);
						     mIntent.putExtra("releaseType", 2);
						     startActivity(mIntent);
						     finish();
						     closeAmin();
						     break;
                         // Subtracting 100 turns the selector into the release type: typeTag 105
                         // opens SYRelaeaseAppealActivity with flag 5 and releaseType 5.
                         case 101:case 102:case 103:case 104:case 105:
                         case 106:case 107:case 108:case 109:case 110:
                         case 111:case 112:case 113:
						     mIntent = new Intent();
						     mIntent = openActivity(SYRelaeaseAppealActivity.class);
						     mIntent.addFlags(typeTag-100);
						     mIntent.putExtra("releaseType", typeTag-100);
						     startActivity(mIntent);
						     finish();
						     closeAmin();
						     break;
    	                 }
	                 }
                     // These checks run for every reply, including a successful one, but each
                     // matches only its own status code.
                     if (status == 7||status==15) {
                         showMsg("用户名或密码错误");
                     }
                     if (status == 14) {
                         showMsg("您的账号已被锁定，请与管理员联系");
                     }
                     if (status==4){
                         showMsg("登录失败");
                     }
				} else {
					// mInfo is null when CheckLogin gave back no object.
					showMsg("提交失败");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			// runing is cleared again after super.handleMessage, so it is false whichever path the
			// switch took.
			runing=false;
        }
     };
   //登陆
  	 private void toLogin(){
  		 // A second tap while a request is pending does nothing, so at most one login thread runs
  		 // per screen.
  		 if(!runing){
  			mProgressDialog=showProgressDialog(getResources().getString(R.string.proress_sjjz));
 			mProgressDialog.show();
 			runing=true;
 			Thread thread=new Thread(){

  				@Override
  				public void run() {
  			// Runs on the worker thread; mInfo is assigned before the message is posted, which is
  			// what lets the handler read it safely afterwards.
  			mInfo=mIn.CheckLogin(userName, password,os,paraA,paraB);
  			Message msg=new Message();
  			msg.what=100;
  			handler.sendMessage(msg);
  			 };
  			};
  			thread.start();
  		}
  	 }
	@Override
	 protected void onDestroy() {
		 // Pairs with registerReceiver in initView.
		 unregisterReceiver(receiver); 
		super.onDestroy();
	}
	/**
	 * Closes this screen whenever any FINISHACTIVITY broadcast arrives, so other screens can end
	 * the login screen.
	 */
	public class FinishActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("FINISHACTIVITY")){
				finish();
			}
		}
		
	}
	
 }
