/*
 * Shows one gas account's billing record, fetched for the number passed in the launching Intent.
 * onCreate builds the views and reads the number into num. It then calls getGasInfo, which shows a
 * progress dialog and, when online, fetches on a worker thread into mGasInfo. The thread posts
 * message 100 to handler on the UI thread, which closes the dialog and either fills the twelve
 * TextViews through getDataGas or shows an error dialog chosen by the response status. The runing
 * flag stops a second fetch from starting until the handler has run.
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
import com.renlelix.jz12345.model.GasInfo;

/**
 *
 *@描述:
 *燃气
 */
public class GasResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_gasCode;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_lastCount;
	private TextView tv_count;
	private TextView tv_price;
	private TextView tv_qty;
	private TextView tv_amount;
	private TextView tv_lastBalance;
	private TextView tv_balance;
	private TextView tv_latefee;
	private TextView tv_finalAmount;
	private QueryInfoImp mGasInfoImp; 
	/**
	 * True from thread start until the handler finishes; while it is true, getGasInfo does
	 * nothing.
	 */
	private boolean runing = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the worker thread and read on the UI thread only after message 100 arrives; null
	 * there means the query returned nothing.
	 */
	private GasInfo mGasInfo;
	private String num;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.gas_result);
		initView();
		getIntentInfo();
		// Runs last because it needs mGasInfoImp from initView and num from getIntentInfo.
		getGasInfo();
	}
	
	/*
	 * @描述:  获取从前个页面传来的Intent
	 */
	private void getIntentInfo(){
		// Null if the caller put no "num" extra; it is passed unchanged to getGasInfo.
		num = getIntent().getStringExtra("num");
	}
	
	/*
	 * @描述: 初始化页面
	 */
	private void initView(){
		mGasInfoImp = new QueryInfoImp();
		Button but_black_title = (Button) findViewById(R.id.black_title);
		but_black_title.setVisibility(View.VISIBLE);
        but_black_title.setOnClickListener(this);
        but_black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
        but_black_title.setText(getResources().getString(R.string.black_but));
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getResources().getString(R.string.gas));
        
        tv_gasCode = (TextView) findViewById(R.id.gasCodeTxt_gas);
       	tv_name = (TextView) findViewById(R.id.nameTxt_gas);
       	tv_date = (TextView) findViewById(R.id.dateTxt_gas);
       	tv_lastCount = (TextView) findViewById(R.id.lastCountTxt_gas);
       	tv_count = (TextView) findViewById(R.id.countTxt_gas);
       	tv_price = (TextView) findViewById(R.id.priceTxt_gas);
       	tv_qty = (TextView) findViewById(R.id.qtyTxt_gas);
      	tv_amount = (TextView) findViewById(R.id.amountTxt_gas);
      	tv_lastBalance = (TextView) findViewById(R.id.lastBalanceTxt_gas);
      	tv_balance = (TextView) findViewById(R.id.balanceTxt_gas);
      	tv_latefee = (TextView) findViewById(R.id.latefeeTxt_gas);
      	tv_finalAmount = (TextView) findViewById(R.id.finalAmountTxt_gas);
      	Button bt_sq_gas = (Button) findViewById(R.id.bt_sq_gas);
      	bt_sq_gas.setOnClickListener(this);
	}
	
	/*
	 * @描述:  给控件加载数据
	 */
	private void getDataGas(){
		// Called only from the handler when the status is 1, so mGasInfo is non-null here.
		tv_gasCode.setText(mGasInfo.getGasCode());
	    tv_name.setText(mGasInfo.getName());
		tv_date.setText(mGasInfo.getDate());
		tv_lastCount.setText(mGasInfo.getLastCount());
		tv_count.setText(mGasInfo.getCount());
		tv_price.setText(mGasInfo.getPrice());
		tv_qty.setText(mGasInfo.getQty());
		tv_amount.setText(mGasInfo.getAmount());
		tv_lastBalance.setText(mGasInfo.getLastBalance());
		tv_balance.setText(mGasInfo.getBalance());
		tv_latefee.setText(mGasInfo.getLatefee());
		tv_finalAmount.setText(mGasInfo.getFinalAmount());
	}
	
	/*
	 * @描述: 获取网络数据
	 */
	private void getGasInfo(){
		if(!runing){
			mProgressDialog = showProgressDialog(
					getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();
			// When offline, the dialog closes at once and runing stays false, so a later call can
			// retry.
			if(isConnectingToInternet()){
				runing = true;
				Thread thread = new Thread(){
					@Override
					public void run(){
						mGasInfo = mGasInfoImp.getGasInfo(num);
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}else{
				mProgressDialog.dismiss();
				showFailDialog();
			}
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			mProgressDialog.dismiss();
			switch(msg.what){
			case 100:
				if(mGasInfo != null){
					// Status 1 fills the fields, 2 shows a parameter error, and any other value
					// shows the empty-data dialog.
					if(mGasInfo.getRespStatus() == 1){
						getDataGas();
					}else if(mGasInfo.getRespStatus() == 2){
						showParameterError();
					}else{
						showDialogNullData();
					}
				}else{
					showFailDialog();
				}
				break;
			default:
				super.handleMessage(msg);
			}
			// Cleared last, after any dialog is shown, so the next getGasInfo call is allowed.
			runing = false;
		}
	};
	
	/*
	 * @描述: 点击事件，有：返回键，申请按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			this.finish();
			closeAmin();
			break;
		// Applying needs a login: logged-in users open SYRelaeaseAppealActivity with flag value 1
		// and releaseType 1, and others go to UserLoginActivity with flag value 10.
		case R.id.bt_sq_gas:
			if(isLogin(this)){
				Intent mIntent = openActivityFlags(SYRelaeaseAppealActivity.class,1);
				mIntent.putExtra("releaseType", 1);
				startActivity(mIntent);
			}else{
			    Intent mIntent = openActivityFlags(UserLoginActivity.class,10);
				startActivity(mIntent);
			}	
			break;
		}
	}

}
