/*
 * Shows the user's followed items in two swipeable tabs, each a pull-to-refresh list filled page
 * by page from the server. Each load runs on a plain background thread, which stores the reply in
 * the shared mInfo field and posts a message to handler; handler then updates the list on the main
 * thread. cPage_sq and cPage_xd hold the next page to request, and each advances only after a page
 * is shown. One runing flag gates both tabs' loads, and a single footer view with a more button is
 * shared by both lists. The second tab loads only when it is first selected.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.XinListAdpter;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.view.MyListView;
import com.renlelix.jz12345.view.XListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

/**
 * The XListView callbacks below act only on the second tab; View.OnClickListener handles the title
 * back button.
 */
public class MyAttentionActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	
	/**
	 * Each load nulls this before fetching, then handler reads it when the load's message arrives,
	 * so a null there is treated as a failed load.
	 */
	private ResultInfo mInfo; 		//结果集
	private UserInfoImp mImp;
	private SharedPreferences mSharedPreferencesInfo;
	private String userID;
	/**
	 * Adapter of the first tab; while it is null the next reply builds a new list instead of
	 * appending to the old one.
	 */
	private XinListAdpter xinAdpter;
	/**
	 * Same role as xinAdpter, for the second tab.
	 */
	private XinListAdpter mAdapter=null;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * view is the footer holding moreTextView and loadProgressBar, inflated once and added to both
	 * lists; view1 and view2 are the two pager pages.
	 */
	private View view,view1,view2;
	private MyListView lv_sq_attention,lv_xd_attention;
	private TextView sqcontent_null,data_null;
	private RelativeLayout loadProgressBar;			//页面加载条
	private TextView moreTextView,sq_attention,exposure_attention;			//页面跟多
	private ViewPager vPager;
	/**
	 * Page and record totals from the latest successful reply, the plain pair for the first tab
	 * and the xd pair for the second; they drive the more-button and last-page checks.
	 */
	private int pageCount, xdPageCount, recordCount,xdRecordCount;
	
	
	/**
	 * Set when a list load starts and cleared by every message handler receives, so a second load
	 * requested meanwhile, from either tab, is ignored.
	 */
	private boolean runing=false;	
	
	/**
	 * Zero-based next page for each tab, reset to 0 by a refresh; result keeps the return of the
	 * last delete-attention call for message 103.
	 */
	private int cPage_sq=0,cPage_xd=0,result,itemWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setScreen();
		setContentView(R.layout.myattention);
		init();
		// Only the first tab is fetched at start; the second waits until its page is selected.
		loadSqList();
	}
	
	private void init()
	{
		mImp=new UserInfoImp();
		mSharedPreferencesInfo = this.getSharedPreferences(
				SHARE_USERINFO_NAME, MODE_PRIVATE);
		// Null when no user ID is stored; it is passed to the requests unchanged.
		userID = mSharedPreferencesInfo.getString("userID", null);
		
		Button black_title=(Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black_title.setOnClickListener(this);
		black_title.setVisibility(Button.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		TextView title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText("我的关注");
		
		vPager=(ViewPager) findViewById(R.id.vPager_myattention);
		vPager.setCurrentItem(0);
		sq_attention=(TextView) findViewById(R.id.sq_attention);
		exposure_attention=(TextView) findViewById(R.id.exposure_attention);
		// Tapping a tab header moves the pager, which then runs onPageSelected for the styling and
		// any first load.
		sq_attention.setOnClickListener(new MyOnClickListener(0));
		exposure_attention.setOnClickListener(new MyOnClickListener(1));
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.sq_myattention_lay, null);
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
		sqcontent_null= (TextView) view1.findViewById(R.id.sqcontent_null);
		// The empty-state text shows until a reply switches the list on.
		sqcontent_null.setVisibility(TextView.VISIBLE);
		lv_sq_attention = (MyListView) view1.findViewById(R.id.lv_sq_attention);
		// The list stays hidden until data arrives.
		lv_sq_attention.setVisibility(View.GONE);
		lv_sq_attention.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_sq_attention.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Offline, the counters and adapter stay as they are, and message 10 ends the
            	// spinner with a connection notice.
            	if(isConnectingToInternet()){
            		// With no adapter, showSqList starts a new list from page 0 instead of
            		// appending.
            		xinAdpter=null;
            		cPage_sq = 0; 
            		loadSqList();   
            	}else{
                   unFreshok();
            	}
              
            }

        });
		
		
		view2 = mLi.inflate(R.layout.xd_myattention_lay, null);
		lv_xd_attention=(MyListView) view2.findViewById(R.id.lv_xd_attention);
		lv_xd_attention.setVisibility(View.GONE);
		data_null=(TextView) view2.findViewById(R.id.xdcontent_null);
		data_null.setVisibility(TextView.VISIBLE);
		lv_xd_attention.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_xd_attention.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	if(isConnectingToInternet()){
            		mAdapter=null;
            		cPage_xd = 0; 
            		getXdList();   
            	}else{
                   unFreshokXd();
            	}
            	
            }
        });
		
		addPageMore();
		lv_sq_attention.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (xinAdpter != null)
				{
					// The list index is the row position minus one, and this bound keeps rows past
					// the data, such as the footer, from indexing the list.
					if((position-1)<(xinAdpter.getList().size()))
					{
						String xinId=((Sq) xinAdpter.getList().get(position-1)).getXinID();		
						// The third argument is 1 for this tab and 2 for the second, and both tabs
						// add the same two extras.
						Intent _Intent = openActivityStr(
								SqLitDetailActivity.class,
								xinId,1);
						_Intent.putExtra("attention", 1);
						_Intent.putExtra("stuats", 1);
						startActivity(_Intent);
					}
					
				}
				
				
			}
			
			
		});
		
		lv_xd_attention.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter != null)
				{
					if((position-1)<(mAdapter.getList().size()))
					{
						String xinId=((Sq) mAdapter.getList().get(position-1)).getXinID();		
						Intent _Intent = openActivityStr(
								SqLitDetailActivity.class,
								xinId,2);
						_Intent.putExtra("attention", 1);
						_Intent.putExtra("stuats", 1);
						startActivity(_Intent);
					}
					
				}
				
				
			}
		});
		
		addPageMoreXd();
		
		
		// The two pages are fixed, so the pager adapter only attaches and detaches these same
		// views.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			// 获得当前界面数
			public int getCount() {
				return views.size();
			}

			// 判断是否由对象生成界面
			public boolean isViewFromObject(View view, Object object) {
				// Pages are keyed by the view itself, which instantiateItem returns.
				return (view == object);
			}

			// 销毁position位置的界面
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));				
			}

			// 初始化position位置的界面
			@Override
			public Object instantiateItem(View container, final int position) {				
				((ViewPager)container).addView(views.get(position));				
				return views.get(position);
			}
		};
		vPager.setAdapter(mPagerAdapter);
		
		
	}

	private void unFreshokXd() {
		// The message is posted from a separate thread, so handler handles it later on the main
		// thread rather than inside the refresh callback.
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 20;
				handler.sendMessage(msg);
			}
		};
		thread.start();
		
	}

	private void unFreshok() {
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			}
		};
		thread.start();
		
	}
	 /**
	  * Created while the activity is built on the main thread, so every message is handled there
	  * and may touch the views.
	  */
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// This also runs for messages 10, 20 and 103, which do not come from a list load.
				runing=false;				
				switch (msg.what) {
					case 10:
						showMsg(getResources().getString(R.string.intent_check));
						lv_sq_attention.onRefreshComplete();
						break;
					case 20:
						showMsg(getResources().getString(R.string.intent_check));
						lv_xd_attention.onRefreshComplete();
						break;
					case 100: // 往listView显示数据
						// A reply for a page that a pull-to-refresh has since reset is dropped, and
						// the refresh's page 0 is asked for instead.
						if (msg.arg1 != cPage_sq) {
							loadSqList();
							break;
						}
						if (mInfo != null) {
							// Status 1 shows the page; any other status shows the no-attention
							// text.
							if (mInfo.getRespStatus() == 1) {
								pageCount = mInfo.getPageCount();
								recordCount = mInfo.getRecordCount();
								showSqList(mInfo);
							}
							else{
								lv_sq_attention.setVisibility(View.GONE);
								sqcontent_null.setText("您还没有任何关注");
								sqcontent_null.setVisibility(View.VISIBLE);
							}
						} else {
							// cPage_sq is not advanced here, so the next more tap or refresh asks
							// for the same page again.
							sqcontent_null.setText("数据加载失败，请稍后重试！");
							showFailDialog();
							lv_sq_attention.onRefreshComplete();
							moreTextView.setVisibility(View.VISIBLE);
							loadProgressBar.setVisibility(View.GONE);
						}
						
						break;
					case 101:  
						// Same stale-page check as case 100, for the second tab.
						if (msg.arg1 != cPage_xd) {
							getXdList();
							break;
						}
						if(mInfo != null)
							{
								
								// A status other than 1 reaches ShowInfo as null, which shows the
								// no-attention text.
								if (mInfo.getRespStatus() == 1)
								{	
									xdPageCount = mInfo.getPageCount();
									xdRecordCount = mInfo.getRecordCount();
									Log.v("pageCount", ""+xdPageCount);
									ShowInfo(mInfo);
								}								
								else
								{
									Log.v("mInfo", "info is null");
									ShowInfo(null);
								}
								Log.v("mInfo", ""+mInfo.getRespStatus());
							}
						 else
						 {
							 data_null.setText("数据加载失败，请稍后重试！");
							 showFailDialog();
							 lv_xd_attention.onRefreshComplete();	
							 moreTextView.setVisibility(View.VISIBLE);
							 loadProgressBar.setVisibility(View.GONE);
						 }					
							break;
					case 103:
						// Acts only when the delete call returned 1, taking the row view and
						// column index off the message.
						if(result==1){
							final View lockView=(View)msg.obj;
							int position=msg.arg1;
						}
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}

		};
		
		/**
		 * The worker reads cPage_sq when it runs and sends that page in arg1, which is how handler
		 * recognises a reply made stale by a refresh.
		 */
		private void loadSqList() {
			if (!runing) {
				runing = true;
				Thread thread = new Thread() {
					public void run() {
						mInfo=null;
						int page = cPage_sq;
						mInfo=mImp.GetMyAttentionXin(page, userID);
						Message msg = new Message();
						msg.what = 100;
						msg.arg1 = page;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}

		}
		
		/**
		 * Either creates the adapter from this page or appends the page to it, then updates the
		 * footer and advances the page counter.
		 */
		protected void showSqList(ResultInfo mInfo) {
			ArrayList mArrayList = mInfo.getmDataList();
		
			lv_sq_attention.setVisibility(View.VISIBLE);
			sqcontent_null.setVisibility(View.GONE);
			if (xinAdpter == null)
			{

				xinAdpter = new XinListAdpter(mArrayList, this, 2,userID,lv_sq_attention,view,sqcontent_null);
						
				lv_sq_attention.setAdapter(xinAdpter);
				lv_sq_attention.onRefreshComplete();
				
				// A first page of fewer than 10 rows means there is nothing more, so the footer is
				// dropped; with 7 rows no more button appears.
				if(mArrayList.size()<10){
					lv_sq_attention.removeFooterView(view);
				}
				
			} else
			{
				
				xinAdpter.addNewsItem(mArrayList);
				xinAdpter.notifyDataSetChanged();
				
			}
			
			// With recordCount 25, after page 0 the list holds 10 rows, so the more button stays;
			// after page 2 it holds 25 and the last-page text shows.
			if(recordCount > xinAdpter.getList().size())
			{
				view.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
				moreTextView.setText("已经是最后一页");
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
			}
			
			
			// Advanced only after a page has been shown, so a failed load leaves the same page to
			// be asked for again.
			cPage_sq++;
		}
		
		private void setListener()
		{
			// Attaches a new page-change listener, replacing the one set in init.
			vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		 
		 /**
		  * Each instance holds the pager index of one tab header.
		  */
		 public class MyOnClickListener implements android.view.View.OnClickListener
		 {
			 private int index=0;
			 public MyOnClickListener(int position)
			 {
				 index = position;
			 }

			@Override
			public void onClick(View v) {
				
				vPager.setCurrentItem(index);
			}
			 
		 }
		 
		 public class MyOnPageChangeListener implements
				ViewPager.OnPageChangeListener{

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageSelected(int position) {
					// Restyles the two headers for the selected page and triggers that tab's first
					// load if it has no adapter yet.
					switch (position) {
					case 0:
						sq_attention.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzongbg));
						exposure_attention.setBackgroundDrawable(getResources().getDrawable(R.drawable.weixuangbg));
						sq_attention.setTextColor(getResources().getColor(R.color.radio_select));
						exposure_attention.setTextColor(getResources().getColor(R.color.radio_normal));
						
						// If the other tab's load is still running this call is ignored, and the
						// adapter stays null, so selecting the tab again retries.
						if(xinAdpter==null)
						{
							loadSqList();
						}
						
						break;
					case 1:
						exposure_attention.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzongbg));
						sq_attention.setBackgroundDrawable(getResources().getDrawable(R.drawable.weixuangbg));
						exposure_attention.setTextColor(getResources().getColor(R.color.radio_select));
						sq_attention.setTextColor(getResources().getColor(R.color.radio_normal));
						
						if(mAdapter==null)
						{
							getXdList();
						}
						
						
						break;

					default:
						break;
					}
					
				}
			}

		/**
		 * The title back button closes the screen the same way the back key does.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.black_title:
					finish();
					closeAmin();
					break;	
	
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The key event is still passed to the base class after finish.
			if(keyCode==KeyEvent.KEYCODE_BACK)	{
				finish();
				closeAmin();
			}
			
			return super.onKeyDown(keyCode, event);
		}

		
		private void addPageMore() {
			moreTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					// pageCount is the page total and cPage_sq the next zero-based page: with 3
					// pages, taps load pages 1 and 2, then cPage_sq reaches 3 and the last-page
					// text shows.
					if (pageCount > cPage_sq)
					{
						loadSqList();
					} else
					{
						moreTextView.setVisibility(View.VISIBLE);
						moreTextView.setText("已经是最后一页");
						loadProgressBar.setVisibility(View.GONE);
					}
				}
			});
			// The shared footer goes on the first list here and on the second list in
			// addPageMoreXd.
			lv_sq_attention.addFooterView(view);
		}
		
		private void addPageMoreXd()
		{
			// The pager's current item decides which tab the tap loads; with no page left it
			// restores the last-page text.
			moreTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					
					// This listener replaces addPageMore's on the shared footer, so it serves the 诉求 tab too.
					if (vPager.getCurrentItem() == 0 && pageCount > cPage_sq)
					{
						loadSqList();
					} else if (vPager.getCurrentItem() == 1 && xdPageCount > cPage_xd)
					{
						getXdList();
					} else
					{
						moreTextView.setVisibility(View.VISIBLE);
						moreTextView.setText("已经是最后一页");
						loadProgressBar.setVisibility(View.GONE);
					}
				}
			});
			lv_xd_attention.addFooterView(view);
		}
		
		/**
		 * Mirror of loadSqList for the second tab: runing gates it, and the page number travels in
		 * arg1 of message 101.
		 */
		public void getXdList() {
			if (!runing) {
				runing = true;	
					Thread thread = new Thread() {
						public void run() {
							mInfo= null;
							int page = cPage_xd;
							mInfo=mImp.GetMyAttentionXd(page,userID);
							Message msg = new Message();
							msg.what = 101;
							msg.arg1 = page;
							handler.sendMessage(msg);
						}
					};
					thread.start();
			}

		}
		
		/**
		 * The rows come from the mInfo field; the argument only chooses between the empty text and
		 * the list.
		 */
		protected void ShowInfo(ResultInfo result) {
			
			ArrayList mArrayList = mInfo.getmDataList();
			// On the empty branch cPage_xd is not advanced.
			if (result == null)
			{	lv_xd_attention.setVisibility(View.GONE);
				data_null.setText("您还没有任何关注");
				data_null.setVisibility(View.VISIBLE);				
			} 
			else{
				lv_xd_attention.setVisibility(View.VISIBLE);
				data_null.setVisibility(View.GONE);
				if (mAdapter == null)
				{
					mAdapter = new XinListAdpter(mArrayList, this,2,userID,lv_xd_attention,view,data_null,true);
					// Fewer than 10 rows on the first page means no further page, so the footer is
					// removed before the adapter is set.
					if(mArrayList.size() < 10)
						lv_xd_attention.removeFooterView(view);	
					lv_xd_attention.setAdapter(mAdapter);
					lv_xd_attention.onRefreshComplete();

					
				} else
				{
					mAdapter.addNewsItem(mArrayList);
					mAdapter.notifyDataSetChanged();
				}
				
				// Same footer rule as in showSqList, using the second tab's record total.
				if(xdRecordCount > mAdapter.getList().size())
				{	view.setVisibility(View.VISIBLE);
				
					moreTextView.setVisibility(View.VISIBLE);
					loadProgressBar.setVisibility(View.GONE);					
				}else{
					view.setVisibility(View.VISIBLE);
					moreTextView.setText("已经是最后一页");
					moreTextView.setVisibility(View.VISIBLE);
					loadProgressBar.setVisibility(View.GONE);
				}
				cPage_xd++;
			}
		}
		
		@Override
		public void onRefresh() {
			mAdapter=null;
            cPage_xd = 0;
			getXdList();
		}
		@Override
		public void onLoadMore() {
			// Loads the next page of the second tab only while pages remain; otherwise it only
			// logs.
			if (xdPageCount > cPage_xd)
			{
				getXdList();
			} else
			{
				Log.v("加载到最后", "已经是最后一页");
			}
		}
		
		
		/** 手机接口链接网络 **/
		protected void sendDelAttention(final int type, final String xinId,
				final String userID2, final View item, final int columnIndex) {
			// Runs the delete on a worker thread, keeps its return value in result, and posts
			// message 103 carrying the row view and column index; it also clears mInfo before the
			// call.
			Thread thread = new Thread() {
				public void run() {
					 mInfo=null;
					 CommunalImp mCommunalImp=new CommunalImp();
					 result=mCommunalImp.SendDelAttention(type, xinId, userID2);
					
					Message msg = new Message();
					msg.what =103;
					msg.obj=item;
					msg.arg1=columnIndex;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
		
}
