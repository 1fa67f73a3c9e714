/*
 * Shows the exposure category list and a total count fetched from the server. onCreate builds the
 * local category list first, then the views, then starts getExposureInfo. Its worker thread stores
 * the parsed response in mHashMap and posts message 100, and the handler reads that map on the UI
 * thread and writes allCount into the count label. Tapping a category opens PullToRefreshActivity
 * with that category's cateID.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.CitizenAdpter;
import com.renlelix.jz12345.busses.ExposureImp;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.model.HomeModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CitizenActionActivity extends BaseActivity  implements
View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private ArrayList mList;	
	private CitizenAdpter mAdpter;
	private TextView tv_allCount;
	/**
	 * Lets getExposureInfo start only one fetch thread. It is set but never reset here, so each
	 * instance fetches at most once.
	 */
	private boolean runing = false;
	private ExposureImp mExposureImp;
	private HashMap<String, Object> mHashMap;
	private ArrayList<Exposure> mArrayList;
	private String allCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setScreen();
		setContentView(R.layout.baoguangtai);
		initData();
		initView();
		getExposureInfo();
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views that the worker thread must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The parser puts respStatus only on success, so a refusal arrives without it.
				if (mHashMap != null && mHashMap.get("respStatus") != null) {
					int rspStatus = (Integer) mHashMap.get("respStatus");
					 // A status that is present but not 1 leaves the label at "..." and shows no
					 // message.
					 if (rspStatus == 1) {
						allCount = (String) mHashMap.get("allCount");
						mArrayList = (ArrayList<Exposure>) mHashMap
								.get("xinCategory");
						showExposureInfo();
					}
				} else {
					showMsg("加载失败");
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	protected void showExposureInfo() {
		tv_allCount.setText(allCount);		
	}

	private void getExposureInfo(){
		if (!runing) {
			runing = true;
			Thread mThread = new Thread(){
				@Override
				public void run() {
						mHashMap = mExposureImp.getExposureCategory();
						
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
				}
			};
			mThread.start();
		}
	}
	private void initView(){
		mExposureImp = new ExposureImp();
		tv_allCount = (TextView)findViewById(R.id.tv_allCount_baoguang);
		// Placeholder text that stays until the handler writes allCount.
		tv_allCount.setText("...");
		
		RelativeLayout rl_py_baoguang = (RelativeLayout)findViewById(R.id.rl_py_baoguang);
		rl_py_baoguang.setOnClickListener(this);
		//隐藏拍一拍
		rl_py_baoguang.setVisibility(View.INVISIBLE);
		
		mListView = (ListView)findViewById(R.id.mygridview_bao);
		// The transparent selector hides the default highlight when a row is pressed.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdpter = new CitizenAdpter(mList, this);
		mListView.setAdapter(mAdpter);
		mListView.setPadding(0, 0, 0, 0);
		mListView.setOnItemClickListener(this);

		RelativeLayout baoguangtai = (RelativeLayout)findViewById(R.id.baoguangtai);
		baoguangtai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent exIntent;
		switch (v.getId()) {
		case R.id.rl_py_baoguang:
			exIntent = openActivity(PyIntroduceActivity.class);
			startActivity(exIntent);
			break;
		}
		
	}

	private ArrayList<HomeModel>  initData(){
		
		mList = new ArrayList<HomeModel>();	
		// Icons are paired with the string-array entries by index. baoguang_icn and
		// array_Text_xincategory therefore need at most eight entries, or imgs_home[i] throws
		// ArrayIndexOutOfBoundsException.
		Integer[] imgs_home = {

				R.drawable.xd8,R.drawable.xd1, R.drawable.xd2, R.drawable.xd3,
				R.drawable.xd4,R.drawable.xd5, R.drawable.xd6, R.drawable.xd7};
		
		String citName[] = getResources().getStringArray(
				R.array.baoguang_icn);

		getResources().getStringArray(R.array.array_Text_xincategory);

		for(int i=0;i<citName.length;i++){

			HomeModel mSyModel = new HomeModel();
			mSyModel.setIcnName(
					getResources().getStringArray(R.array.baoguang_icn)[i]);
			mSyModel.setmImageView(imgs_home[i]);
			mSyModel.setText(getResources().getStringArray(
					R.array.array_Text_xincategory)[i]);
			mList.add(mSyModel);			

		}
		return mList;


	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 maps to cateID 0, and positions 1 to 7 map to 16 plus the position, so
		// position 3 sends 19. Any other position starts the activity with no cateID extra.
		Intent exIntent = openActivityFlags(PullToRefreshActivity.class, 1);
		if(position == 0){			
			exIntent.putExtra("cateID", 0);			
		}
		if(position ==1){
			exIntent.putExtra("cateID", 17);
		}
		if(position ==2){
			exIntent.putExtra("cateID", 18);
		}
		if(position ==3){
			exIntent.putExtra("cateID", 19);
		}
		if(position ==4){
			exIntent.putExtra("cateID", 20);
		}
		if(position ==5){
			exIntent.putExtra("cateID", 21);
		}
		if(position ==6){
			exIntent.putExtra("cateID", 22);
		}
		if(position ==7){
			exIntent.putExtra("cateID", 23);
		}
		startActivity(exIntent);
		
	}
}
