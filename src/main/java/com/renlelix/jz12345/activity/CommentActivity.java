/*
 * Lets the user write a comment and send it to the server. The intent supplies the comment type
 * through its flags, plus the item xinID, the userId and a tag. onClick checks the text, then
 * sendCommentInfo posts it on a worker thread that stores the ResultInfo in mInfo and sends
 * message 500. The handler reports the outcome, returns xinID to the caller with result code 20 or
 * 21 depending on tag, and finishes. The runing flag keeps only one send in flight at a time.
 */
package com.renlelix.jz12345.activity;

import android.content.Context;
import android.content.Intent;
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
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.MessagesBox;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText et_comment;
	private CommunalImp mCommunalImp;
	private boolean runing = false;
	private int respStatus;
	private ResultInfo mInfo;
	private Intent mIntent;
	private int comtype = 1;
	private String xinID = "";
	private String userID = "1";
	private String content = "";
	private int tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.comment_layout);	
		getIntentInfo();
		initView();
		// The 100 ms delay lets the layout attach before the soft keyboard is toggled, so the
		// comment box opens with the keyboard showing.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				InputMethodManager imm = (InputMethodManager)et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//切换输入键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}}, 100);
	}
	
	private void getIntentInfo(){
		mIntent = getIntent();
		// getFlags returns every flag on the intent, so any launch flags the caller set also
		// become part of comtype.
		comtype = mIntent.getFlags();
		xinID = mIntent.getStringExtra("xinID");
		userID = mIntent.getStringExtra("userId");
		tag = mIntent.getIntExtra("tag", 0);				
	}

	private void initView(){
		
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.pinglun));
		//左边返回按钮
		Button but_black_title = (Button)findViewById(R.id.black_title);
		but_black_title.setVisibility(View.VISIBLE);
		but_black_title.setOnClickListener(this);
		but_black_title.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.blacksj_but));
		but_black_title.setText(getResources().getString(R.string.black_but));

		//右边发送按钮
		Button but_send_comment = (Button)findViewById(R.id.ry_but);
		//显示，单击
		but_send_comment.setVisibility(View.VISIBLE);
		but_send_comment.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.flat_but1));
		but_send_comment.setText("    发送    ");
		but_send_comment.setOnClickListener(this);

		et_comment = (EditText)findViewById(R.id.et_commentNl);
		mCommunalImp = new CommunalImp();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			finish();
			closeAmin();	
			break;
		case R.id.ry_but:
			String strComment = et_comment.getText().toString();	
			if(!MessagesBox.isNotBlank(strComment)){
				showMsg(getResources().getString(R.string.content_hint));
			}else if( MessagesBox.count(strComment)<1 ||  MessagesBox.count(strComment)>200){
				showMsg(getResources().getString(R.string.commentsize));
			}else {
				closeKeyboard(et_comment);
				sendCommentInfo(strComment);

			}
			break;
		default:
			break;
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			closeAmin();
		}
		// The back key event still reaches super after finish and closeAmin have run.
		return super.onKeyDown(keyCode, event);
	}

	private void sendCommentInfo(final String comment){
		// A tap is ignored while a send is in flight, and also when there is no connection, with
		// no message in either case.
		if (!runing && isConnectingToInternet()) {
			runing = true;				
			Thread mThread = new Thread(){
				@Override
				public void run() {						
					mInfo = mCommunalImp.sendComment(
							comtype, xinID , userID ,comment);
					
					Message msg = new Message();
					msg.what = 500;
					handler.sendMessage(msg);
				}
			};
			mThread.start();
			
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {	
			case 500:
				if(mInfo != null){
					respStatus = mInfo.getRespStatus();										
					if(respStatus == 1){
						// A tag of 0 from the server is reported as waiting for review, and any
						// other value as a successful comment.
						int flag = mInfo.getTag();			
						if(flag == 0){
							showMsg("评论需要审核");							
						}else {
							showMsg("评论成功");
						}
											
					}
					
					// This runs whatever respStatus is, so a failed send also closes the screen.
					// The result code is 20 when the intent's tag was 0 and 21 otherwise, and both
					// carry xinID.
					if(tag == 0){
						Intent data=new Intent();
						data.putExtra("xinID",xinID);
						setResult(20, data);
						finish();
						closeAmin();
						
					}else {
						Intent data=new Intent();
						data.putExtra("xinID",xinID);
						setResult(21, data);
						finish();
						closeAmin();
					}

				}

				break;
				

			}
			// runing is cleared after every message. When mInfo is null the screen stays open, so
			// the user can send again.
			runing = false;
			
			
		}
		
	};
}
