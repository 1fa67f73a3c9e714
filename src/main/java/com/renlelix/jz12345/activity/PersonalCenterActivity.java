/*
 * Shows the "my" page: whether a user is signed in, their user code and followed-item count, and
 * rows that open other screens. Sign-in state is simply whether "userID" exists in the user-info
 * preferences, and it is re-read on resume and before each guarded action. onResume starts
 * GetMyCount on a worker thread (message 100), and logout runs SendUserOut with the push-binding
 * ids (message 102). Both go through mHandler and share the runing flag, so a logout tapped while
 * the count request is pending is ignored.
 */
package com.renlelix.jz12345.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.UserInfo;

/**
 * 我的页面
 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String SER_KEY = "com.renlelix.jz12345.model.ser";
	private static final String TAG_LOG = "SYHomeActivity";
	private RelativeLayout rl_bg_my, rl_sq_my, rl_gz_my, rl_login, rl_update,
			rl_about, rl_zx_main;// 我的爆光
	private Intent mIntent; // 用于页面之间传值
	private ImageView ivLogin;
	private TextView userId_main; // 用户ID；
	private SharedPreferences mSharedPreferencesInfo;// 用户信息;
	private SharedPreferences. Editor mEditor;// 用户信息编辑;
	private String userId; // 获取userID
	private TextView tv_gz_my;
	/**
	 * Set while a count or logout request runs; mHandler resets it for either message.
	 */
	private boolean runing = false;
	private int gzCount = 0;
	private Button user_canle; // 注销用户

	private SharedPreferences preferencesUser;
	private String paraA;
	private String paraB;
	/**
	 * Result of SendUserOut; 1 means success.
	 */
	private int logoutStatus;
	private UserInfoImp mImp;
	/**
	 * Null after GetMyCount means the request failed, which mHandler reports as a connection
	 * failure.
	 */
	private UserInfo muInfo;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so views can be updated here.
			runing = false;
			// A failed logout (logoutStatus other than 1) leaves the screen unchanged and shows no
			// message.
			if (msg.what == 102 && logoutStatus == 1) {
				mEditor.clear();
				mEditor.commit();
				userId_main.setText("未登录");
				tv_gz_my.setText("");
				ivLogin.setImageResource(R.drawable.yonghid);
				// After the clear above this read returns null, so the Status 0 broadcast with
				// action "OBSERVERSERVICE" follows each successful logout.
				userId = mSharedPreferencesInfo.getString("userID", null);
				if (userId == null) {
					Log.v("PersonalCenterActivity", "--------注销用户---------");
					Intent intent = new Intent();
					intent.setAction("OBSERVERSERVICE");
					intent.putExtra("Status", 0);
					sendBroadcast(intent);
				}
			}
			// For a status of 1 and an attention count of 3, the text becomes "共3条" and the
			// signed-in icon is set; any other status opens the empty-data dialog.
			if (msg.what == 100) {
				if (muInfo != null) {
					int respStatus = muInfo.getRespStatus();
					if (respStatus == 1) {
						String code = mSharedPreferencesInfo.getString(
								"userCode", null);
						userId_main.setText("用户ID:" + code);
						userId_main.setTextColor(getResources().getColor(
								R.color.text_user_color));
						ivLogin.setImageResource(R.drawable.yonghd);
						gzCount = muInfo.getAttentionCount();
						tv_gz_my.setText("共" + gzCount + "条");
					} else {
						showDialogNullData();
					}
				} else {
					showMsg("网络连接失败");
				}
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG_LOG, "onCreate");
		setScreen();
		setContentView(R.layout.personalcener_page);
		getIntentData();
		initView();
	}

	

	// 获取数字统计
	private void getGetMyInfo(final String id) {
		// If another request is running, the call is dropped and the count stays stale until the
		// next resume.
		if (!runing) {
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					muInfo = mImp.GetMyCount(id);
					Message msg = new Message();
					msg.what = 100;
					mHandler.sendMessage(msg);
				};
			};
			thread.start();
		}
	}

	// 获取用户ID
	private void getGetMyCount() {
		userId = mSharedPreferencesInfo.getString("userID", null);
		if (userId != null) {
			getGetMyInfo(userId);
		}
	}

	private void getIntentData() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG_LOG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG_LOG, "onRestart");
	}

	@Override
	protected void onResume() {
		// Returning from any child screen passes through here, so a logout done in
		// PersonalActivity resets this page to the signed-out look; the signed-in look is only set
		// by mHandler once the count request succeeds.
		userId = mSharedPreferencesInfo.getString("userID", null);
		if (userId == null) {
			userId_main.setText("未登录");
			userId_main.setTextColor(getResources().getColor(R.color.text_color));
			tv_gz_my.setText("");
			ivLogin.setImageResource(R.drawable.yonghid);
		}
		getGetMyCount();

		super.onResume();
		// Empties the inherited activity list so this activity is its only entry.
		activityList.clear();
		addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG_LOG, "onStop");
	}

	@Override
	protected void onStart() {
		Log.v(TAG_LOG, "onStart");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG_LOG, "onDestroy");
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mImp=new UserInfoImp();
		ivLogin = (ImageView) findViewById(R.id.yonghid_image);
		rl_zx_main = (RelativeLayout) findViewById(R.id.rl_zx_main);
		rl_zx_main.setOnClickListener(this);
		rl_sq_my = (RelativeLayout) findViewById(R.id.rl_sq_my);
		rl_sq_my.setOnClickListener(this);
		rl_bg_my = (RelativeLayout) findViewById(R.id.rl_bg_my);
		rl_bg_my.setOnClickListener(this);
		// The exposure row is hidden, so it is not shown to the user while it stays GONE.
		rl_bg_my.setVisibility(View.GONE);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);
		rl_gz_my = (RelativeLayout) findViewById(R.id.rl_gz_my);
		rl_gz_my.setOnClickListener(this);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_update.setOnClickListener(this);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		userId_main = (TextView) findViewById(R.id.userId_main);
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
				Context.MODE_PRIVATE);
		preferencesUser = getSharedPreferences(SHARE_USERINFO_LOGIN,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferencesInfo.edit();
		userId = mSharedPreferencesInfo.getString("userID", null);
		// Sets the initial look from stored data alone, before any network call.
		if (userId == null) {
			userId_main.setText("未登录");
			userId_main.setTextColor(getResources().getColor(R.color.text_color));
			ivLogin.setImageResource(R.drawable.yonghid);
		} else {
			String code = mSharedPreferencesInfo.getString("userCode", null);
			userId_main.setText("用户ID:" + code);
			userId_main.setTextColor(getResources().getColor(
					R.color.text_user_color));
			ivLogin.setImageResource(R.drawable.yonghd);
		}
		tv_gz_my = (TextView) findViewById(R.id.tv_gz_my);
		tv_gz_my.setText("");
		RelativeLayout rl_userFeedback=(RelativeLayout) findViewById(R.id.rl_userFeedback);
		rl_userFeedback.setOnClickListener(this);
		findViewById(R.id.rl_share_my).setOnClickListener(this);
	}

	// 注销
	protected void sendUserOut() {
		if (!runing) {
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					String userID = mSharedPreferencesInfo.getString("userID",
							null);
					// Push ids default to "" when no binding was stored.
					paraA = preferencesUser.getString("user_id", "");
					paraB = preferencesUser.getString("channel_id", "");
					logoutStatus = mImp.SendUserOut(userID, "android", paraA, paraB);
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				};
			};
			thread.start();
		}

	}

	/**
	 * This returns true when no user is logged in (userID is null). It also
	 * refreshes the userId field as a side effect.
	 */
	private Boolean isLoggedOut() {
		userId = mSharedPreferencesInfo.getString("userID", null);
		return userId == null ? true : false;
	}

	/**
	 * type goes to UserLoginActivity as intent flags and says which row asked for login: 1
	 * personal info, 2 help requests, 3 exposure.
	 */
	private void openLogin(int type) {
		Intent mIntent = openActivityFlags(UserLoginActivity.class, type);
		startActivityForResult(mIntent, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gz_my: {
			Intent intent_gz = new Intent(PersonalCenterActivity.this,
					MyAttentionActivity.class);
			startActivityForResult(intent_gz, 100);
		}
			break;
		case R.id.rl_login:

			// The login row toggles: signed out, it opens login with flags 5; signed in, it asks
			// for confirmation and then logs out.
			userId = mSharedPreferencesInfo.getString("userID", null);
			if (userId == null) {
				Intent mIntent = new Intent(PersonalCenterActivity.this,
						UserLoginActivity.class);
				mIntent.addFlags(5);
				startActivityForResult(mIntent, 100);
			} else {
				new AlertDialog.Builder(PersonalCenterActivity.this)
						.setTitle("注销")
						.setMessage("是否注销用户？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										sendUserOut();
									}
								}).setNegativeButton("取消", null).show();

			}
			break;
		case R.id.rl_zx_main:// 个人信息
			// Profile, help-request and exposure rows require sign-in; the attention, share,
			// feedback, update and about rows open without a check.
			if (isLoggedOut()) {
				openLogin(1);
			} else {
				Intent _Intent = new Intent(PersonalCenterActivity.this,
						PersonalActivity.class);
				startActivityForResult(_Intent, 100);
			}
			break;
		case R.id.rl_sq_my:// 申请求助
			if (isLoggedOut()) {
				openLogin(2);
			} else {
				mIntent = openActivity(OldSqActivity.class);
				startActivityForResult(mIntent, 100);
			}

			break;
		case R.id.rl_bg_my:// 我的爆光
			if (isLoggedOut()) {
				openLogin(3);
			} else {
				mIntent = openActivity(MyExposureActivity.class);
				startActivityForResult(mIntent, 100);
			}
			break;
		case R.id.rl_share_my:// 绑定分享
			// Started without a result, unlike the other rows, which all use request code 100.
			mIntent = openActivity(BindingshareActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_userFeedback:
			Intent mIntentF = new Intent(PersonalCenterActivity.this,
					FeedbackActivity.class);
			startActivityForResult(mIntentF, 100);
			break;
		case R.id.rl_update:
			Intent intent_up = new Intent(PersonalCenterActivity.this,
					VerActivity.class);
			startActivityForResult(intent_up, 100);
			break;
		case R.id.rl_about:
			Intent intent_ab = new Intent(PersonalCenterActivity.this,
					AboutActivity.class);
			startActivityForResult(intent_ab, 100);
			break;
		}
	}

}
