/*
 * Looks up a driver's record by card number and id number and shows the result fields. onCreate
 * fixes the order: initView creates the query object and finds the text views, and getIntentInfo
 * reads "cardNo" and "idNo". Only then does getDriverInfo start a worker thread. The worker stores
 * the result in mDriverInfo and posts message 100 to handler, which runs on the main thread,
 * dismisses the progress dialog and picks the outcome from getRespStatus.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.QueryInfoImp;
import com.renlelix.jz12345.model.DriverInfo;

public class DriverActivity extends BaseActivity implements View.OnClickListener{
	private TextView name;
	private TextView accumulate;
	private TextView time;
	private TextView validity_start;
	private TextView validity_end;
	private TextView state;
	private ProgressDialog mProgressDialog;
	private QueryInfoImp mQueryInfoImp;
	private DriverInfo mDriverInfo;
	private boolean runing=false;
	private String card_no;
	private String id_No;
	private int respStatus;
	
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setScreen();
        setContentView(R.layout.driver_result);
		initView();
		getIntentInfo();
		getDriverInfo();
    }
	private void getIntentInfo() {
		Intent _mIntent=getIntent();
		card_no=_mIntent.getStringExtra("cardNo");
		id_No=_mIntent.getStringExtra("idNo");
	}
	private void initView() {
		mQueryInfoImp=new QueryInfoImp();
		Button black_title=(Button)findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black_title.setOnClickListener(this);
		black_title.setVisibility(View.VISIBLE);
		black_title.setText("回退");
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText("驾驶员信息查询");
		
		name=(TextView)findViewById(R.id.nameTxt_driver);
		accumulate=(TextView)findViewById(R.id.accumulateTxt_driver);
		time=(TextView)findViewById(R.id.dateTxt_driver);
		validity_start=(TextView)findViewById(R.id.validityTxt_start);
		validity_end=(TextView)findViewById(R.id.validityTxt_end);
		state=(TextView)findViewById(R.id.stateTxt_driver);
		Button bt_sq_deiver=(Button)findViewById(R.id.bt_sq_deiver);
		bt_sq_deiver.setOnClickListener(this);
	}
	/**
	 * Requires mDriverInfo to be non-null; it is called only from handler after the status check.
	 */
	private void getDataDriver() {
		name.setText(mDriverInfo.getName());
		accumulate.setText(mDriverInfo.getAccumulate());
		time.setText(mDriverInfo.getTime());
		validity_start.setText(mDriverInfo.getValidity_start());
		validity_end.setText(mDriverInfo.getValidity_end());
		state.setText(mDriverInfo.getState());
	}
    
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sq_deiver:
			// Logged-in users go straight to the appeal form with releaseType 1; others are sent
			// to UserLoginActivity, and no appeal is started.
			if(isLogin(this)){
				Intent mIntent=openActivityFlags(SYRelaeaseAppealActivity.class, 1);
				mIntent.putExtra("releaseType", 1);
				startActivity(mIntent);
			}else{
				Intent mIntent=openActivityFlags(UserLoginActivity.class, 10);
				startActivity(mIntent);
			}
			break;
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		}
	}
	private void getDriverInfo() {
		mProgressDialog=showProgressDialog(getResources().getString(R.string.proress_sjjz));
		mProgressDialog.show();
		
		runing=true;
		Thread thread=new Thread(){
			@Override
			public void run() {
				// Runs the blocking query off the main thread; handler reads mDriverInfo only
				// after this message is sent.
				mDriverInfo=mQueryInfoImp.getDriverInfo(card_no, id_No);
				Message msg=new Message();
				msg.what=100;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch the views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runing=false;
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				if(mDriverInfo!=null){
					// Status 1 fills the views, 2 reports a parameter error and any other value
					// means no data; a null result shows the failure dialog instead.
					if(mDriverInfo.getRespStatus()==1){
						getDataDriver();
					}else if(mDriverInfo.getRespStatus()==2){
						//参数错误
						showParameterError();
					}else{
						//无数据
						showDialogNullData();
					}
				}else{
					showFailDialog();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
}
