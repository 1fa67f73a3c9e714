/*
 * Shows the signed-in user's stored profile (user code, account name, real name, phone) and lets
 * the user edit those fields, change password or phone, or log out. Field edits open other screens
 * with startActivityForResult, and onActivityResult reloads values from the user preferences based
 * on the result code. The profile update and the logout call run on a worker thread through
 * UserInfoImp: the int status goes into respStatus and a message (101 or 102) is posted to
 * handler, which applies the outcome on the main thread. The runing flag allows one such call at a
 * time. initView must run before getIntentInfo and getPersonalInfo, because they use the
 * preferences, views and mImp it sets up.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoImp;

/**
 * 个人信息修改页面
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_sub_per;// 注销按钮
	private RelativeLayout rl_xgmm_per;// 修改密码
	private TextView ev_idT_per; // 用户ID；
	private TextView tv_accontText_per;// 用户名
	private TextView tv_tel_per; // 电话号码
	private TextView tv_name_per; // 真实姓名
	public SharedPreferences mSharedPreferencesInfo;// 用户信息;
	public SharedPreferences mSharedPush;// 推送绑定信息;
	private String userID;
	private UserInfoImp mImp;
	private ProgressDialog mProgressDialog;
	/**
	 * True from the start of a network call until handler receives its message; sendInfo and
	 * sendUserOut share it, so a second call made while one is pending is dropped.
	 */
	private boolean runing = false;
	private String tel;
	private String paraA;
	private String paraB;
	/**
	 * Status from the last UserInfoImp call; handler treats 1 as success and any other value as
	 * failure.
	 */
	private int respStatus = 0;
	private String ANDROID_TYPE = "android";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.personal);
		initView();
		getIntentInfo();
		getPersonalInfo();
	}
	
	private void getIntentInfo(){
		Intent intent=getIntent();
		// Flags must equal exactly 1, so an intent carrying other flag bits as well does not
		// trigger the update; the "tel" extra is kept in the tel field for handler to show and
		// save on success.
		if(intent!=null&&intent.getFlags()==1){
			tel=intent.getStringExtra("tel");
			this.sendInfo(tel);
		}
	}

	/**
	 * Missing keys come back as null; the stored "tel" here shadows the tel field.
	 */
	private void getPersonalInfo() {
		String userCode = mSharedPreferencesInfo.getString("userCode", null);
		String userName = mSharedPreferencesInfo.getString("userName", null);
		String name = mSharedPreferencesInfo.getString("name", null);
		String tel = mSharedPreferencesInfo.getString("tel", null);
		ev_idT_per.setText(userCode);
		tv_accontText_per.setText(userName);
		tv_tel_per.setText(tel);
		tv_name_per.setText(name);
	}

	private void initView() {
		mImp = new UserInfoImp();
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.grxx));
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		ev_idT_per = (TextView) findViewById(R.id.ev_idT_per);
		tv_accontText_per = (TextView) findViewById(R.id.tv_accontText_per);
		tv_accontText_per.setOnClickListener(this);
		tv_tel_per = (TextView) findViewById(R.id.tv_tel_per);
		tv_tel_per.setOnClickListener(this);
		tv_name_per = (TextView) findViewById(R.id.tv_username_per);
		tv_name_per.setOnClickListener(this);
		black.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		rl_xgmm_per = (RelativeLayout) findViewById(R.id.rl_xgmm_per);
		rl_xgmm_per.setOnClickListener(this);
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
				Context.MODE_PRIVATE);
		mSharedPush=getSharedPreferences(SHARE_USERINFO_LOGIN,
				Context.MODE_PRIVATE);
		userID = mSharedPreferencesInfo.getString("userID", null);
		// mEditor is inherited and edits the same user-info preferences; handler uses it to save
		// the new phone or clear everything on logout.
		mEditor = mSharedPreferencesInfo.edit();
		bt_sub_per = (Button) findViewById(R.id.bt_sub_per);
		bt_sub_per.setOnClickListener(this);
		RelativeLayout rl_tel_per=(RelativeLayout) findViewById(R.id.rl_tel_per);
		rl_tel_per.setOnClickListener(this);
		// Push-binding ids, defaulting to "" when absent; sent with the logout request.
		paraA= mSharedPush.getString("user_id", "");
		paraB= mSharedPush.getString("channel_id", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_xgmm_per:
			Intent mIntent = openActivity(MyPasswordActivity.class);
			mIntent.putExtra("userID", userID);
			startActivityForResult(mIntent, 101);
			break;
		case R.id.tv_accontText_per:
			openModification(1);
			break;
		case R.id.tv_username_per:
			openModification(2);
			break;
		case R.id.rl_tel_per:
			Intent _Intent = openActivityFlags(GetAuthCode.class, 2);
			startActivity(_Intent);
			break;
		case R.id.bt_sub_per:
			showAlertDialog2("提示：", "是否注销？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendUserOut();
						}

					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}

	protected void sendUserOut() {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					// respStatus is written on the worker thread and read only after the handler
					// receives message 102.
					respStatus = mImp.SendUserOut(userID, ANDROID_TYPE, paraA,
							paraB);
					Message msg = new Message();
					msg.what = 102;
					handler.sendMessage(msg);
				};
			};
			thread.start();
		}
	}

	private void openModification(int type) {
		Intent _mIntent = openActivityStr(ModificationInfoActivity.class,
				userID, type);
		startActivityForResult(_mIntent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode: 22 reloads every field, while 24 reloads
		// only the field named by the returned intent's flags (1 account name, 2 real name).
		switch (resultCode) {
		case 22:
			getPersonalInfo();
			break;
		case 24:
			int tag = data.getFlags();
			if (tag == 1) {
				String userName = mSharedPreferencesInfo.getString("userName",
						null);
				tv_accontText_per.setText(userName);
			}
			if (tag == 2) {
				String name = mSharedPreferencesInfo.getString("name",
						null);
				tv_name_per.setText(name);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resends the stored account name and real name unchanged with the new phone, so only the
	 * phone changes server-side.
	 */
	private void sendInfo(final String phone) {
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				public void run() {
					String userName = mSharedPreferencesInfo.getString("userName", null);
					String name = mSharedPreferencesInfo.getString("name", null);
					respStatus = mImp.SendMyProfile(userID, userName, name, phone);
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				};
			};
			thread.start();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views; it clears
	 * runing and dismisses the dialog before checking which request finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 101:// 用户信息修改
				if (respStatus == 1) {
					tv_tel_per.setText(tel);
					mEditor.putString("tel", tel);
					mEditor.commit();
				}
				break;
			case 102:
				if (respStatus == 1) {
					// A successful logout clears all user-info preferences, so other screens read
					// a null "userID" afterwards.
					mEditor.clear();
					mEditor.commit();
					showMsg("注销成功");
					finish();
					closeAmin();
				} else {
					showMsg("注销失败");
				}
				break;
			}
		}
	};
	
	@Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        handleIntent(intent);
    }
	
	/**
	 * Only updates the displayed phone; unlike getIntentInfo it neither sends nor saves it.
	 */
	private void handleIntent(Intent intent){
		if(intent!=null){
			this.tel=intent.getStringExtra("tel");
			if(tel!=null){
				tv_tel_per.setText(tel);
			}
		}
	}
}
