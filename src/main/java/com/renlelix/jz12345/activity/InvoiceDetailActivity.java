/*
 * Shows the result of one of three invoice queries, picked by the number in the launching intent's
 * flags: a certification lookup, a deeper lookup that also needs the amount, or a prize-draw
 * lookup. onCreate reads that number and calls the matching get method. That method runs the
 * QueryInfoImp call on a new thread, stores the result in mInfo or mResult and posts a message
 * code to handler. handler runs on the main thread, hides the progress dialog, clears the busy
 * flag and then, by response status, fills one of three layouts or shows an error dialog. The
 * certification result can relaunch this screen for the deeper lookup.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.InvoiceAdpter;
import com.renlelix.jz12345.busses.QueryInfoImp;
import com.renlelix.jz12345.model.InvoiceInfo;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.MessagesBox;

import java.util.ArrayList;

/**
 * 发票信息详情
 * 
 * */
public class InvoiceDetailActivity extends BaseActivity{

	private Animation shake;
	private QueryInfoImp mImp;
	private ProgressDialog mProgressDialog;

	/**
	 * Query kind taken from the launching intent's flags; only 1, 2 and 4 start a query, and any
	 * other value leaves the screen with no query.
	 */
	private int Tag;
	
	private ListView mListView;
	private InvoiceAdpter mAdpter;
	private InvoiceInfo mInfo ;
	
	private Button bt_sq_detail;
	private Intent mIntent;
	/**
	 * Kept as fields, not locals, so the depth button in showInvoiceInfo can pass them on as
	 * invoiceCode2 and invoiceNo2.
	 */
	String invoiceCode;
	String invoiceNo;
	private ResultInfo  mResult;

	/**
	 * True while a query thread is out; set by the get methods and cleared by handler, so a second
	 * get call in the meantime does nothing.
	 */
	private boolean runing = false;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views; codes 100, 101 and 103 come from getInvoiceInfo, getInvoiceInfoDepth
	 * and getInvoiceWin.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismiss and reset come before the switch, so they happen for every code, even one no
			// case matches.
			mProgressDialog.dismiss();
			runing = false;
			switch (msg.what) {

			case 100: {
				if (mInfo != null) {
					// Status 1 fills the result layout, 2 shows the parameter error, any other
					// value the no-data dialog; a null mInfo means the query returned nothing and
					// shows the failure dialog.
					if (mInfo.getRespStatus() == 1) {
						showInvoiceInfo();
					} else if (mInfo.getRespStatus() == 2) {
						showParameterError();
					} else {
						showDialogNullData();
					}

				} else {
			showFailDialog();
	
				}
			}
				break;
				
			case 101:{
				if (mInfo != null) {
					if (mInfo.getRespStatus() == 1) {
						showInvoiceInfoDepth();
					} else if (mInfo.getRespStatus() == 2) {
						showParameterError();
					} else {
						showDialogNullData();
					}
	
				} else {
			showFailDialog();
	
				}
			}
				break;
			
			case 103:{
				// Same status rules as above, read from mResult, which only getInvoiceWin sets.
				if (mResult != null) {
					
					int state =mResult.getRespStatus();
					if (state == 1) {
						showInvoiceWin();
					} else if (state == 2) {
						showParameterError();
					} else {
						showDialogNullData();
					}

				} else {
			showFailDialog();
	
				}
			}
				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();

		setContentView(R.layout.invoice_detail);	
		
		initView();
	}

	private void initView(){
		// The dialog is built here but only shown by the get methods, so initView must run before
		// any of them.
		mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
		
		bt_sq_detail = (Button) findViewById(R.id.bt_sq_detail);
		bt_sq_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-in user goes to the appeal screen with flag 1 and releaseType 1;
				// otherwise the login screen opens with flag 10.
				if(isLogin(InvoiceDetailActivity.this)){
					//登陆过
					Intent mIntent = openActivityFlags(SYRelaeaseAppealActivity.class, 1);
					mIntent.putExtra("releaseType", 1);
					startActivity(mIntent);
				}else{
					Intent mIntent = openActivityFlags(UserLoginActivity.class, 10);
					startActivity(mIntent);
				}
			
			}
		});
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));

		black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				closeAmin();
			}
		});
		
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mImp =new QueryInfoImp();
		
		
		Intent mIntent=getIntent();
		// Example: InvoiceInfoActivity launches with flag 1 and the extras invoiceCode and
		// invoiceNo, so case 1 runs the certification query; the depth button here relaunches with
		// flag 2.
		if(mIntent!=null){
			Tag =mIntent.getFlags();
			switch (Tag) {
			case 1:
				invoiceCode=mIntent.getStringExtra("invoiceCode");
				invoiceNo=mIntent.getStringExtra("invoiceNo");
				
				title_tv.setText("发票认证查询");
				getInvoiceInfo(invoiceCode,invoiceNo);
				break;
			case 2:
				title_tv.setText("深度查询");
			     String invoiceCode2=mIntent.getStringExtra("invoiceCode2");
			     String invoiceNo2=mIntent.getStringExtra("invoiceNo2");
			     String invoiceAmount2=mIntent.getStringExtra("invoiceAmount2");
			     getInvoiceInfoDepth(invoiceCode2,invoiceNo2,invoiceAmount2);
				break;

			case 4:
				title_tv.setText("发票摇奖查询");
			     String invoiceCode4=mIntent.getStringExtra("invoiceCode4");
			     String invoiceNo4=mIntent.getStringExtra("invoiceNo4");
			     getInvoiceWin(invoiceCode4,invoiceNo4);
				break;

			}
		}
	}

	private void getInvoiceInfo(final String invoiceCode,	final String invoiceNo) {
		if (!runing) {
			
			mProgressDialog.show();
			runing = true;

			Thread thread = new Thread() {
				@Override
				public void run() {
					// Cleared first, then replaced by the query result; a null return sends
					// handler to showFailDialog.
					mInfo = null;
					mInfo = mImp.getInvoiceInfo(invoiceCode, invoiceNo);
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}		
	}
    private void getInvoiceInfoDepth(final String invoiceCode2,
			final String invoiceNo2, final String invoiceAmount2) {
    	if (!runing) {
			
			mProgressDialog.show();
			runing = true;

			Thread thread = new Thread() {
				@Override
				public void run() {
					mInfo = null;
					mInfo = mImp.getInvoiceInfoDepth(invoiceCode2, invoiceNo2, invoiceAmount2);
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
		
	}
    private void getInvoiceWin(final String invoiceCode4,
			final String invoiceNo4) {
		if (!runing) {
			
			mProgressDialog.show();
			runing = true;

			Thread thread = new Thread() {
				@Override
				public void run() {
					// mResult is not cleared first; it is just overwritten by the returned value.
					mResult = mImp.getInvoiceWin(invoiceCode4,invoiceNo4);
					Message msg = new Message();
					msg.what = 103;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}
    
  private void showInvoiceInfo(){
	  LinearLayout mLayout =(LinearLayout) findViewById(R.id.invoiceinfo_lay);
	  mLayout.setVisibility(View.VISIBLE);
	  
	  TextView buydate_info =(TextView) findViewById(R.id.buydate_info);
	  TextView type_info =(TextView) findViewById(R.id.type_info);
	  TextView taxpayer_info =(TextView) findViewById(R.id.taxpayer_info);
	  TextView title_info =(TextView) findViewById(R.id.title_info);
	  TextView authorities_info =(TextView) findViewById(R.id.authorities_info);
	  TextView status_info=(TextView) findViewById(R.id.status_info);
	  
	  // The getters are used with no null checks, so a status-1 response must carry every one of
	  // these fields.
	  buydate_info.setText(mInfo.getBuydate().toString());
	  type_info.setText(mInfo.getType());
	  taxpayer_info.setText(mInfo.getTaxpayer().toString());
	  title_info.setText(mInfo.getTitle().toString());
	  authorities_info.setText(mInfo.getAuthorities().toString());
	  status_info.setText(mInfo.getStatus().toString());
	  
	  // Only this invoice type offers the depth query. Its amount field must pass the
	  // MessagesBox.isNotBlank check before the screen is reopened.
	  if(mInfo.getType().equals("微机发票")){
		  RelativeLayout detail =(RelativeLayout) findViewById(R.id.rl_sd_cheak);
		  detail.setVisibility(View.VISIBLE);
          final   EditText et_money_Depth =(EditText) findViewById(R.id.et_money_Depth);
		  Button  bt_money_Depth =(Button) findViewById(R.id.bt_money_Depth);
		  bt_money_Depth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String money =et_money_Depth.getText().toString();
				if(!MessagesBox.isNotBlank(money)){
					et_money_Depth.startAnimation(shake);
					showMsg(getResources().getString(R.string.num_null_hint));
				}else{
					// Opens a new instance of this screen with flag 2, carrying the code and
					// number saved in case 1 plus the typed amount, so that instance runs
					// getInvoiceInfoDepth.
					mIntent = openActivityFlags(InvoiceDetailActivity.class, 2);
					mIntent.putExtra("invoiceCode2", invoiceCode);
					mIntent.putExtra("invoiceNo2", invoiceNo);
					mIntent.putExtra("invoiceAmount2", money);
					startActivity(mIntent);
				}		
			}
		});
	  }
   }
    
   /**
    * Fills the depth layout, which adds payer and open date to the fields of the plain result; as
    * in showInvoiceInfo, each getter must return non-null.
    */
   private void showInvoiceInfoDepth(){
	    LinearLayout mLayout =(LinearLayout) findViewById(R.id.invoiceInfoDepth_lay);
		mLayout.setVisibility(View.VISIBLE);
		TextView buydate_Depth =(TextView) findViewById(R.id.buydate_Depth);
		TextView type_Depth =(TextView) findViewById(R.id.type_Depth);
		TextView taxpayer_Depth =(TextView) findViewById(R.id.taxpayer_Depth);
		TextView title_Depth =(TextView) findViewById(R.id.title_Depth);
		TextView  authorities_Depth =(TextView) findViewById(R.id.authorities_Depth);
		TextView  status_Depth=(TextView) findViewById(R.id.status_Depth);
		TextView  payer_Depth=(TextView) findViewById(R.id.payer_Depth);
		TextView  opendate_Depth=(TextView) findViewById(R.id.opendate_Depth);
		
		buydate_Depth.setText(mInfo.getBuydate().toString());
		type_Depth.setText(mInfo.getType().toString());
		taxpayer_Depth.setText(mInfo.getTaxpayer().toString());
		title_Depth.setText(mInfo.getTitle().toString());
		authorities_Depth.setText(mInfo.getAuthorities().toString());
		status_Depth.setText(mInfo.getStatus().toString());
		payer_Depth.setText(mInfo.getPayer().toString());
		opendate_Depth.setText(mInfo.getOpendate().toString());
		
   }
   
   
   /**
    * Shows the draw period from mResult.getData after a fixed label, and lists
    * mResult.getmDataList through a new InvoiceAdpter that replaces the mAdpter field on each
    * call.
    */
   private void showInvoiceWin(){
	   LinearLayout mLayout =(LinearLayout) findViewById(R.id.invoiceWin_lay);
       mLayout.setVisibility(View.VISIBLE);
		String time =mResult.getData();
		TextView time_tv =(TextView) findViewById(R.id.tv_time_win);
		time_tv.setText("开奖期:"+time);
		ArrayList<InvoiceInfo> mlist =mResult.getmDataList();
		ListView  mListViewwin =(ListView) findViewById(R.id.lvwin_invoice);
		mAdpter =new InvoiceAdpter(mlist, InvoiceDetailActivity.this, 6);
		mListViewwin.setAdapter(mAdpter);
   }
}
