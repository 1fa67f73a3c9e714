/*
 * Shows the installed and the latest app version and starts a download of the newer package.
 * onCreate fetches update info from CommunalImp.checkVer on a worker thread behind a progress
 * dialog; message 100 then fills the version labels, the download URL and the description lines,
 * but only when the reply status is 1. Until that happens newVer stays null and the update button
 * does nothing; afterwards the button either reports that the version is current or hands the URL
 * to UpdateManager once external storage is present.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.UpdataInfo;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.utility.MessagesBox;
import com.renlelix.jz12345.utility.UpdateManager;
import com.renlelix.jz12345.utility.VerTools;

import java.io.File;
import java.util.regex.Pattern;

public class VerActivity extends BaseActivity implements View.OnClickListener{
private TextView oldVerName;//之前版本
private TextView newVerName;//最新版本
private Button upVer_but;
private String newVer;
private String oldVer;
private UpdataInfo mInfo;
private CommunalImp mCommunalImp;//声明公用接口
private ProgressDialog mProgressDialog;
private boolean runing=false;
private VerTools verTools;
/**
 * Fixed file name on external storage; installApk reads the package from this path.
 */
private String Localpath;
private File file;
private String path;
private LinearLayout description_lay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setScreen();
		 setContentView(R.layout.verup);
		 initView();
		 checkVer();
	}
	protected void showVerDialog() {//更新
		verTools.installApk(Localpath);
	 }
	//显示数据
	protected void showData(){
		oldVer=getVersionName();
		newVer=mInfo.getVersion();
		oldVerName.setText("V"+oldVer);
		newVerName.setText("V"+newVer);
		// The URL kept here is the one later passed to UpdateManager by loadLastVer.
		this.path=mInfo.getUrl();
		//更新说明
		String des=mInfo.getDescription();
		if(des==null){}
		else{
		// The separator must be quoted because a bare | in a regex matches the empty string and
		// would split between every character; a|b yields two lines, each shown in its own
		// TextView.
		String[] dess=des.split(Pattern.quote("|"));
		description_lay.setVisibility(View.VISIBLE);
		for(int i=0;i<dess.length;i++){
			TextView description=new TextView(this);
			description_lay.addView(description);
			description.setText(dess[i]);
			description.setTextSize(18);
		}
	}
	}
	private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				runing=false;
				// Every message dismisses the dialog, which checkVer always creates before any
				// message can arrive.
				mProgressDialog.dismiss();
				switch(msg.what){
				 case 100:{
					 if(mInfo!=null){
					    if(mInfo.getRespStatus()==1){
						   showData();
						  
					    }
					    
				 }
					break;
				 }
				 case 105:{//显示结果
					 showMsg(getResources().getString(R.string.installc));
					 runing=false;
					 break;
				 }
				 default:
					 super.handleMessage(msg);
					 break;
				}
			}
	};
	private void checkVer(){
		// The dialog is shown before the runing check, so it appears even when no new check is
		// started.
		mProgressDialog=showProgressDialog(getResources().getString(R.string.proress_sjjz));
		mProgressDialog.show();
		if(!runing){
			runing=true;
			Thread thread=new Thread(){
				public void run() {
					mInfo=mCommunalImp.checkVer();
					Message msg=new Message();
					msg.what=100;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}
	private void initView() {
		//注册通用接口
		mCommunalImp = new CommunalImp(); 
		TextView  title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.ver_up));
		Localpath=Environment.getExternalStorageDirectory()+File.separator+"jz12345android.apk";
		/**返回黑色按钮*/
		Button black_title=(Button)findViewById(R.id.black_title);
		black_title.setVisibility(View.VISIBLE);
		black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black_title.setText(getResources().getString(R.string.black_but));
		black_title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				closeAmin();
			}
		});
		verTools=new VerTools(this);
		oldVerName=(TextView)findViewById(R.id.oldVerName);
		newVerName=(TextView)findViewById(R.id.newVerName);
		upVer_but=(Button)findViewById(R.id.upVer_but);
		upVer_but.setOnClickListener(this);
		description_lay=(LinearLayout)findViewById(R.id.description_lay);
		description_lay.setVisibility(View.GONE);
		
	}
	@Override
	public void onClick(View v) {
		if(newVer !=null){
			// A result of 0 means the fetched and the installed version strings compare as equal.
			int result = MessagesBox.compareVerString(newVer,oldVer);
			if(result == 0){
				showMsg(getResources().getString(R.string.ver_hint));
			}else{
				// A download is started only when external storage is present, since the package
				// is saved there.
				if(IoTools.ExistSDCard()){//判断有无sd卡，如果有就下载更新文件
					loadLastVer();//下载最新版本
				 }else{
					showMsg("请插入sd卡");
				 }
			}
		}	
	}
	private void loadLastVer(){
		UpdateManager  manager = new UpdateManager(this,path);
		manager.showDownloadDialog();
	}	
}
