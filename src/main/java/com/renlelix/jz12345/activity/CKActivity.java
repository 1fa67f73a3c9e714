/*
 * Shows a paged list of windows for the department and key passed in the Intent, loading each page
 * on a worker thread. loadL2WinList fetches page number page through PyImp into the shared field
 * map and posts message 100. The handler checks respStatus, reads the page and the totals, and
 * calls showWinList, which creates or extends the adapter, updates the footer and advances page.
 * Pull-to-refresh resets page and the adapter; the footer's "more" text requests the next page
 * while pageCount is greater than page. Tapping a row opens CKInfoActivity with that row's window
 * code.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.CKListAdpter;
import com.renlelix.jz12345.busses.PyImp;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CKActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private Button black;
	private CKListAdpter ckListAdpter;
	/**
	 * Zero-based index of the next page to request; showWinList increments it after each page it
	 * displays.
	 */
	private int page=0;
	private MyListView mListView;
	private HashMap map;
	private PyImp app;
	private View view; 
	private	TextView moreTextView;
	private RelativeLayout loadProgressBar;
	private String deptId=null;
	private ArrayList<Py> loadData=null;
	private String key=null;
	private boolean runing =false;
	private TextView sl_py;
	/**
	 * Totals from the latest response: pageCount limits footer loads and recordCount decides the
	 * footer text.
	 */
	private int pageCount=0;
	private int recordCount=0;
	private int flags;
	private final static int REQUSET_QYCODE = 10;
	private final static int RESULT_QYCODE = 11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.py_ck);
		initView();
		Intent _Intent = getIntent();
		deptId=_Intent.getStringExtra("deptId");
		key=_Intent.getStringExtra("key");
		loadL2WinList();
	}
   /**
    * 初始化组件
    */
	private void initView() {
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.window_dw));
		black=(Button)findViewById(R.id.black_title);
		// Footer row with the "more" text and a progress area; addPageMore attaches it to the
		// list.
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView=(TextView)view.findViewById(R.id.more_id);
		loadProgressBar=(RelativeLayout)view.findViewById(R.id.load_id);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));
		sl_py=(TextView)findViewById(R.id.sl_py);
		mListView=(MyListView)findViewById(R.id.ck_pyList);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Dropping the adapter and resetting page makes showWinList build a new list
				// instead of appending to the old one. A pull while a page is still loading is
				// dropped; that page's result closes the refresh header.
				if(runing)return;
				ckListAdpter=null;
				page=0;
				loadL2WinList();
			}
		});
		addPageMore();
		app=new PyImp(this);
	}
	private void loadL2WinList() {
		// runing keeps loads from overlapping. It is cleared after a page is shown, when the
		// result is null or when its status is not 1.
		if(!runing)
		{
			runing=true;
			Thread thread=new Thread()
			{
				@Override
				public void run() {
					// Runs on the worker thread and writes the shared map field. The handler reads
					// it only after message 100 arrives.
					map =app.loadL2WinList(page,deptId,key);
					Message msg=new Message();
					msg.what=100;
					handler.sendMessage(msg);
				}
			};thread.start();
		}
		
	}
	private Handler handler =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// The pull-to-refresh header is closed for every message, whether the load worked or
			// not.
			mListView.onRefreshComplete();
			switch(msg.what)
			{
			case 100:
				if(map!=null)
				{
					// A respStatus of 1 means success; the value is cast to Integer and unboxed.
					if((Integer)map.get("respStatus")==1)
					{
						loadData=null;
						// loadData holds only the page just received, and showWinList merges it
						// into the adapter.
						loadData=(ArrayList) map.get("dept2WinList");
						pageCount=(Integer)map.get("pageCount");
						recordCount=(Integer)map.get("recordCount");
						sl_py.setText("共计"+recordCount+" 条记录"+"  ");
						showWinList();
					}else
					{
						runing=false;
						showDialogNullData();
					}
				}else
				{
					// A null map means the request failed, so the footer goes back to "click to
					// load" to allow a retry.
					moreTextView.setText("点击加载");
					moreTextView.setVisibility(View.VISIBLE);
					loadProgressBar.setVisibility(View.GONE);
					runing=false;
					showFailDialog();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
		
	};
	protected void showWinList() {
		if(ckListAdpter==null)
		{
			ckListAdpter=new CKListAdpter(loadData, this);
			mListView.setAdapter(ckListAdpter);
			// A first page with fewer than 10 rows removes the footer, so no further page can be
			// requested until a refresh builds a new adapter.
			if(loadData.size()<10)
				mListView.removeFooterView(view);
		}else
		{
			ckListAdpter.addNewsItem(loadData);
			ckListAdpter.notifyDataSetChanged();
		}
		// Compares the total with the rows loaded so far. For example, with recordCount 25, after
		// two pages of 10 the 20 rows show "view more", and after the third page the 25 rows show
		// "last page".
		if(recordCount>ckListAdpter.getList().size()){
			moreTextView.setText("查看更多...");
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
		}else
		{
			moreTextView.setText("已经是最后一页");
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
		}
		page=page+1;
		runing = false;
}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are one ahead of adapter indexes, so position 1 opens adapter item 0.
		if(ckListAdpter!=null&&position-1<ckListAdpter.getList().size())
		{
			String code=((Py)ckListAdpter.getList().get(position-1)).getDept2WinCode();
			Intent intent=openActivity(CKInfoActivity.class);
			intent.putExtra("winCode", code);
			startActivity(intent);
		}
	}
	private void addPageMore(){
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				// For example, with pageCount 3 and page already 3 after three loaded pages, no
				// request is made and the footer reads "last page".
				if(pageCount>page)
				{
					loadL2WinList();
				}else
				{
					moreTextView.setVisibility(View.VISIBLE);
					moreTextView.setText("已经是最后一页");
					loadProgressBar.setVisibility(View.GONE);
				}
			}
		});
		mListView.addFooterView(view); 
	}
}
