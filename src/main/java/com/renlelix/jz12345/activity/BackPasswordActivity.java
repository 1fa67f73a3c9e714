/*
 * Asks the server to send a new password by SMS to an 11-digit phone number. Submitting runs
 * UserInfoImp.SendNewPassword on a worker thread and posts message 100 to handler. On status 1,
 * the handler starts a 90-second countdown on the button and shows a notice; any other status
 * shows the ErrorDictionary text. TimeTag and TIME are static, so reopening the screen
 * mid-countdown makes onCreate restart MyCount from the time left.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.renlelix.jz12345.utility.ErrorDictionary;
import com.renlelix.jz12345.utility.MessagesBox;

public class BackPasswordActivity extends BaseActivity implements View.OnClickListener  {
	private TextView et_tel_backpassword;
	private Button   bt_sub_backpassword;
	private UserInfoImp  mImp;
	private int respStatus;
	private Animation shake;
	private boolean  runing=false; //进程循环标签
	private ProgressDialog mProgressDialog;
	/**
	 * Shared by all instances: 1 while a countdown is running, 0 otherwise.
	 */
	private static int TimeTag = 0;
	/**
	 * Time left in milliseconds; onTick keeps it current and onFinish resets it to 90000.
	 */
	private static long TIME = 90000l;
	private MyCount mc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.backpassword);
		initView();//加载界面
		
		// Example: if the screen is left with 40 s to go, TIME is about 40000, and reopening it
		// resumes the countdown from about 40 s with the button disabled.
		if (TimeTag == 1) {
			bt_sub_backpassword.setClickable(false);
			mc = new MyCount(TIME, 1000);
			mc.start();
		}
	}
	//加载界面
	private void initView() {
		// The dialog is created once here and reused for every request.
		mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
		mImp= new UserInfoImp();
		et_tel_backpassword=(EditText)findViewById(R.id.et_tel_backpassword);
		bt_sub_backpassword=(Button)findViewById(R.id.bt_sub_backpassword);
		bt_sub_backpassword.setOnClickListener(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); 
		//获取头部
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.back_passedword));
		Button black=(Button)findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		
		
	}
	//发送电话
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runing=false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				if (respStatus==1) {
					// Only starts a timer when none is running, so repeated successes cannot stack
					// countdowns.
					if (TimeTag == 0) {
						TimeTag = 1;
						mc = new MyCount(TIME, 1000);
						mc.start();
						bt_sub_backpassword.setClickable(false);
					}
					showDialog("提示：", "新密码已发送到您的手机，请在30分钟内使用新密码登录。");
				} else {
					showDialog2("提示：", ErrorDictionary.getError(respStatus));
				}
			default:break;
			}	
		}	
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_sub_backpassword:
			String tel = et_tel_backpassword.getText().toString();
			if (!MessagesBox.isNotBlank(tel)) {
				et_tel_backpassword.startAnimation(shake);
				showMsg(getResources().getString(R.string.tel_null_hint));
			}else{
				// Only the length is checked; any 11 characters go to the server.
				if (tel.length() != 11) {
					showMsg("请输入11位电话号码");
				} else {
					backPassedWroid(tel);
				}
			}
	
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		default:break;
		}
		
	}
	//调取方法
	private void backPassedWroid(String tel) {
		if (!runing) {
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					respStatus = 1;
					respStatus = mImp.SendNewPassword(tel);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}

	}
	/**
	 * Counts down in one-second steps, showing the seconds left on the send button and making it
	 * clickable again at the end.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		// 倒计时完毕
		public void onFinish() {
			TIME = 90000l;
			bt_sub_backpassword.setText("发送");
			TimeTag = 0;
			bt_sub_backpassword.setClickable(true);
		}

		@Override
		// 每隔countDownInterval时间调用
		public void onTick(long millisUntilFinished) {
			TIME = millisUntilFinished;
			// Integer division truncates, so 45900 ms left shows as "45秒".
			bt_sub_backpassword.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	
}
