/*
 * Checks an SMS verification code for the phone number passed in the "index" extra. Submitting
 * runs UserInfoImp.SendTelConfirm on a worker thread, stores the result in respStatus and posts
 * message 101 to handler. On status 1, the handler saves the number as "tel" in preferences and,
 * once the user confirms, opens RegisterActivity when the incoming intent flags are 1 or
 * PersonalActivity when they are 2, then finishes. Any other status shows "提交失败". The runing flag
 * keeps only one check in flight.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

/*
 * 完成短信验证
 */
public class AuthCode extends BaseActivity implements View.OnClickListener {
	private String tel;
	private  EditText et_code_auth;
	private  TextView et_hint_auth;
	private  Button bt_codeHint_auth;
	private UserInfoImp mImp;
	private Animation shake;
	/**
	 * The caller's intent flags serve as a mode: 1 continues to registration, 2 to the personal
	 * screen, and any other value only finishes.
	 */
	private int type;
	private ProgressDialog mProgressDialog;
	/**
	 * Set before the worker starts and cleared when the handler gets the reply, so extra taps in
	 * between do nothing.
	 */
	private boolean  runing=false; //进程循环标签
	/**
	 * Written by the worker thread and read only after handler receives message 101.
	 */
	private int respStatus = 0;
	public SharedPreferences mSharedPreferencesInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.authcode);
		getIntentInfo();//获取Intent参数
		initView();//加载界面
	}
	private void getIntentInfo() {
		Intent intent=getIntent();
		// Requires the launching intent to carry extras; with no extras, getExtras() returns null
		// and this line throws.
		tel=intent.getExtras().getString("index");
		type=intent.getFlags();
		com.tencent.mm.sdk.platformtools.Log.v("sysout", "tel:"+tel);
	}
	private void initView() {
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		mImp= new UserInfoImp();
		et_hint_auth=(TextView)findViewById(R.id.et_hint_auth);
		et_hint_auth.setText(getResources().getString(R.string.yourtel)+tel+getResources().getString(R.string.auth_hint));
		et_code_auth=(EditText)findViewById(R.id.et_code_auth);
		bt_codeHint_auth=(Button)findViewById(R.id.bt_codeHint_auth);
		bt_codeHint_auth.setOnClickListener(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); 
		//获取头部
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		Button black=(Button)findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views and dialogs.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runing=false;
			// mProgressDialog is always assigned in CheckAuthCode before any 101 message can
			// arrive.
			mProgressDialog.dismiss();
			Log.v("mInfo", "mInfo:"+respStatus);
			switch (msg.what) {
			case 101:
				if (respStatus==1) {
					SharedPreferences.Editor editor= mSharedPreferencesInfo.edit();
					editor.putString("tel", tel);
					// commit writes synchronously, so "tel" is saved before the next screen
					// starts.
					editor.commit();	
					String hint = getResources().getString(R.string.codeOk);
					showOkDialog(hint, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (type == 1) {
								Intent intent = openActivity(RegisterActivity.class);
								intent.putExtra("tel", tel);
								startActivity(intent);
							}
							if (type == 2) {
								Intent intent = openActivity(PersonalActivity.class);
								intent.putExtra("tel", tel);
								// The PersonalActivity intent's flags are set to 1, the same
								// channel this screen reads its own mode from.
								intent.setFlags(1);
								startActivity(intent);
							}
							finish();
						}
					});
				} else {
					showMsg("提交失败");
				}
			default:break;
			}	
		}	
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_codeHint_auth:
			String code = et_code_auth.getText().toString();
			// A blank code shakes the field and shows a hint instead of calling the server.
			if (!MessagesBox.isNotBlank(code)) {
				et_code_auth.startAnimation(shake);
				showMsg(getResources().getString(R.string.code_null_hint));
			} else {
				CheckAuthCode(code);
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		default:
			break;
		}

	}
	// 验证码验证
	private void CheckAuthCode(String code) {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Blocks on the network call off the UI thread; the code typed at click time
					// is captured by the anonymous thread.
					respStatus = mImp.SendTelConfirm(tel, code);
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);

				}

			};
			thread.start();

		}

	}
	
}
