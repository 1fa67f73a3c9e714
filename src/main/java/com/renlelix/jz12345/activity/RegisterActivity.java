/*
 * Runs the registration screen: it checks the form fields in a fixed order, sends the registration
 * on a background thread, and shows a dialog whose OK button logs in with the same credentials.
 * Both background calls store their result in mInfo and post a message to the main-thread handler:
 * 100 for registration, 101 for login. The handler dismisses the progress dialog and clears the
 * runing guard. After a successful login it saves user fields to shared preferences, sends
 * broadcasts, and routes by typeTag, which comes from the launching intent's flags.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.renlelix.jz12345.busses.UserInfoIN;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.PageInfo;
import com.renlelix.jz12345.model.UserInfo;
import com.renlelix.jz12345.utility.ErrorDictionary;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.utility.MessagesBox;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * @ClassName: RegisterActivity
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Intent mIntent;
	private EditText account_tv_reg, passed_tv_reg, qrpassed_tv_reg,
			uerName_tv_reg;
	private TextView tel_tv_reg;
	private Button bt_register_reg;
	private ProgressDialog mProgressDialog;
	private UserInfoIN mIn;
	private UserInfo mInfo;
	private String userName;
	private String password;
	private String confirmPassword;
	private String name;
	private String tel;
	/**
	 * Read from the launching intent's flags, not an extra, and only used after a successful login
	 * to pick the next screen; a value with no matching case leaves this screen open.
	 */
	private int typeTag;
	private Animation shake;
	private PageInfo pageInfo = null;

	public SharedPreferences mSharedPreferencesInfo;

	/**
	 * Set before a worker thread starts and cleared only in the handler, so sendReg and toLogin
	 * share one guard and at most one request is in flight.
	 */
	private boolean runing = false;
	private String os = "android";
	/**
	 * Filled in initView from the "user_id" and "channel_id" preferences (empty if absent) and
	 * passed unchanged to both the register and login calls.
	 */
	private String paraA = "";
	private String paraB = "";

	public SharedPreferences mSharedUserInfo;
	protected static final String SER_KEY = "com.renlelix.jz12345.model.ser";

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so mProgressDialog must already have been assigned; sendReg
			// and toLogin do that before starting their threads.
			mProgressDialog.dismiss();
			runing = false;
			switch (msg.what) {
			case 100:
				// A null result only dismisses the dialog; the user sees no message.
				if (mInfo != null) {
					int status = mInfo.getRespStatus();
					// Status 1 means success; any other code is turned into text by
					// ErrorDictionary.
					if (status == 1) {
						// 注册成功后提示，确认后自动登录
						String code = mInfo.getUserCode();
						String title = "提示";
						String hint = "注册成功！\n您的用户ID是" + code + ",在“个人中心/我的关注”里可以查看/修改您的信息。";
						showOKDialog(title, hint);
					} else {
						showDialog2("提示", "注册失败，" + ErrorDictionary.getError(status));
					}
				}
				break;
			case 101:
				if (mInfo != null) {
					// Sent for every login response, before the status is checked.
					Intent _intent = new Intent();
					_intent.setAction("FINISHACTIVITY");
					sendBroadcast(_intent);
					int status = mInfo.getRespStatus();
					if (status == 1) {
						mEditor.putString("userID", mInfo.getUserID());
						mEditor.putString("userCode", mInfo.getUserCode());
						mEditor.putString("userName",
								mInfo.getUserName());
						String name = mInfo.getName();
						// An empty or missing name is not written, so any name saved earlier stays
						// in preferences.
						if (name != null && !name.equals("")) {
							mEditor.putString("name", name);
						}
						String tel = mInfo.getTel().toString();
						if (tel != null && !tel.equals("")) {
							mEditor.putString("tel", tel);
						}
						// commit writes synchronously, so the saved user fields are on disk before
						// the next screen starts.
						mEditor.commit();
						Log.v("UserLoginActivity", "--------用户登录---------");
						Intent intent1 = new Intent();
						intent1.setAction("OBSERVERSERVICE");
						intent1.putExtra("Status", 1);
						sendBroadcast(intent1);
						// 通过Tag 判断从哪个页面跳转过来；
						switch (typeTag) {
						case 1:
							mIntent = openActivity(PersonalActivity.class);
							startActivity(mIntent);
							finish();
							break;
						case 2:
							mIntent = openActivity(OldSqActivity.class);
							startActivity(mIntent);
							finish();
							break;
						case 3:
							mIntent = openActivity(MyExposureActivity.class);
							startActivity(mIntent);
							finish();
							break;
						case 4:
							mIntent = openActivity(MyAttentionActivity.class);
							startActivity(mIntent);
							finish();
							break;
						case 5:
							mIntent = new Intent();
							String mUserCode = mInfo.getUserCode();
							mIntent.putExtra("userCode", mUserCode);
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
						case 11:
							finish();
							break;
						case 10:
							mIntent = new Intent();
							mIntent = openActivity(SYRelaeaseAppealActivity.class);
							// The flag value matches releaseType, in the same way this screen
							// reads its own tag from intent flags.
							mIntent.addFlags(1);
							mIntent.putExtra("releaseType", 1);
							startActivity(mIntent);
							finish();
							break;
						case 12:
							mIntent = new Intent();
							mIntent = openActivity(SYRelaeaseAppealActivity.class);
							mIntent.addFlags(2);
							mIntent.putExtra("releaseType", 2);
							startActivity(mIntent);
							finish();
							break;
						}
					}
					// These are separate checks from the success branch; status 1 matches none of
					// them, so no extra message follows a routed login.
					if (status == 7 || status == 15) {
						showMsg("用户名或密码错误");
					}
					if (status == 14) {
						showMsg("您的账号已被锁定，请与管理员联系");
					}
					if (status == 4) {
						showMsg("登录失败");
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(); // 设置全屏显示
		setContentView(R.layout.reg);
		initView();
		getIntentInfo();
	}

	private void getIntentInfo() {
		Intent intent = this.getIntent();
		if (intent != null) {
			tel = intent.getStringExtra("tel");
			if (tel != null) {
				tel_tv_reg.setText(tel);
			}
			// Intent flags are used here as a numeric page tag rather than as launch flags.
			typeTag = intent.getFlags();
			pageInfo = (PageInfo) intent.getSerializableExtra(SER_KEY);
		}
	}

	private void initView() {
		mSharedPreferencesInfo = this.getSharedPreferences(
				SHARE_USERINFO_NAME, Context.MODE_PRIVATE);
		// mEditor is not declared in this class; it is bound here to the SHARE_USERINFO_NAME
		// preferences, and the login branch of the handler writes through it.
		mEditor = mSharedPreferencesInfo.edit();
		mSharedUserInfo = this.getSharedPreferences(
				SHARE_USERINFO_LOGIN, Context.MODE_PRIVATE);
		paraA = mSharedUserInfo.getString("user_id", "");
		paraB = mSharedUserInfo.getString("channel_id", "");
		mIn = new UserInfoImp();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); // 加载动画资源文件
		// 获取页面id
		account_tv_reg = (EditText) findViewById(R.id.account_tv_reg);
		passed_tv_reg = (EditText) findViewById(R.id.passed_tv_reg);
		qrpassed_tv_reg = (EditText) findViewById(R.id.qrpassed_tv_reg);
		uerName_tv_reg = (EditText) findViewById(R.id.uerName_tv_reg);
		tel_tv_reg = (TextView) findViewById(R.id.tel_tv_reg);
		tel_tv_reg.setOnClickListener(this);
		bt_register_reg = (Button) findViewById(R.id.bt_register_reg);
		bt_register_reg.setOnClickListener(this);
		// 添加页面抬头
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.zc));
		// 返回按钮控制
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_tv_reg:
			// Tapping the phone field opens GetAuthCode with flag 1; a phone number sent back as a
			// "tel" extra arrives through onNewIntent.
			Intent _Intent = openActivityFlags(GetAuthCode.class, 1);
			startActivity(_Intent);
			break;
		case R.id.bt_register_reg: // 注册
			// All fields are read before validation, so the values sent later are the ones shown
			// when the button was tapped.
			userName = account_tv_reg.getText().toString();
			password = passed_tv_reg.getText().toString();
			confirmPassword = qrpassed_tv_reg.getText().toString();
			name = uerName_tv_reg.getText().toString();
			tel = tel_tv_reg.getText().toString();
			// 验证输入的内容是否合法
			if (!MessagesBox.isNotBlank(userName)) {
				// 提示不能为空
				account_tv_reg.startAnimation(shake);
				showMsg(getResources().getString(R.string.account_null_hint));
			} else {
				// 不能是纯数字
				if (IoTools.isNumeric(userName)) {
					account_tv_reg.startAnimation(shake);
					showMsg(getResources().getString(R.string.account_amount));
				} else {
					// 密码不能输入汉字
					if (MessagesBox.isChinese(password)) {
						passed_tv_reg.startAnimation(shake);
						showMsg(getResources().getString(
								R.string.passed_chinese_hint));
					} else {
						if (!MessagesBox.isNotBlank(password)) {
							// 提示不能为空
							passed_tv_reg.startAnimation(shake);
							showMsg(getResources().getString(
									R.string.passed_null_hint));
						} else {
							// 密码位数检查
							if (!MessagesBox.passlegh(password)) {
								passed_tv_reg.startAnimation(shake);
								showMsg(getResources().getString(
										R.string.passed_not_six));
							} else {
								// 确认密码不能为空
								if (!MessagesBox.isNotBlank(confirmPassword)) {
									qrpassed_tv_reg.startAnimation(shake);
									showMsg(getResources().getString(
											R.string.qrpassed_null_hint));
								} else {
									// 两次输入的密码要一致
									if (!password.equals(confirmPassword)) {
										// This is the only failure that shows a message without
										// shaking a field.
										showMsg("您两次输入的密码不一致,请重新输入");
									} else {
										// 创建用户
										sendReg();
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.black_title: // 返回
			finish();
			// 跳转页面动画
			closeAmin();
			break;
		}
	}

	/**
	 * 
	 * @Description 提交注册
	 */
	private void sendReg() {
		// While a request is pending, a repeated tap is silently ignored.
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Runs on the worker thread. mInfo is read in the handler only after the
					// message is delivered, so the handler sees the result of this call.
					mInfo = mIn.sendRegister(userName, password, name, tel, os,
							paraA, paraB);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	/**
	 * 直接登录
	 */
	private void toLogin() {
		// Reuses the userName and password captured when registration was submitted, so the login
		// matches the account just created.
		if (!runing) {
			mProgressDialog = showProgressDialog("用户正在登录，请稍后...");
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					mInfo = mIn.CheckLogin(userName, password, os, paraA, paraB);
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	/**
	 * Login is deferred until the user confirms the success dialog; the OK button's listener is
	 * the only caller of toLogin.
	 */
	protected void showOKDialog(String title, String hint) {
		String btnLabel = "确定";
		showAlertDialog2(title, hint, btnLabel, null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toLogin(); // 主动登录
					}

				}, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent; handleIntent only refreshes
		// the phone number and does not re-read typeTag.
		this.setIntent(intent);
		this.handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			tel = intent.getStringExtra("tel");
			if (tel != null) {
				tel_tv_reg.setText(tel);
			}
		}
	}

}
