/*
 * Lets the user change one profile field, either the account name or the real name, chosen by the
 * launching intent's flags. A save click checks the input, then sends the whole profile on a
 * background thread, using stored preferences for the unchanged fields. That thread posts message
 * 100 to a main-thread handler. The handler dismisses the progress dialog and reports the status
 * code. On status 1 it also stores the new value, returns the flags with result code 24 and
 * finishes. The runing flag blocks a second send while one is pending.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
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
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.utility.MessagesBox;

// tag (intent flags) 1: edit account name, 2: edit real name
public class ModificationInfoActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;
	private EditText et_info_modification;
	private Button bt_save_modification;
	private Animation shake;
	private UserInfoImp mImp;
	private TextView title_tv;
	private String newValue, userName, name, tel, userID;
	private boolean runing = false;
	public SharedPreferences mSharedPreferencesInfo;
	/**
	 * tag holds the intent flags (1 or 2). respStatus is written by the worker thread and read by
	 * the handler only after message 100 arrives.
	 */
	private int tag, respStatus = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.modification);

		initView();
		getIntentInfo();

	}

	private void getIntentInfo() {
		Intent intent = this.getIntent();
		// With any flag value other than 1 or 2, the hint and title stay unchanged, and a save
		// starts a thread that calls nothing, so the handler reports failure with the old
		// respStatus.
		tag = intent.getFlags();

		userID = intent.getStringExtra("index");

		if (tag == 1) {
			et_info_modification.setHint("请输入账号名");
			title_tv.setText(getResources().getString(R.string.xgyhm));
		}

		if (tag == 2) {
			et_info_modification.setHint("请输入姓名");
			title_tv.setText(getResources().getString(R.string.xgxx));
		}
	}

	private void initView() {
		mImp = new UserInfoImp();
		et_info_modification = (EditText) findViewById(R.id.et_info_modification);
		bt_save_modification = (Button) findViewById(R.id.bt_save_modification);
		bt_save_modification.setOnClickListener(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		title_tv = (TextView) findViewById(R.id.title_tv);

		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);

		black.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));

		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
				MODE_PRIVATE);
		// The editor is kept so the handler can persist the new value after a successful save.
		mEditor = mSharedPreferencesInfo.edit();
		// These may be null if never stored; they are resent as they are for the fields not being
		// edited.
		name = mSharedPreferencesInfo.getString("name", null);
		tel = mSharedPreferencesInfo.getString("tel", null);
		userName = mSharedPreferencesInfo.getString("userName", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{

		case R.id.bt_save_modification:
			newValue = et_info_modification.getText().toString();

			// The empty-input hint is shown when MessagesBox.isNotBlank returns false.
			if (!MessagesBox.isNotBlank(newValue)) 
			{
				et_info_modification.startAnimation(shake);
				if (tag == 1)
					showMsg(getResources().getString(R.string.account_null_hint));

				if (tag == 2) 
					showMsg(getResources().getString(R.string.name_null_hint));

			} else if (tag==1 && IoTools.isNumeric(newValue)) 
			{
				et_info_modification.startAnimation(shake);
				showMsg(getResources().getString(R.string.account_amount));
			} else
				sendInfo(tag, newValue);

			break;

		case R.id.black_title:
			
			this.finish();
			closeAmin();
			break;
		}
	}

	private void sendInfo(final int tag, final String newValue) 
	{

		// While a request is pending, further clicks do nothing; the handler clears the flag.
		if (!runing) 
		{
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;

			Thread thread = new Thread() 
			{
				@Override
				public void run() 
				{

					// The full profile is sent each time. The edited field takes newValue, and the rest
					// come from preferences.
					if (tag == 1) 
						respStatus = mImp.SendMyProfile(userID, newValue, name, tel);

					if (tag == 2) 
						respStatus = mImp.SendMyProfile(userID, userName,  newValue, tel);

					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};

			thread.start();
		}
	}

	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Cleared first, so the user can retry after any outcome, not only success.
			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) 
			{

			case 100:
				if(respStatus==1)
				{	
					showMsg("修改成功");

					if (tag == 1) {
						mEditor.putString("userName", newValue);
					}

					if (tag == 2) {
						mEditor.putString("name", newValue);
					}

					mEditor.commit();
					Intent data = new Intent();
					// The caller gets the same flags back with result code 24, so it can tell
					// which field changed.
					data.setFlags(tag);
					setResult(24, data);
					finish();
					closeAmin();
				}
				
				else if(respStatus==5)
				{
					showMsg("用户名已存在");
				}
				else if(respStatus==7)
				{
					showMsg("用户名错误");
				}
				
				else
				{
					// Any other status, including 0 when no request was made, is appended to the
					// failure text, for example 3 gives "修改失败3".
					showMsg("修改失败"+respStatus);
				}
				break;
			}
		}
	};
}
