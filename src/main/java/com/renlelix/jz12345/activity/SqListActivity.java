/*
 * Shows consultation items in seventeen category tabs, keeping a scrolling RadioGroup tab strip
 * and a ViewPager of MyListView pages in step: checking a tab moves the pager, and selecting a
 * page clicks its tab. Lists, footers, adapters and paging counts live in datalistMap under
 * per-category keys. A fetch runs SqImp on a background thread and posts the result to handler
 * under a category tag. handler passes it to showXinList, which creates or extends that category's
 * adapter and sets its footer. Shared fields such as cateID, pageCount and recordCount are
 * rewritten by both callbacks and replies, all on the main thread.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.SqNavAdapter;
import com.renlelix.jz12345.adpter.XinListAdpter;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.view.MyListView;
import com.renlelix.jz12345.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//公众咨询列表页面视图处理类：
public class SqListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab strip container. Its smoothScrollTo keeps the checked tab in view, and in init it
	 * receives the strip layout, both arrows and this activity through setSomeParam.
	 */
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;
	private RadioGroup tab_content;
	private ViewPager vPager;
	/**
	 * Left edge in pixels of the tab checked last, used as the start x of the next tab animation.
	 * It begins at 0, the first tab's position.
	 */
	private int mCurrentCheckedRadioLeft;
	/**
	 * One RadioButton per category, built by initTabContent with its id equal to its index. An id,
	 * a child index of tab_content and a pager position therefore all name the same category.
	 */
	private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
	/**
	 * Page views for the ViewPager, one sq_list layout per category, in tab order.
	 */
	private List<View> listViews = new ArrayList<View>();
	/**
	 * Tab labels. The entry count, 17, fixes how many tabs, pages and lists are built, so pager
	 * positions run from 0 to 16.
	 */
	private String[] rb_pageStr = { " 全部 ", " 房产物业 ", " 交通 ", " 食品药品 ", " 通讯传媒 ", " 教育教学 ",
			" 扰民 ", " 水电气暖 ", " 城建环保 ", " 劳保社保 ", " 医疗卫生 ", " 民政计生 ", " 行政执法 ",
			" 公安消防 ", " 工商税务 ", " 规划国土 ", " 其他 " };
	private SqNavAdapter mSqNavAdapter;
	private LayoutInflater mInflater;
	/**
	 * Runs the list requests. It is created at the end of init, before any fetch can be started.
	 */
	private SqImp mSqImp;
	/**
	 * Adapter created most recently by showXinList. Lookups by category go through datalistMap
	 * instead.
	 */
	private XinListAdpter mXinListAdpter;
	private HashMap<String, Object> datalistMap;//存放listview及adpter集合
	private TextView moreTextView;//查看更多的textview
	private RelativeLayout loadProgressBar;//查看更多的加载loading
	/**
	 * Footer of the page shown, holding the "more" text and the loading bar. Each list has its own
	 * footer, kept as "footer"+index, since a view can have only one parent; onPageSelected points
	 * view, moreTextView and loadProgressBar at the selected page's footer.
	 */
	private View view;	
	private int currentPage=0;//页码,0为第一页
	/**
	 * Category index of the page shown, equal to the pager position. It is set from the launching
	 * intent, page selection, each successful reply and the chooser's result, and it is read by
	 * refresh, "more" and item clicks.
	 */
	private int cateID=0;
	private String keywords="";
	/**
	 * Holds the value from the latest successful reply of any category. showXinList copies it into
	 * datalistMap as "pageCount"+id, and the "more" click reads only that copy.
	 */
	private int pageCount = 0;//最大页数
	/**
	 * Total records reported by the latest successful reply. showXinList compares it with the rows
	 * held to decide whether "more" stays visible.
	 */
	private int recordCount =0;
	/**
	 * Scroll arrows beside the tab strip. Only the right one has a click handler here, and it
	 * opens the category chooser.
	 */
	private ImageView main_iv_left, main_iv_right;
	private ProgressDialog mProgressDialog; // 进度加载圈
	
	/**
	 * Re-checks the tab that was checked before. The last tab is removed and appended again, so it
	 * stays at the end and the child order does not change.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int checkId = tab_content.getCheckedRadioButtonId();
		tab_content.removeView(rb_pages.get(rb_pageStr.length - 1));
		tab_content.addView(rb_pages.get(rb_pageStr.length - 1));

		// Because ids equal child indices, getChildAt(checkId) finds the checked tab. With no tab
		// checked the id is -1 and getChildAt returns null, so the cast below is skipped.
		if (tab_content != null && (tab_content.getChildAt(checkId) != null)) {
			RadioButton radio_button_check = (RadioButton) tab_content
					.getChildAt(checkId);
			radio_button_check.setChecked(true);
		}
	}
	
	/**
	 * Order matters here. mInflater must exist before init inflates pages and tabs, and
	 * setListener runs after init, so the pager move inside init fires no page listener while the
	 * move to the intent's category below does.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置内容
		this.setContentView(R.layout.acbuwa_page);
		init();
		setListener();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			// The "type" extra picks the starting category, or 0 when it is absent. It must be a
			// pager position from 0 to 16.
			cateID = mIntent.getIntExtra("type", 0);
		}
		// For category 0 the pager is already there, so no selection event fires and the call
		// below does the only load.
		vPager.setCurrentItem(cateID);
		//第一次加载页面: page 0 here; another starting page is loaded by onPageSelected, which
		// setCurrentItem has just called.
		getXinList(0,0,"");
	}

	/**
	 * Builds every page, list, footer and tab before any fetch. The loop fills listViews and
	 * datalistMap per category, then the pager adapter, the tabs and mSqImp follow.
	 */
	private void init() {

		// Keys are "mListView"+index and "footer"+index for each list and "adpter_"+cateID for a
		// loaded category's adapter, with "pages"+cateID, the result pages it holds, and
		// "pageCount"+cateID. A missing adapter key means that category still needs its first page.
		datalistMap = new HashMap<String, Object>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);

		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		main_iv_right.setOnClickListener(this);
		// The first footer is inflated before the loop so that addPageMore(0) reuses it. This
		// keeps view, moreTextView and loadProgressBar pointed at page 0's footer, the page first
		// shown.
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
		
		vPager = (ViewPager) findViewById(R.id.vPager);

		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// Each pass handles one category label and builds its page, list, listeners and footer.
		for (int index = 0; index < rb_pageStr.length; index++) {
			View mLayout = mInflater.inflate(R.layout.sq_list, null);
			listViews.add(mLayout);
			final MyListView mListView = (MyListView) mLayout
					.findViewById(R.id.lv_sqlist);
			// Stored as "mListView"+index so that showXinList, refresh and addPageMore can find
			// the list of a category.
			datalistMap.put("mListView" + index, mListView);
			// A transparent selector removes the pressed highlight on rows.
			mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击背景色
			mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

				// Reads the activity's cateID, which is the page shown, not this list's index. It
				// drops that category's cached adapter so the page-0 reply builds a new adapter
				// with a "pages" count of 1 instead of appending.
				@Override
				public void onRefresh() {//refresh
					currentPage=0;//页码,0为第一页
					if((MyListView)datalistMap.get("mListView"+cateID)!= null){
						datalistMap.remove("adpter_" + cateID);
					}
					// The chain covers categories 0 to 17. Each branch calls that category's
					// fetch, whose tag routes the reply back to the same list.
					if (cateID == 0){
						getXinList(currentPage,cateID,"");
					} else if (cateID == 1) { 
						getXinList1(currentPage,cateID,"");
					} else if (cateID == 2) {
						getXinList2(currentPage,cateID,"");
					} else if (cateID == 3) {
						getXinList3(currentPage,cateID,"");
					} else if (cateID == 4) { 
						getXinList4(currentPage,cateID,"");
					} else if (cateID == 5) {
						getXinList5(currentPage,cateID,"");
					} else if (cateID == 6) { 
						getXinList6(currentPage,cateID,"");
					} else if (cateID == 7) {
						getXinList7(currentPage,cateID,"");
					} else if (cateID == 8) { 
						getXinList8(currentPage,cateID,"");
					} else if (cateID == 9) {
						getXinList9(currentPage,cateID,"");
					} else if (cateID == 10) { 
						getXinList10(currentPage,cateID,"");
					} else if (cateID == 11) {
						getXinList11(currentPage,cateID,"");
					} else if (cateID == 12) { 
						getXinList12(currentPage,cateID,"");
					} else if (cateID == 13) {
						getXinList13(currentPage,cateID,"");
					} else if (cateID == 14) { 
						getXinList14(currentPage,cateID,"");
					} else if (cateID == 15) {
						getXinList15(currentPage,cateID,"");
					} else if (cateID == 16) { 
						getXinList16(currentPage,cateID,"");
					} else if (cateID == 17) {
						getXinList17(currentPage,cateID,"");
					}
					// The refresh indicator ends as soon as the request is started. The reply
					// arrives later through handler.
					mListView.onRefreshComplete();
				}
			});
			
			// Each pass gives this list its own footer, page 0 the one inflated above, with the
			// same click listener on its "more" text.
			addPageMore(index);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Opens the detail of the row touched. Position p maps to item p - 1 of the
				// adapter cached for cateID, so position 1 is the first item. A position past the
				// held items, such as the footer's, fails the size check and opens nothing.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.v("onItemClick", "cateID:" + cateID);
					if (((XinListAdpter) datalistMap.get("adpter_" + cateID)) != null) {
						if((position - 1) < ((XinListAdpter) datalistMap.get("adpter_" + cateID)).getList().size()){
							String xinId = ((Sq) (((XinListAdpter) datalistMap
									.get("adpter_" + cateID)).getList().get(position - 1))).getXinID();
							Log.v("onItemClick", "xinId:" + xinId);
							// openActivityStr from the base class builds the Intent from the
							// detail class, the item id and 1. The "stuats" extra is then added to
							// it.
							Intent intent = openActivityStr(SqLitDetailActivity.class,
									xinId, 1);
							intent.putExtra("stuats", 1);
							startActivity(intent);
						}
					}
				}
			});

		}
		// One pager page per entry of listViews, so pages and tabs share indices.
		mSqNavAdapter = new SqNavAdapter(listViews);
		vPager.setAdapter(mSqNavAdapter);
		// cateID is still 0 here and no page listener is set yet, so this move loads nothing.
		vPager.setCurrentItem(cateID);
		// initTabContent must come before initTabValue, because initTabValue adds the buttons that
		// initTabContent creates.
		initTabContent();
		initTabValue();
		mSqImp = new SqImp();
	}

	/**
	 * Connects tab checks to the pager and page changes to loading. The two listeners drive each
	 * other, as onPageSelected shows.
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Creates one tab per label with its id set to its index, which onCheckedChanged and onResume
	 * use as a child index. Only tab 0 starts highlighted, matching the page first shown. Text
	 * size 16 is in sp, and the padding of 12 is in pixels.
	 */
	private void initTabContent() {
		for (int i = 0; i < rb_pageStr.length; i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(rb_pageStr[i]);
			radioButton.setTextSize(16);
			radioButton.setTextColor(getResources().getColor(
					R.color.listitem_selector));// 设置上面文字的颜色
			// 设置高亮
			if (i == 0) {
				radioButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.channel_bar_selected));// 设置背景图片
			} else {
				radioButton.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));
			}

			radioButton.setPadding(12, 0, 12, 0);// 分别是左,上,右,下
			rb_pages.add(radioButton);
		}

	}
	
	/**
	 * Category 0 entry point. Unlike getXinListN it passes cateID through, but its reply is shown
	 * on page 0, so callers pass 0. Each call fetches on a new thread and posts the ResultInfo,
	 * which may be null, to handler as message 100.
	 */
	public void getXinList(final int currentPage,final int cateID,final String keywords){
		// The request runs off the main thread. The arguments are final so the thread can read
		// them, and the ResultInfo comes back through handler so views are touched only on the
		// main thread.
		Thread thread = new Thread(){
		    public void run() {
		    	// Every fetch method passes the same last argument, "0".
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,cateID,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=100;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	/**
	 * Categories 1 to 17 each have a method like this one. It passes its own number as the
	 * category, not the cateID argument, and tags the reply with "100" followed by that number:
	 * 1001 for 1, 10012 for 12. handler maps the tag back to the list to fill.
	 */
	public void getXinList1(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,1,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1001;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList2(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,2,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1002;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList3(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,3,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1003;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList4(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,4,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1004;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList5(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,5,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1005;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList6(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,6,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1006;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList7(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,7,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1007;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList8(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,8,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1008;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList9(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,9,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=1009;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	/**
	 * From 10 on, the tag has five digits: 10010, not 1010.
	 */
	public void getXinList10(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,10,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10010;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList11(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,11,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10011;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList12(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,12,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10012;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList13(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,13,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10013;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList14(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,14,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10014;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList15(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,15,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10015;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList16(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,16,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10016;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	public void getXinList17(final int currentPage,final int cateID,final String keywords){
		Thread thread = new Thread(){
		    public void run() {
		    	ResultInfo mResultInfo = mSqImp.getXinList(currentPage,17,keywords,"0");
		    	Message msg=new Message();
		    	msg.what=10017;
		    	msg.obj=mResultInfo;
		    	handler.sendMessage(msg);
		    }
		};
		thread.start();
	}
	
	/**
	 * 查询回调
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, where the Handler was created along with the activity. The
		// loading bar it hides first belongs to the page shown when the reply arrives, not
		// necessarily the reply's category. In each case, a null result means the fetch failed and
		// shows the network-failure message through showMsg.
		public void handleMessage(Message msg) {
			// 隐藏查看更多的加载loading
			loadProgressBar.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 100:// 查询的通知
				ResultInfo resultInfo=(ResultInfo)msg.obj;
				if(resultInfo!=null){								
					
					Log.v("ResultInfo", "ResultInfo not null");
					
					int resp=resultInfo.getRespStatus();
					// Only status 1 fills the list. Any other status changes nothing except the
					// loading bar already hidden.
					if(resp==1){
						Log.v("resp", "resp is 1");
						//1成功
						pageCount=resultInfo.getPageCount();
						recordCount =resultInfo.getRecordCount();
						// Passing 0 fills list 0 whatever page is shown now, so a late reply still
						// lands in its own category.
						showXinList(resultInfo,0);
						cateID=vPager.getCurrentItem();//当前分类是显示的页
					}
				}else{
					//网络加载失败的提示
					showMsg("网络连接失败，请稍后重试");
				}
				
				break;
			// Cases 1001 to 10017 repeat case 100 for categories 1 to 17. The second argument of
			// showXinList is the category that the tag stands for.
			case 1001:
				ResultInfo resultInfo1=(ResultInfo)msg.obj;
				if(resultInfo1!=null){								
					int resp=resultInfo1.getRespStatus();
					if(resp==1){
						pageCount=resultInfo1.getPageCount();
						recordCount =resultInfo1.getRecordCount();
						showXinList(resultInfo1,1);
						// After every reply cateID is the page shown, which is not the reply's
						// category when the user has moved on before it arrived.
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
			case 1002:
				ResultInfo resultInfo2=(ResultInfo)msg.obj;
				if(resultInfo2!=null){								
					int resp=resultInfo2.getRespStatus();
					if(resp==1){
						pageCount=resultInfo2.getPageCount();
						recordCount =resultInfo2.getRecordCount();
						showXinList(resultInfo2,2);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 1003:
				ResultInfo resultInfo3=(ResultInfo)msg.obj;
				if(resultInfo3!=null){								
					int resp=resultInfo3.getRespStatus();
					if(resp==1){
						pageCount=resultInfo3.getPageCount();
						recordCount =resultInfo3.getRecordCount();
						showXinList(resultInfo3,3);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
			case 1004:
				ResultInfo resultInfo4=(ResultInfo)msg.obj;
				if(resultInfo4!=null){								
					int resp=resultInfo4.getRespStatus();
					if(resp==1){
						pageCount=resultInfo4.getPageCount();
						recordCount =resultInfo4.getRecordCount();
						showXinList(resultInfo4,4);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
			
			case 1005:
				ResultInfo resultInfo5=(ResultInfo)msg.obj;
				if(resultInfo5!=null){								
					int resp=resultInfo5.getRespStatus();
					if(resp==1){
						pageCount=resultInfo5.getPageCount();
						recordCount =resultInfo5.getRecordCount();
						showXinList(resultInfo5,5);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 1006:
				ResultInfo resultInfo6=(ResultInfo)msg.obj;
				if(resultInfo6!=null){								
					int resp=resultInfo6.getRespStatus();
					if(resp==1){
						pageCount=resultInfo6.getPageCount();
						recordCount =resultInfo6.getRecordCount();
						showXinList(resultInfo6,6);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 1007:
				ResultInfo resultInfo7=(ResultInfo)msg.obj;
				if(resultInfo7!=null){								
					int resp=resultInfo7.getRespStatus();
					if(resp==1){
						pageCount=resultInfo7.getPageCount();
						recordCount =resultInfo7.getRecordCount();
						showXinList(resultInfo7,7);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 1008:
				ResultInfo resultInfo8=(ResultInfo)msg.obj;
				if(resultInfo8!=null){								
					int resp=resultInfo8.getRespStatus();
					if(resp==1){
						pageCount=resultInfo8.getPageCount();
						recordCount =resultInfo8.getRecordCount();
						showXinList(resultInfo8,8);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 1009:
				ResultInfo resultInfo9=(ResultInfo)msg.obj;
				if(resultInfo9!=null){								
					int resp=resultInfo9.getRespStatus();
					if(resp==1){
						pageCount=resultInfo9.getPageCount();
						recordCount =resultInfo9.getRecordCount();
						showXinList(resultInfo9,9);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
			
			case 10010:
				ResultInfo resultInfo10=(ResultInfo)msg.obj;
				if(resultInfo10!=null){								
					int resp=resultInfo10.getRespStatus();
					if(resp==1){
						pageCount=resultInfo10.getPageCount();
						recordCount =resultInfo10.getRecordCount();
						showXinList(resultInfo10,10);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10011:
				ResultInfo resultInfo11=(ResultInfo)msg.obj;
				if(resultInfo11!=null){								
					int resp=resultInfo11.getRespStatus();
					if(resp==1){
						pageCount=resultInfo11.getPageCount();
						recordCount =resultInfo11.getRecordCount();
						showXinList(resultInfo11,11);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10012:
				ResultInfo resultInfo12=(ResultInfo)msg.obj;
				if(resultInfo12!=null){								
					int resp=resultInfo12.getRespStatus();
					if(resp==1){
						pageCount=resultInfo12.getPageCount();
						recordCount =resultInfo12.getRecordCount();
						showXinList(resultInfo12,12);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10013:
				ResultInfo resultInfo13=(ResultInfo)msg.obj;
				if(resultInfo13!=null){								
					int resp=resultInfo13.getRespStatus();
					if(resp==1){
						pageCount=resultInfo13.getPageCount();
						recordCount =resultInfo13.getRecordCount();
						showXinList(resultInfo13,13);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10014:
				ResultInfo resultInfo14=(ResultInfo)msg.obj;
				if(resultInfo14!=null){								
					int resp=resultInfo14.getRespStatus();
					if(resp==1){
						pageCount=resultInfo14.getPageCount();
						recordCount =resultInfo14.getRecordCount();
						showXinList(resultInfo14,14);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10015:
				ResultInfo resultInfo15=(ResultInfo)msg.obj;
				if(resultInfo15!=null){								
					int resp=resultInfo15.getRespStatus();
					if(resp==1){
						pageCount=resultInfo15.getPageCount();
						recordCount =resultInfo15.getRecordCount();
						showXinList(resultInfo15,15);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10016:
				ResultInfo resultInfo16=(ResultInfo)msg.obj;
				if(resultInfo16!=null){								
					int resp=resultInfo16.getRespStatus();
					if(resp==1){
						pageCount=resultInfo16.getPageCount();
						recordCount =resultInfo16.getRecordCount();
						showXinList(resultInfo16,16);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			case 10017:
				ResultInfo resultInfo17=(ResultInfo)msg.obj;
				if(resultInfo17!=null){								
					int resp=resultInfo17.getRespStatus();
					if(resp==1){
						pageCount=resultInfo17.getPageCount();
						recordCount =resultInfo17.getRecordCount();
						showXinList(resultInfo17,17);
						cateID=vPager.getCurrentItem();
					}
				}else{
					showMsg("网络连接失败，请稍后重试");
				}
				break;
				
			default:
				// Unknown tags go to the default Handler handling.
				super.handleMessage(msg);
				break;

			}

		}
	};
	
	/**
	 * Moves the pager to the checked tab and scrolls the strip to keep that tab in view. checkedId
	 * is both the tab's id and its child index.
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			TranslateAnimation animation = null;
			try {
				int left = 0;
				if (tab_content != null && tab_content.getChildCount() > 0) {
					if (tab_content.getChildAt(checkedId) != null) {
						// The animation runs from the previous tab's left edge to this one's. It
						// is configured as linear, lasting 100 ms and keeping its end position.
						animation = new TranslateAnimation(
								mCurrentCheckedRadioLeft,
								((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft(), 0f,
								0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						// If the pager already shows this page, ViewPager fires no selection. This
						// ends the loop with onPageSelected's performClick.
						vPager.setCurrentItem(checkedId);// ViewPager 跟随一起 切换

						// 记录当前 下标的距最左侧的 距离
						mCurrentCheckedRadioLeft = ((RadioButton) tab_content
								.getChildAt(checkedId)).getLeft();

						// Tabs 0 and 1 keep left at 0; later tabs scroll so the checked one sits
						// where tab 2 starts. For example, with tab 2 at x=160 and tab 5 at x=400
						// the strip scrolls to 240. For tabs 0 and 1 the target is negative, and
						// HorizontalScrollView clamps it to 0.
						left = checkedId > 1 ? ((RadioButton) tab_content
								.getChildAt(checkedId)).getLeft() : left;
						mhsv.smoothScrollTo(
								left
										- ((RadioButton) tab_content
												.getChildAt(2)).getLeft(), 0);

					}
				}
			} catch (Exception e) {
				// An exception here is only printed. The tab stays checked even if the pager or
				// strip did not move.
				e.printStackTrace();
			}
		};
	};

	/**
	 * Clears tab_content and adds the buttons in index order, so each child index equals its id.
	 * listViews and rb_pages both have one entry per label, so the loop covers every tab.
	 */
	private void initTabValue() {
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(rb_pageStr[i]);
			tab_content.addView(rb_pages.get(i));
		}

	}

	// 实现OnPageChangeListener接口,页面改变时,
	// 加载对应分类数据,tab的背景跟随改变
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Resets currentPage to 0 for a first load ("more" takes the next page from the page's own
		 * count) and makes the selected page's footer the one in use. A request
		 * is made only for a category with no cached adapter, so a tab that was already loaded
		 * keeps its rows.
		 */
		public void onPageSelected(int position) {// 滑动ViewPager
			currentPage=0;
			cateID=position;
			// Every position from 0 to 16 has a footer stored by addPageMore, so the lookup finds
			// one for any page.
			view = (View) datalistMap.get("footer" + position);
			moreTextView = (TextView) view.findViewById(R.id.more_id);
			loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
			if ((XinListAdpter) datalistMap.get("adpter_" + cateID) == null) {
				if (position == 0) {
					// The fetch gets currentPage, just reset to 0, so a tab loads from its first
					// page.
					getXinList(currentPage,0,"");
				} else if (position == 1) { 
					getXinList1(currentPage,1,"");
				} else if (position == 2) {
					getXinList2(currentPage,2,"");
				} else if (position == 3) {
					getXinList3(currentPage,3,"");
				} else if (position == 4) { 
					getXinList4(currentPage,4,"");
				} else if (position == 5) {
					getXinList5(currentPage,5,"");
				} else if (position == 6) { 
					getXinList6(currentPage,6,"");
				} else if (position == 7) {
					getXinList7(currentPage,7,"");
				} else if (position == 8) { 
					getXinList8(currentPage,8,"");
				} else if (position == 9) {
					getXinList9(currentPage,9,"");
				} else if (position == 10) { 
					getXinList10(currentPage,10,"");
				} else if (position == 11) {
					getXinList11(currentPage,11,"");
				} else if (position == 12) { 
					getXinList12(currentPage,12,"");
				} else if (position == 13) {
					getXinList13(currentPage,13,"");
				} else if (position == 14) { 
					getXinList14(currentPage,14,"");
				} else if (position == 15) {
					getXinList15(currentPage,15,"");
				} else if (position == 16) { 
					getXinList16(currentPage,16,"");
				} else if (position == 17) {
					getXinList17(currentPage,17,"");
				}
			}
			if (rb_pages != null && rb_pages.size() > position) {
				// Clicking the tab checks it, which runs onCheckedChanged to scroll the strip. Its
				// setCurrentItem targets the page already selected.
				rb_pages.get(position).performClick();// 模拟某个按钮被点击

				// Every tab gets its padding back, and only the selected one gets the highlight
				// drawable that initTabContent gave tab 0 at the start.
				for (int i = 0; i < rb_pages.size(); i++) {
					rb_pages.get(i).setPadding(12, 0, 12, 0);
					if (i == position) {
						rb_pages.get(i)
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.channel_bar_selected));
					} else {
						rb_pages.get(i)
								.setBackgroundDrawable(getResources()
										.getDrawable(
												android.R.color.transparent));
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case (R.id.main_iv_right):// 打开分类页面
			mIntent = new Intent(this, SqClassActivity.class);
			startActivityForResult(mIntent, 100);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Picks the adapter of category id, the one the reply is for, whatever page is shown. With no
	 * cached adapter, a new one is created and attached to that category's list. Otherwise the new
	 * rows are appended. A null data list adds no rows.
	 */
	protected void showXinList(ResultInfo mResultInfo,int id){
		
		// The reply's rows. When the list is null, only the page count and the footer are updated.
		ArrayList<Sq> loadlist=mResultInfo.getmDataList();
		
		
		if ((XinListAdpter) datalistMap.get("adpter_" + id) == null) {//如果datalistMap 里没有，直接赋值
			if(loadlist!=null){
			mXinListAdpter = new XinListAdpter(loadlist, this, 1,null);
			datalistMap.put("adpter_" + id,
					mXinListAdpter);
			// "pages" counts the result pages held. The "more" click uses it as the next
			// zero-based page to fetch.
			datalistMap.put("pages" + id, 1);
			((MyListView) datalistMap.get("mListView" + id))
					.setAdapter(mXinListAdpter);
			}
			
		}else if(loadlist!=null){
		
			((XinListAdpter) datalistMap.get("adpter_" + id))
					.addNewsItem(loadlist);
			((XinListAdpter) datalistMap.get("adpter_" + id))
					.notifyDataSetChanged();
			// Each appended reply adds one. After pages 0 and 1 are held the value is 2, so "more"
			// asks for page 2.
			datalistMap.put("pages" + id, (Integer) datalistMap.get("pages" + id) + 1);
		}
		// The per-category copy of pageCount, which the "more" click checks against.
		datalistMap.put("pageCount" + id, pageCount);
		
		//判断是否还有下一页数据（本分类的底部）
		View footer = (View) datalistMap.get("footer" + id);
		// shown is null when the first reply had no rows, and in that case the footer is hidden.
		XinListAdpter shown = (XinListAdpter) datalistMap.get("adpter_" + id);
		if (shown != null && recordCount>shown.getList().size()) {
			// "More" stays visible while recordCount exceeds the rows held. For example, 45
			// records with 20 shown keeps it, and shows the footer again after a refresh. Once all
			// 45 are held, the whole footer is hidden.
			footer.setVisibility(View.VISIBLE);
			footer.findViewById(R.id.more_id).setVisibility(View.VISIBLE);
			footer.findViewById(R.id.load_id).setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.GONE);// 没有下一页设置底部不可见
        }
	}
	
	
	/**
	 * Gives list index a footer, stores it as "footer"+index and sets up its "more" text. The
	 * click uses the fields moreTextView, loadProgressBar and cateID, which onPageSelected points
	 * at the page shown, not at this index. The reply ends the loading state through handler.
	 */
	private void addPageMore(int index) {
		View footer = index == 0 ? view : mInflater.inflate(R.layout.list_page_load, null);
		datalistMap.put("footer" + index, footer);
		footer.findViewById(R.id.more_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				// currentPage is zero-based: the number of result pages the page shown holds (0
				// when a refresh dropped its rows), checked against that page's own page count.
				// With pageCount 3, pages 0 to 2 load, and with 3 held the last-page text shows.
				currentPage = datalistMap.get("adpter_" + cateID) == null ? 0 : (Integer) datalistMap.get("pages" + cateID);
				// A category with no "pageCount" entry yet gets a limit of 1, so its page 0 can
				// still be fetched.
				if (currentPage < (datalistMap.get("pageCount" + cateID) == null ? 1 : (Integer) datalistMap.get("pageCount" + cateID))) {
					if (cateID == 0){
						getXinList(currentPage,cateID,"");
					} else if (cateID == 1) { 
						getXinList1(currentPage,cateID,"");
					} else if (cateID == 2) {
						getXinList2(currentPage,cateID,"");
					} else if (cateID == 3) {
						getXinList3(currentPage,cateID,"");
					} else if (cateID == 4) { 
						getXinList4(currentPage,cateID,"");
					} else if (cateID == 5) {
						getXinList5(currentPage,cateID,"");
					} else if (cateID == 6) { 
						getXinList6(currentPage,cateID,"");
					} else if (cateID == 7) {
						getXinList7(currentPage,cateID,"");
					} else if (cateID == 8) { 
						getXinList8(currentPage,cateID,"");
					} else if (cateID == 9) {
						getXinList9(currentPage,cateID,"");
					} else if (cateID == 10) { 
						getXinList10(currentPage,cateID,"");
					} else if (cateID == 11) {
						getXinList11(currentPage,cateID,"");
					} else if (cateID == 12) { 
						getXinList12(currentPage,cateID,"");
					} else if (cateID == 13) {
						getXinList13(currentPage,cateID,"");
					} else if (cateID == 14) { 
						getXinList14(currentPage,cateID,"");
					} else if (cateID == 15) {
						getXinList15(currentPage,cateID,"");
					} else if (cateID == 16) { 
						getXinList16(currentPage,cateID,"");
					} else if (cateID == 17) {
						getXinList17(currentPage,cateID,"");
					}
    				Log.v("=====查看更多=====", "currentPage:" + currentPage + "    cateID:" + cateID);
    				Log.v("=====查看更多++=====", "currentPage:" + currentPage + "    cateID:" + cateID);
				} else {
					// At the last page no request is sent. The text changes to the last-page
					// notice, and the loading bar is hidden again.
					moreTextView.setVisibility(View.VISIBLE);
					moreTextView.setText("已经是最后一页");
					loadProgressBar.setVisibility(View.GONE);
				}
				
				
			}
		});
		// The footer is added only if the list has none. It is added before showXinList sets any
		// adapter, the order older ListView versions need for footers.
		if (((MyListView) datalistMap.get("mListView"
				+ index)).getFooterViewsCount() == 0) {
			((MyListView) datalistMap.get("mListView"
					+ index)).addFooterView(footer);
		}
	}
	
		/**
		 * Result code 20 comes from the chooser, with the category in the Intent's flags, used as
		 * a pager position from 0 to 16. Other codes are only passed on to the superclass.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// 分类页面返回的结果码为20,flags中带有所选分类
			if (20 == resultCode) {

				// cateID is set first so it is correct even when the pager already shows that
				// category and onPageSelected does not run.
				cateID = data.getFlags();
				Log.v("=====onActivityResult=====", "currentPage:" + currentPage + "    cateID:" + cateID);
				// Moving the pager selects the page, and onPageSelected loads it if it has no rows yet.
				vPager.setCurrentItem(cateID);		
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	
}
