/*
 * Shows the violation list for one vehicle. onCreate sets up the views, reads the plate type,
 * number and engine or frame code from the intent, and starts a worker thread that queries through
 * QueryInfoImp and stores the reply in mInfo. The worker then sends message 100, and the
 * main-thread handler closes the dialog and either binds the list or shows a dialog chosen by
 * status. The appeal button opens the release screen when the user is logged in, and the login
 * screen otherwise.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.GajjAdpter;
import com.renlelix.jz12345.busses.QueryInfoImp;
import com.renlelix.jz12345.model.GajjInfo;
import com.renlelix.jz12345.model.ResultInfo;

import java.util.ArrayList;

/**
 * 车辆违章信息查询结果界面
 * 
 */
public class TrafficViolationActivity extends BaseActivity implements
View.OnClickListener {

	private GajjAdpter mGajjAdpter;
	private ArrayList<GajjInfo> mlist;
	private ListView mListView;
	private String num;	   
	private ResultInfo mInfo;   
	private String type,sb_num;
	/**
	 * 1 shows the list, 2 shows a parameter error, and any other value shows the no-data dialog.
	 */
	private int respStatus;
	private QueryInfoImp mGajjInfoImp;
	private Button bt_sq_traffic_result;
	private boolean runing = false;
	private ProgressDialog mProgressDialog; 

	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			mProgressDialog.dismiss();
			runing = false;
			switch(msg.what)
			{
			// The worker sets mInfo before sending the message, so here it holds this request's
			// reply.
			case 100:
				if(mInfo!=null)
				{
					respStatus=mInfo.getRespStatus();
					if(respStatus==1)
					{
						mlist=(ArrayList<GajjInfo>) mInfo.getmDataList();
						getData();
					}else if(respStatus==2){
						showParameterError();
					}
					else
					{
						showDialogNullData();
					}
				}
				else
				{
					showFailDialog();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.traffic_result);
		// 初始化界面
		initView();
		// 获取车辆相关信息
		getIntentInfo();
		// 开启线程获取数据源
		getTarfficInfo();
	}

	/**
	 * Must run before getTarfficInfo, whose thread reads type, num and sb_num.
	 */
	private void getIntentInfo() {
		Intent _mIntent = getIntent();  
		type = _mIntent.getStringExtra("autoType");
		num = _mIntent.getStringExtra("autoNo");
		sb_num = _mIntent.getStringExtra("autoMemo");
	}


	// 界面赋值
	protected void getData() {
		// A new adapter replaces any earlier list.
		mGajjAdpter = new GajjAdpter(mlist, this);
		mListView.setAdapter(mGajjAdpter);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("车辆违章信息查询");
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black
		.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		mGajjInfoImp=new QueryInfoImp();
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.array_type,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mListView=(ListView) findViewById(R.id.list_traffic);
		bt_sq_traffic_result=(Button) findViewById(R.id.bt_sq_traffic_result);
		bt_sq_traffic_result.setOnClickListener(this);
	}

	// 获取到请求数据，赋值到mlist
	private void getTarfficInfo() {
		if (!runing) {
			runing = true;
			mProgressDialog=showProgressDialog(getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();
			Thread thread = new Thread(){
				public void run() {
					// The typed number gets a fixed two-character prefix, so "12345" is sent as
					// that prefix followed by "12345".
					String numStr="辽A"+num; 
					mInfo=mGajjInfoImp.getGajjInfoIn(type,numStr,sb_num); 
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				};

			};
			thread.start();

		}		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		case R.id.bt_sq_traffic_result:
			// A logged-in user reaches the release screen with flag 1 and releaseType 1; otherwise
			// the login screen opens with flag 10.
			if (isLogin(this)) {
				//用户已登录
				Intent mIntent=openActivityFlags(SYRelaeaseAppealActivity.class,1);
				mIntent.putExtra("releaseType", 1);
				startActivity(mIntent);
			}else{
				Intent mIntent=openActivityFlags(UserLoginActivity.class,10);
				startActivity(mIntent);
			}
			break;
		}

	}
}
