/*
 * Shows one person's details, fetched by code, and lets the user compose a rated text message
 * about them. onCreate takes the code from the "index" extra, and loadRyInfo fetches
 * PyImp.PersonDetail on a worker thread and posts message 100. The handler then fills the views
 * through showPerInfo. Choosing a radio button sets a star level and a text prefix. The OK button
 * checks in turn for a chosen rating, non-blank text and a length of 10 to 100, then opens the
 * messaging app addressed to a fixed prefix plus the person's code.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.PyImp;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.utility.MessagesBox;

public class RYInfoActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Guards loadRyInfo so that only one detail load runs at a time; the handler clears it.
	 */
	private boolean runing = false;
	private int relust;
	private final int DATATYPE = 2;

	private TextView ck_name_info;
	private ImageView ryPhoto_info;
	private TextView ry_ryNameTxt_info;
	private TextView ry_rankTxt_info;
	private TextView ry_fdutyTxt_info;
	private TextView ry_codeTxt_info;
	private TextView sexTxt_info;
	private TextView attributeTxt;

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;

	private RadioGroup group;

	/**
	 * 0 means no rating has been chosen yet; onCheckedChanged sets it to 1, 2 or 3, and the OK
	 * button refuses to continue while it is 0.
	 */
	private int star = 0;
	/**
	 * Label placed in front of the message body, for example "表扬:" followed by the user's text.
	 */
	private String starOption = "";

	private Bitmap bitmap;
	private PyImp app;
	private String ryCode;
	private Py mPy;
	private Button black;
	private Button ry_ok_btn;
	private EditText et_content_ry;
	private String text;
	private String ckCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.ry_info);
		// Code passed by RYActivity for the tapped row.
		ryCode = this.getIntent().getStringExtra("index");
		if (ryCode == null) {
			this.finish();
		}
		initView();
		loadRyInfo();
	}

	private void initView() {
		ck_name_info = (TextView) findViewById(R.id.ckName_info);
		ryPhoto_info = (ImageView) findViewById(R.id.ryPhoto_info);
		ry_ryNameTxt_info = (TextView) findViewById(R.id.ry_ryNameTxt_info);
		ry_rankTxt_info = (TextView) findViewById(R.id.ry_rankTxt_info);
		ry_fdutyTxt_info = (TextView) findViewById(R.id.ry_fdutyTxt_info);
		ry_codeTxt_info = (TextView) findViewById(R.id.ry_codeTxt_info);
		sexTxt_info = (TextView) findViewById(R.id.sexTxt_info);
		attributeTxt = (TextView) findViewById(R.id.attributeTxt_info);
		ry_ok_btn = (Button) findViewById(R.id.ry_ok_btn);
		ry_ok_btn.setOnClickListener(this);
		app = new PyImp(this);
		group = (RadioGroup) findViewById(R.id.ry_rg);
		group.setOnCheckedChangeListener(this);
		rb1 = (RadioButton) findViewById(R.id.radio1_ry);
		rb2 = (RadioButton) findViewById(R.id.radio2_ry);
		rb2 = (RadioButton) findViewById(R.id.radio3_ry);
		black = (Button) this.findViewById(R.id.black_title);
		black = (Button) this.findViewById(R.id.black_title);
		black.setText(this.getResources().getString(R.string.black_but));
		black.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setVisibility(Button.VISIBLE);
		black.setOnClickListener(this);
		TextView tv = (TextView) this.findViewById(R.id.title_tv);
		tv.setText(this.getResources().getString(R.string.window_perinfo));
		et_content_ry = (EditText) this.findViewById(R.id.et_content_ry);
	}

	private static final String TAG_LOG = "sysout";

	protected void showPerInfo() {
		// mPy stays null if no detail came back, in which case the summary dialog is shown instead
		// of the fields.
		if (mPy != null) {
			ryPhoto_info.setImageBitmap(mPy.getRyphoto());
			ry_ryNameTxt_info.setText(mPy.getName());
			ry_rankTxt_info.setText(mPy.getRank());
			ry_fdutyTxt_info.setText(mPy.getFunc());
			ck_name_info.setText(mPy.getWinName());
			// Shown with the same prefix that onClick puts before ryCode to build the message
			// address.
			ry_codeTxt_info.setText("10630068" + mPy.getCode());
			sexTxt_info.setText(mPy.getcSex());
			attributeTxt.setText(mPy.getcAttribute());
			ckCode = mPy.getWinCode();
		} else {
			showSumDialog();
		}
	}

	private void loadRyInfo() {
		if (runing) {
			return;
		}
		runing = true;
		Thread th = new Thread() {
			public void run() {
				// Runs on the worker thread; the handler reads mPy only after message 100 is
				// posted.
				mPy = app.PersonDetail(ryCode);
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		};
		th.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ry_ok_btn:
			text = et_content_ry.getText().toString();
			if (star == 0) {
				showMsg(this.getResources().getString(R.string.pystar_hint));
			} else {
				if (!MessagesBox.isNotBlank(text)) {
					showMsg(this.getResources().getString(R.string.pyconent_hint));
				} else {
					// Both bounds are inclusive and use MessagesBox.count: a count of 9 is
					// rejected, while 10 and 100 are accepted.
					if (MessagesBox.count(text) < 10
							|| MessagesBox.count(text) > 100) {
						showMsg(this.getResources().getString(R.string.pyconentsize));
					} else {
						// ACTION_SENDTO with an smsto URI opens a messaging app with the recipient
						// and body filled in; the user still sends the message there.
						Uri uri = Uri.parse("smsto:" + "10630068"+ryCode);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", starOption+text);
						startActivity(it);
					}
				}
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cleared for every message so that a later load can start.
			runing = false;
			switch (msg.what) {
			case 100:
				showPerInfo();
				break;
			case 102:
				// A relust of 1 shows the success dialog; any other value shows the "try again
				// later" failure text.
				if (relust == 1) {
					showDialog2("提示", "评议成功");
				} else {
					showDialog2("提示", "评议失败,请稍后再试。");
				}

				break;

			default:
				super.handleMessage(msg);
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a level and a prefix: 1 praise, 2 criticism, 3 complaint.
		switch (checkedId) {
		case R.id.radio1_ry:
			star = 1;
			starOption = "表扬:";			
			break;
		case R.id.radio2_ry:
			star = 2;
			starOption = "批评:";
			break;
		case R.id.radio3_ry:
			star = 3;
			starOption = "投诉:";
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the closing animation before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
}
