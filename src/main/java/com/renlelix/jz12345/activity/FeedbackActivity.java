/*
 * Collects a name, phone number and feedback text and submits them with the stored user id. A
 * click on the send button reads the user id at that moment and rejects blank text with a hint.
 * Otherwise it hides the keyboard and calls subInfo. subInfo sends the request on a worker thread
 * that stores the status in respStatus and then messages handler, which clears runing and reports
 * success only for status 1. Leaving through the back button or back key sets result code 22 for
 * the caller.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.utility.MessagesBox;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private ProgressDialog mProgressDialog;
	private String userId;
	private int respStatus;
	private boolean runing = false;
	private EditText tv_nameT_feedback;
	private EditText tv_phoneT_feedback;
	private EditText editText;
	private SharedPreferences mSharedPreferencesInfo;
	private CommunalImp communalImp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.feedback);

		initView();

	}

	private void initView() {
		communalImp = new CommunalImp();
		// 标题
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("建议反馈");
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		Button bt_fs_feedback = (Button) findViewById(R.id.bt_fs_feedback);
		bt_fs_feedback.setOnClickListener(this);
		tv_nameT_feedback = (EditText) findViewById(R.id.tv_nameT_feedback);
		tv_phoneT_feedback = (EditText) findViewById(R.id.tv_phoneT_feedback);
		editText = (EditText) findViewById(R.id.et_news_feedback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fs_feedback:
			mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
					MODE_PRIVATE);
			// Read at click time, not in onCreate, so a login made after the screen opened is
			// used; null when no user id is stored.
			userId = mSharedPreferencesInfo.getString("userID", null);
			String name = tv_nameT_feedback.getText().toString();
			String phone = tv_phoneT_feedback.getText().toString();
			String input = editText.getText().toString();
			// Name and phone are sent as typed, even when empty; only the feedback text must pass
			// isNotBlank.
			if (MessagesBox.isNotBlank(input)) {
				closeKeyboard(editText);
				subInfo(userId, name, phone, input);
				
			} else {
				showMsg(getResources().getString(R.string.conent_hint));
			}
			break;
		case R.id.black_title:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			setResult(22, null);
			finish();
			closeAmin();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(22);
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void subInfo(final String userId, final String name,
			final String phone, final String input) {
		// runing blocks a second submission while one is in flight; handler clears it when the
		// reply arrives, and a tap in between is ignored without notice.
		if (!runing) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					// respStatus is written here on the worker thread and read by handler only
					// after the message below is sent.
					respStatus = communalImp.SendFeedback(
							userId, input, name, phone);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			runing = false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				// Any status other than 1 is treated as a failure.
				if (respStatus == 1) {
					showDialog("提示","发送成功，谢谢您的宝贵意见。");
				} else {
					showDialog2("提示","发送失败，请稍后再试。");
				}
				break;
			default:
				break;
			}
		}
	};

}
