/*
 * Lets a signed-in user change their password. The user ID comes from the launching Intent, and
 * tapping save checks the old, new and confirmation fields in a fixed order. If every check
 * passes, the change request runs on a worker thread. That thread stores the numeric reply in
 * respStatus and posts message 100 to handler, which runs on the main thread, clears runing,
 * dismisses the progress dialog and shows the outcome.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.utility.MessagesBox;

public class MyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private UserInfoImp 				mImp;
	private EditText                    et_oldp_myPassword;
	private EditText                    et_newp_myPassword;
	private EditText                    et_newqr_myPassword;
	private Button 						bt_save_mypassword;
	private ProgressDialog 				mProgressDialog;       	// 声明进图条Dialog
	private Animation 					shake;           		// 验证
	/**
	 * Sent with every change request; it is null when the launching Intent carries no "userID"
	 * extra.
	 */
	private String 						userID;  				// 保存用户ID值
	/**
	 * Written by the worker thread before it posts message 100, and read only in handleMessage. 1
	 * is treated as success, 20 as a rejected old password, and any other value as a general
	 * failure.
	 */
	private int                         respStatus;

	/**
	 * True from the moment a request starts until handler receives its reply.
	 */
	private boolean runing =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.mypassword);
		getIntentInfo();
		initView();
	}

	
	private void getIntentInfo() {
		userID=getIntent().getStringExtra("userID");
		
	}
		

	/**
	 * @初始化
	 **/
	private void initView() {
		// Created before any click can reach sendMyPassword, which uses it from the worker thread.
		mImp   =new UserInfoImp();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		//标题栏
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.mypassword));
		//返回按钮
		Button black=(Button)findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		
		et_oldp_myPassword = (EditText) findViewById(R.id.et_oldp_myPassword);// 初始化原密码
		et_newp_myPassword = (EditText) findViewById(R.id.et_newp_myPassword);// 初始化新密码
		et_newqr_myPassword = (EditText) findViewById(R.id.et_newqr_myPassword);
		bt_save_mypassword = (Button) findViewById(R.id.bt_save_password);// 初始化保存
		
		bt_save_mypassword.setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title://返回按钮
			finish();
			closeAmin();
			break;
		case R.id.bt_save_password:

			// The checks run in order, and only the first failing one reports. It shakes its field
			// and shows a hint. For example, a new value "abc123" with confirmation "abc124"
			// passes every field check but fails the equality test, so no request is sent.
			String oldp = et_oldp_myPassword.getText().toString();
			String newp = et_newp_myPassword.getText().toString();
			String newqr = et_newqr_myPassword.getText().toString();

			if (!(MessagesBox.isNotBlank(et_oldp_myPassword.getText().toString()))) {
				et_oldp_myPassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.passed_null_hint));
			} else if (!(MessagesBox.isNotBlank(et_newp_myPassword.getText().toString()))) {
				et_newp_myPassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.passed_null_hint));
			} else if (!(MessagesBox.isNotBlank(et_newqr_myPassword.getText().toString()))) {
				et_newqr_myPassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.passed_null_hint));
			} else if (MessagesBox.isChinese(et_newp_myPassword.getText().toString())) {
				et_newp_myPassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.passed_chinese_hint));
			} else if (!(MessagesBox.passlegh(et_newp_myPassword.getText().toString()))) {
				et_newp_myPassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.passed_not_six));
			} else if (!newp.equals(newqr)) {
				showMsg("\u60a8\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8f93\u5165");
			} else {
				// newqr is passed here, and at this point it equals newp.
				sendMyPassword(oldp, newqr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @请求修改密码
	 **/
	private void sendMyPassword(final String oldp,final  String newp) {
		// A tap while a request is still in flight is ignored without any message.
		if (!runing) {
		mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
		mProgressDialog.show();	
		runing=true;
		
		Thread thread=new Thread(){
			@Override
			public void run() {
			    // Runs off the main thread; the result is handed over only through respStatus and
			    // the message.
			    respStatus=	mImp.SendMyPassword(userID, oldp, newp);
			    Message msg=new Message();
			    msg.what=100;
			    // handler was created on the main thread when the field was initialised, so its
			    // handleMessage runs there and can touch the views.
			    handler.sendMessage(msg);
			}
		};
		thread.start();
		}
	}
    private Handler handler=new Handler(){
    	@Override
			public void handleMessage(Message msg) {
				// Reset before msg.what is examined, so any message lets the next save start a new
				// request.
				runing =false;
				mProgressDialog.dismiss();
				switch (msg.what) {
				case 100:
					if (respStatus==1) {
						showDialog("\u63d0\u793a", "\u4fee\u6539\u6210\u529f");
						Intent data=new Intent();						
						// Result code 23 with an empty Intent is set only on success; the activity
						// stays open until the user leaves it.
						setResult(23, data);
					}else if(respStatus==20){
						showDialog2("\u63d0\u793a", "\u539f\u5bc6\u7801\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
						// Moves focus back to the old-password field so the user can retype it
						// straight away.
						et_oldp_myPassword.setHint("\u539f\u5bc6\u7801");
						et_oldp_myPassword.setFocusable(true);//对这个EditText进行设置
						et_oldp_myPassword.setFocusableInTouchMode(true);
						et_oldp_myPassword.requestFocus();
						et_oldp_myPassword.requestFocusFromTouch();
					}else{
						showDialog2("\u63d0\u793a", "\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
					}
					break;
				}
    	}
    };
}
