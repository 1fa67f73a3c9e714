/*
 * Shows sixteen help-request categories with their accepted and finished counts, and returns the
 * tapped category to the activity that started it. onCreate builds the views in initView, then
 * getXinCategory shows a progress dialog and starts a thread that fills mlist from SqImp and posts
 * message 500. The handler runs on the thread that created the activity (the main thread): it
 * closes the dialog, fills the sixteen slots through showXinCategory when the list is long enough,
 * and clears the runing flag. Tapping tile n sets result code 20 with an intent whose flags hold
 * n, then finishes.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.Sq;

import java.util.ArrayList;

/**
 * E民：求助分类
 */
@SuppressWarnings("deprecation")
public class SqClassActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG_LOG = "sysout";
	/**
	 * Set true before the fetch thread starts and cleared by the handler after the result is
	 * handled, so getXinCategory starts at most one fetch at a time.
	 */
	private boolean runing=false;// 是否正在请求数据
	/**
	 * Created in initView, so initView must run before getXinCategory or the fetch thread would
	 * call a null reference.
	 */
	private SqImp mImp;
	/**
	 * Created in getXinCategory and dismissed by the handler when the fetch message arrives.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Slot i shows the category name of mlist entry i-1.
	 */
	private TextView cateID_1, cateID_2, cateID_3, cateID_4, cateID_5, cateID_6,
			cateID_7, cateID_8, cateID_9, cateID_10, cateID_11, cateID_12,
			cateID_13, cateID_14, cateID_15, cateID_16;
	/**
	 * Slot i shows the finished count of mlist entry i-1, prefixed with "办结：".
	 */
	private TextView accomplish_1, accomplish_2, accomplish_3, accomplish_4,
			accomplish_5, accomplish_6, accomplish_7, accomplish_8,
			accomplish_9, accomplish_10, accomplish_11, accomplish_12,
			accomplish_13, accomplish_14, accomplish_15, accomplish_16;
	/**
	 * Slot i shows the accepted count of mlist entry i-1, prefixed with "受理：".
	 */
	private TextView num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8,
			num_9, num_10, num_11, num_12, num_13, num_14, num_15, num_16;
	/**
	 * Replaced with a fresh Intent on every tile click, so its flags carry only that click's tile
	 * number.
	 */
	private Intent mIntent;
	
	
	/**
	 * Written by the fetch thread and read on the main thread by the handler and showXinCategory;
	 * null until the first fetch returns.
	 */
	private ArrayList<Sq> mlist;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView comes after setContentView because its lookups need the inflated layout, and
		// before getXinCategory because the fetch uses mImp and the handler fills the cached
		// TextViews.
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.xinclassify);
		
		initView();
		getXinCategory();
		
	}
	
	
	
	/**
	 * Maps list entries to slots by position: entry 0 goes to cateID_1, num_1 and accomplish_1,
	 * and entry 15 to the sixteenth slot. Entries past index 15 are never shown. It is called only
	 * after the handler checks that the list has at least sixteen entries. Each of the first
	 * sixteen entries must return non-null values from getCategory, getCount and getCountFinish,
	 * because toString is called on each one.
	 */
	protected void showXinCategory(){
		cateID_1.setText(mlist.get(0).getCategory().toString());
		cateID_2.setText(mlist.get(1).getCategory().toString());
		cateID_3.setText(mlist.get(2).getCategory().toString());
		cateID_4.setText(mlist.get(3).getCategory().toString());
		cateID_5.setText(mlist.get(4).getCategory().toString());
		cateID_6.setText(mlist.get(5).getCategory().toString());
		cateID_7.setText(mlist.get(6).getCategory().toString());
		cateID_8.setText(mlist.get(7).getCategory().toString());
		cateID_9.setText(mlist.get(8).getCategory().toString());
		cateID_10.setText(mlist.get(9).getCategory().toString());
		cateID_11.setText(mlist.get(10).getCategory().toString());
		cateID_12.setText(mlist.get(11).getCategory().toString());
		cateID_13.setText(mlist.get(12).getCategory().toString());
		cateID_14.setText(mlist.get(13).getCategory().toString());
		cateID_15.setText(mlist.get(14).getCategory().toString());
		cateID_16.setText(mlist.get(15).getCategory().toString());
		
		// For example, an entry whose count is 12 shows "受理：12".
		num_1.setText("受理：" +mlist.get(0).getCount().toString());
		num_2.setText("受理：" +mlist.get(1).getCount().toString());
		num_3.setText("受理：" +mlist.get(2).getCount().toString());
		num_4.setText("受理：" +mlist.get(3).getCount().toString());
		num_5.setText("受理：" +mlist.get(4).getCount().toString());
		num_6.setText("受理：" +mlist.get(5).getCount().toString());
		num_7.setText("受理：" +mlist.get(6).getCount().toString());
		num_8.setText("受理：" +mlist.get(7).getCount().toString());
		num_9.setText("受理：" +mlist.get(8).getCount().toString());
		num_10.setText("受理：" +mlist.get(9).getCount().toString());
		num_11.setText("受理：" +mlist.get(10).getCount().toString());
		num_12.setText("受理：" +mlist.get(11).getCount().toString());
		num_13.setText("受理：" +mlist.get(12).getCount().toString());
		num_14.setText("受理：" +mlist.get(13).getCount().toString());
		num_15.setText("受理：" +mlist.get(14).getCount().toString());
		num_16.setText("受理：" +mlist.get(15).getCount().toString());
		
		// For example, an entry whose finished count is 9 shows "办结：9".
		accomplish_1.setText("办结：" +mlist.get(0).getCountFinish().toString());
		accomplish_2.setText("办结：" +mlist.get(1).getCountFinish().toString());
		accomplish_3.setText("办结：" +mlist.get(2).getCountFinish().toString());
		accomplish_4.setText("办结：" +mlist.get(3).getCountFinish().toString());
		accomplish_5.setText("办结：" +mlist.get(4).getCountFinish().toString());
		accomplish_6.setText("办结：" +mlist.get(5).getCountFinish().toString());
		accomplish_7.setText("办结：" +mlist.get(6).getCountFinish().toString());
		accomplish_8.setText("办结：" +mlist.get(7).getCountFinish().toString());
		accomplish_9.setText("办结：" +mlist.get(8).getCountFinish().toString());
		accomplish_10.setText("办结：" +mlist.get(9).getCountFinish().toString());
		accomplish_11.setText("办结：" +mlist.get(10).getCountFinish().toString());
		accomplish_12.setText("办结：" +mlist.get(11).getCountFinish().toString());
		accomplish_13.setText("办结：" +mlist.get(12).getCountFinish().toString());
		accomplish_14.setText("办结：" +mlist.get(13).getCountFinish().toString());
		accomplish_15.setText("办结：" +mlist.get(14).getCountFinish().toString());
		accomplish_16.setText("办结：" +mlist.get(15).getCountFinish().toString());
			
		
		
		
		
	}

	/**
	 * Each of the sixteen tiles rl_class1 to rl_class16, and the back button, uses this activity
	 * as its click listener. onClick tells them apart by view id.
	 */
	private void initView() {

		RelativeLayout class1 = (RelativeLayout) findViewById(R.id.rl_class1);
		RelativeLayout class2 = (RelativeLayout) findViewById(R.id.rl_class2);
		RelativeLayout class3 = (RelativeLayout) findViewById(R.id.rl_class3);
		RelativeLayout class4 = (RelativeLayout) findViewById(R.id.rl_class4);
		RelativeLayout class5 = (RelativeLayout) findViewById(R.id.rl_class5);
		RelativeLayout class6 = (RelativeLayout) findViewById(R.id.rl_class6);
		RelativeLayout class7 = (RelativeLayout) findViewById(R.id.rl_class7);
		RelativeLayout class8 = (RelativeLayout) findViewById(R.id.rl_class8);
		RelativeLayout class9 = (RelativeLayout) findViewById(R.id.rl_class9);
		RelativeLayout class10 = (RelativeLayout) findViewById(R.id.rl_class10);
		RelativeLayout class11 = (RelativeLayout) findViewById(R.id.rl_class11);
		RelativeLayout class12 = (RelativeLayout) findViewById(R.id.rl_class12);
		RelativeLayout class13 = (RelativeLayout) findViewById(R.id.rl_class13);
		RelativeLayout class14 = (RelativeLayout) findViewById(R.id.rl_class14);
		RelativeLayout class15 = (RelativeLayout) findViewById(R.id.rl_class15);
		RelativeLayout class16 = (RelativeLayout) findViewById(R.id.rl_class16);
		class1.setOnClickListener(this);
		class2.setOnClickListener(this);
		class3.setOnClickListener(this);
		class4.setOnClickListener(this);
		class5.setOnClickListener(this);
		class6.setOnClickListener(this);
		class7.setOnClickListener(this);
		class8.setOnClickListener(this);
		class9.setOnClickListener(this);
		class10.setOnClickListener(this);
		class11.setOnClickListener(this);
		class12.setOnClickListener(this);
		class13.setOnClickListener(this);
		class14.setOnClickListener(this);
		class15.setOnClickListener(this);
		class16.setOnClickListener(this);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.sq_class));

		// The back button is restyled and made visible here. Its click reaches onClick's
		// black_title case, which finishes without setting a result.
		Button black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		black_title.setOnClickListener(this);
		
		mImp = new SqImp();
		// The sixteen name, accepted and finished TextViews are cached in fields so that
		// showXinCategory can fill them without further lookups.
		cateID_1 = (TextView) findViewById(R.id.cateID_1);
		cateID_2 = (TextView) findViewById(R.id.cateID_2);
		cateID_3 = (TextView) findViewById(R.id.cateID_3);
		cateID_4 = (TextView) findViewById(R.id.cateID_4);
		cateID_5 = (TextView) findViewById(R.id.cateID_5);
		cateID_6 = (TextView) findViewById(R.id.cateID_6);
		cateID_7 = (TextView) findViewById(R.id.cateID_7);
		cateID_8 = (TextView) findViewById(R.id.cateID_8);
		cateID_9 = (TextView) findViewById(R.id.cateID_9);
		cateID_10 = (TextView) findViewById(R.id.cateID_10);
		cateID_11 = (TextView) findViewById(R.id.cateID_11);
		cateID_12 = (TextView) findViewById(R.id.cateID_12);
		cateID_13 = (TextView) findViewById(R.id.cateID_13);
		cateID_14 = (TextView) findViewById(R.id.cateID_14);
		cateID_15 = (TextView) findViewById(R.id.cateID_15);
		cateID_16 = (TextView) findViewById(R.id.cateID_16);
		
		num_1 = (TextView) findViewById(R.id.num_1);
		num_2 = (TextView) findViewById(R.id.num_2);
		num_3 = (TextView) findViewById(R.id.num_3);
		num_4 = (TextView) findViewById(R.id.num_4);
		num_5 = (TextView) findViewById(R.id.num_5);
		num_6 = (TextView) findViewById(R.id.num_6);
		num_7 = (TextView) findViewById(R.id.num_7);
		num_8 = (TextView) findViewById(R.id.num_8);
		num_9 = (TextView) findViewById(R.id.num_9);
		num_10 = (TextView) findViewById(R.id.num_10);
		num_11 = (TextView) findViewById(R.id.num_11);
		num_12 = (TextView) findViewById(R.id.num_12);
		num_13 = (TextView) findViewById(R.id.num_13);
		num_14 = (TextView) findViewById(R.id.num_14);
		num_15 = (TextView) findViewById(R.id.num_15);
		num_16 = (TextView) findViewById(R.id.num_16);
		
		accomplish_1 = (TextView) findViewById(R.id.accomplish_1);
		accomplish_2 = (TextView) findViewById(R.id.accomplish_2);
		accomplish_3 = (TextView) findViewById(R.id.accomplish_3);
		accomplish_4 = (TextView) findViewById(R.id.accomplish_4);
		accomplish_5 = (TextView) findViewById(R.id.accomplish_5);
		accomplish_6 = (TextView) findViewById(R.id.accomplish_6);
		accomplish_7 = (TextView) findViewById(R.id.accomplish_7);
		accomplish_8 = (TextView) findViewById(R.id.accomplish_8);
		accomplish_9 = (TextView) findViewById(R.id.accomplish_9);
		accomplish_10 = (TextView) findViewById(R.id.accomplish_10);
		accomplish_11 = (TextView) findViewById(R.id.accomplish_11);
		accomplish_12 = (TextView) findViewById(R.id.accomplish_12);
		accomplish_13 = (TextView) findViewById(R.id.accomplish_13);
		accomplish_14 = (TextView) findViewById(R.id.accomplish_14);
		accomplish_15 = (TextView) findViewById(R.id.accomplish_15);
		accomplish_16 = (TextView) findViewById(R.id.accomplish_16);
		
	

	

	}
	
	/**
	 * 获取分类数据
	 */

	private void getXinCategory() {
		// A call made while a fetch is still running does nothing: no second dialog and no second
		// thread.
		if(runing ==false){
		mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
		mProgressDialog.show();

		// 开线程请求数据
		runing =true;
		// SqImp.getXinCategory runs on this worker thread rather than the main thread. Its list is
		// stored in mlist, and the handler is told through a message rather than by touching views
		// from this thread.
		Thread thread = new Thread() {
			public void run() {

				
				mlist = mImp.getXinCategory();
				
				// 发送消息，通知更新
				Message msg = new Message();
				// The handler's switch looks for this 500 code.
				msg.what = 500;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			
			// The dialog is dismissed before the switch, so it closes for every message code, not
			// only 500.
			mProgressDialog.dismiss(); // 关闭等待框
			
			switch (msg.what) {// 根据发送过来的标识进入不同的显示
			case 500:// 数据查询返回
				// On a null list, or one shorter than the sixteen slots that showXinCategory fills,
				// the layout's default texts stay in place and no error is shown.
				if(mlist==null||mlist.size()<16){
				}else{
					System.out.print("showXinCategory");
					showXinCategory();	
				}
				break;

			default:
				break;
			}
			// Cleared after the message is handled whatever its code, so a later call to
			// getXinCategory can fetch again.
			runing=false;
		};
	};

	/**
	 * Each tile returns result code 20 and puts its 1-based number in the intent flags. Because
	 * addFlags ORs into the flags of a fresh intent, which start at 0, tapping rl_class5 gives the
	 * caller getFlags() == 5.
	 */
	@Override
	  public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_class1:
			mIntent = new Intent();
			mIntent.addFlags(1);
			// The result is set before finish so that it reaches the caller when this activity
			// closes.
			setResult(20, mIntent);
			
			finish();
			break;
		case R.id.rl_class2:
			mIntent = new Intent();
			mIntent.addFlags(2);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class3:
			mIntent = new Intent();
			mIntent.addFlags(3);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class4:
			mIntent = new Intent();
			mIntent.addFlags(4);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class5:
			mIntent = new Intent();
			mIntent.addFlags(5);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class6:
			mIntent = new Intent();
			mIntent.addFlags(6);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class7:
			mIntent = new Intent();
			mIntent.addFlags(7);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class8:
			mIntent = new Intent();
			mIntent.addFlags(8);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class9:
			mIntent = new Intent();
			mIntent.addFlags(9);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class10:
			mIntent = new Intent();
			mIntent.addFlags(10);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class11:
			mIntent = new Intent();
			mIntent.addFlags(11);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class12:
			mIntent = new Intent();
			mIntent.addFlags(12);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class13:
			mIntent = new Intent();
			mIntent.addFlags(13);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class14:
			mIntent = new Intent();
			mIntent.addFlags(14);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class15:
			mIntent = new Intent();
			mIntent.addFlags(15);
			setResult(20, mIntent);
			finish();
			break;
		case R.id.rl_class16:
			mIntent = new Intent();
			mIntent.addFlags(16);
			setResult(20, mIntent);
			finish();
			break;
		
		// Finishes without calling setResult, so unless a result was set earlier the caller gets
		// the default cancelled result rather than code 20.
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		default:
			break;
		}

	}






}
