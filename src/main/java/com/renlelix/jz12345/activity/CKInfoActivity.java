/*
 * Shows details of one window, identified by the "winCode" extra, and lets the user compose a
 * rating about it. loadCkInfo fetches the record through PyImp on a worker thread into mWinInfo
 * and posts message 500 so that showCkInfo fills the text views on the main thread. The radio
 * group sets a star level and a text prefix, and the OK button checks them and hands an SMS draft
 * to the system messaging app, with the window code appended to the destination number. The top
 * button opens RYActivity with the window code and name.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.PyImp;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.utility.MessagesBox;

public class CKInfoActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{
	private String ck_Code;
	private TextView ck_name_tv;
	private TextView ck_phoneTxt_tv;
	private TextView ck_adressTxt_tv;
	private TextView ck_function_tv;
	private RadioButton ck_radio1;
	private RadioButton ck_radio2;
	private RadioButton ck_radio3;
	private Button ck_ok_btn;
	private EditText et_content;
	private PyImp app;
	private Py mWinInfo;
	private Button black;
	private RadioGroup ck_rg;
	/**
	 * Zero means no rating is chosen yet. onCheckedChanged sets it to 1, 2 or 3, along with the
	 * matching prefix in starOption.
	 */
	private int star=0;
	private String starOption="";
	private String text;
	private final int DATATYPE =1;
	private boolean runing=false;
	/**
	 * Written by SendReview on the worker thread in sendInfo and read by the handler for message
	 * 102, where 1 means success.
	 */
	private int relust;
	private String win_Name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.py_ck_info);
		addActivity(this);
		initView();
		ck_Code=getIntent().getStringExtra("winCode");
		if(ck_Code==null)finish();
		loadCkInfo();
	}
	private void initView() {
		Button cheakRy = (Button) findViewById(R.id.ry_but);//查看坐席
		cheakRy.setVisibility(View.VISIBLE);
		cheakRy.setText(getResources().getString(R.string.chenk_ry_but));
		cheakRy.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_but));
		cheakRy.setOnClickListener(this);
		ck_name_tv=(TextView)findViewById(R.id.ck_name_tv);
		ck_phoneTxt_tv=(TextView)findViewById(R.id.ck_phoneTxt_tv);
		ck_adressTxt_tv=(TextView)findViewById(R.id.ck_adressTxt_tv);
		ck_function_tv=(TextView)findViewById(R.id.ck_functionTxt_tv);
		ck_rg=(RadioGroup)findViewById(R.id.ck_rg);
		ck_rg.setOnCheckedChangeListener(this);
		ck_radio1=(RadioButton)findViewById(R.id.ck_radio1);
		ck_radio2=(RadioButton)findViewById(R.id.ck_radio2);
		ck_radio3=(RadioButton)findViewById(R.id.ck_radio3);
		ck_ok_btn=(Button)findViewById(R.id.ck_ok_btn);
		ck_ok_btn.setOnClickListener(this);
		black=(Button)findViewById(R.id.black_title);
		black.setText(getResources().getString(R.string.black_but));
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		app=new PyImp(this);
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		et_content=(EditText)findViewById(R.id.et_content);
		title_tv.setText(getResources().getString(R.string.window_info));
	}
	private void loadCkInfo() {
		if(!runing)
		{
			runing=true;
			Thread thread=new Thread()
			{
				@Override
				public void run() {
					mWinInfo=app.WinDetail(ck_Code);
					Message msg =new Message();
					msg.what=500;
					handler.sendMessage(msg);
				}
				
			};thread.start();
		}
	}
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// runing is cleared for every message, so one flag guards both the detail load and the
			// review send against overlapping.
			runing=false;
			switch(msg.what)
			{
			    case 500:
			    	showCkInfo();
			    	break;
			    case 102:
			    	if(relust ==1)
			    	{
			    		showDialog2("提示", "评议成功");
			    	}else
			    	{
			    		showDialog2("提示", "评议失败,请稍后再试。");
			    	}
			    	break;
			    	default:
			    		super.handleMessage(msg);
			}
		}
		
	};
	protected void showCkInfo() {
		if(mWinInfo!=null)
		{
			ck_name_tv.setText(mWinInfo.getName());
			ck_phoneTxt_tv.setText(mWinInfo.getTel());
			ck_phoneTxt_tv.setTextColor(getResources().getColor(R.color.listitem_selector));
			ck_adressTxt_tv.setText(mWinInfo.getAddress());
			ck_adressTxt_tv.setTextColor(getResources().getColor(R.color.listitem_selector));
			ck_function_tv.setText(mWinInfo.getFunc());
			ck_function_tv.setTextColor(getResources().getColor(R.color.listitem_selector));
			// Kept for the RYActivity extra; it stays null until a detail load succeeds.
			win_Name=mWinInfo.getName();
		}else
		{
			// A null result from WinDetail shows a dialog in place of the details.
			showSumDialog();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ry_but:
			// Connectivity is checked before RYActivity is opened; without a connection only a
			// toast is shown.
			if(isConnectingToInternet())
			{
				Intent intent = openActivity(RYActivity.class);
				intent.putExtra("dept2WinCode", ck_Code);
				intent.putExtra("win_Name", win_Name);
				intent.putExtra("key","");
				startActivity(intent);
			}else
			{
	    		showMsg(getResources().getString(R.string.intent_check));
			}
			break;
			case R.id.ck_ok_btn:
				text= et_content.getText().toString();
				// Checks run in order: a star must be chosen, then the text must not be blank,
				// then MessagesBox.count must be between 10 and 100 inclusive. For example, a
				// 9-count text shows the size hint.
				if(star==0)
				{
					showMsg(getResources().getString(R.string.pystar_hint));
				}else if(!MessagesBox.isNotBlank(text)){
					showMsg(getResources().getString(R.string.pyconent_hint));
				}else if(MessagesBox.count(text)>=10&&MessagesBox.count(text)<=100)
				{
					// The destination is a fixed number prefix followed by ck_Code, and the body
					// is the prefix plus the text. For example, choosing star 2 and typing "abc"
					// gives the body "批评:abc".
					Uri uri = Uri.parse("smsto:10630068"+ck_Code); 
					   Intent it = new Intent(Intent.ACTION_SENDTO, uri);    
					   it.putExtra("sms_body", starOption+text);    
					   startActivity(it);
				}else
				{
					showMsg(getResources().getString(R.string.pyconentsize));
				}
				break;
		     case R.id.black_title:
		    	 finish();
		    	 closeAmin();
		    	 break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Posts the review through PyImp on a worker thread and reports the result through message
	 * 102, which shows a success or failure dialog.
	 */
	private void sendInfo(final String code,final int star,final String text,final String tel) {
		if(!runing)
		{
			runing=true;
			Thread thread =new Thread()
			{
				@Override
				public void run() {
					relust=app.SendReview(code, star, text, tel);
					Message msg=new Message();
					msg.what=102;
					handler.sendMessage(msg);
				}
				
			};thread.start();
		}
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves star and starOption as they were.
		switch(checkedId)
		{
		case R.id.ck_radio1:
			star=1;
			starOption="表扬:";
			break;
		case R.id.ck_radio2:
			star=2;
			starOption="批评:";
			break;
		case R.id.ck_radio3:
			star=3;
			starOption="投诉:";
			break;
		}
		
	}
}
