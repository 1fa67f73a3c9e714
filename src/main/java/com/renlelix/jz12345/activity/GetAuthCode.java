/*
 * Asks the server to send a verification code to the entered phone number and, on success, moves
 * on to AuthCode. A tap on the request button reads the number into tel. A blank entry shakes the
 * field and shows a hint; otherwise getAuthCode calls mImp.GetTelCode on a worker thread and
 * stores the status in respStatus. The handler then opens AuthCode with tel and the type taken
 * from the launching Intent's flags, or shows a message or the code dialog.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.utility.MessagesBox;

public class GetAuthCode extends BaseActivity implements View.OnClickListener{
	private EditText et_tel_getauth;
	private Button bt_codeHint_getauth;
	private Animation shake;
	private UserInfoImp mImp;
	private ProgressDialog mProgressDialog;
	private boolean runing = false;
	String tel = "";
	/**
	 * Read from the launching Intent's flags in getIntentInfo and forwarded unchanged to AuthCode.
	 */
	private int type;
	/**
	 * Set by the worker thread and read by the handler after message 100 arrives.
	 */
	private int respStatus = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.getauthcode);
		initView();
		getIntentInfo();
	}
	
	/*
	 * @描述:  获取从前个页面传来的Intent
	 */
	private void getIntentInfo(){
		Intent mIntent = getIntent();
		type = mIntent.getFlags();
		Log.v("type", "type:"+type);
	}
	
	/*
	 * @描述:  初始化页面
	 */
	private void initView(){
		et_tel_getauth = (EditText) findViewById(R.id.et_code_getauth);
		mImp = new UserInfoImp();
		bt_codeHint_getauth = (Button) findViewById(R.id.bt_codeHint_getauth);
		bt_codeHint_getauth.setOnClickListener(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.getCode));
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}
	
	/*
	 * @描述: 点击事件：有返回和获取验证码
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_codeHint_getauth:
			tel = et_tel_getauth.getText().toString();
			if(MessagesBox.isNotBlank(tel)){
				getAuthCode();
			}else{
				et_tel_getauth.startAnimation(shake);
				showMsg(getResources().getString(R.string.tel_null_hint));
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}

	/*
	 * @描述:  获取验证码
	 */
	private void getAuthCode(){
		if(!runing){
			// Set before the thread starts, so repeated taps while a request is pending are
			// ignored; the handler clears it.
			runing = true;
			mProgressDialog = showProgressDialog(
					getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();
			Thread thread = new Thread(){
				@Override
				public void run(){
					respStatus = mImp.GetTelCode(tel);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
				
			};
			thread.start();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				// On status 1 this screen finishes after starting AuthCode, so back does not
				// return here; status 6 shows a message that the number already exists, and any
				// other value shows the code dialog.
				if(respStatus == 1){
					Intent _mIntent = openActivityStr(AuthCode.class, tel,type);
					startActivity(_mIntent);
					finish();
				}else if(respStatus == 6){
					showMsg("手机号已存在");
				}else{
					showCodeDialog();
				}
				break;
			default:
				break;
			}
		}
	};
}
