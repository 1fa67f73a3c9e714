/*
 * Shows the comments on one news item, whose id comes from the starting intent, and lets the user
 * post a new comment. Loading and posting each run the network call on a new thread. That thread
 * stores the ResultInfo in mInfo and posts a message to the handler: 100 for a comment page, 101
 * for a post. The handler then updates the screen. The runing flag lets only one request run at a
 * time and is cleared when the handler takes the reply. Paging is kept in c_page, and a null
 * adapter means the next page shown replaces the list rather than being appended.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.NewsCommentAdpter;
import com.renlelix.jz12345.busses.NewsInfoImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.MessagesBox;
import com.renlelix.jz12345.view.PullToRefreshView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

/*
 * 新闻评论
 */
public class NewsCommentActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	/**
	 * Created in initView on the thread running onCreate, so replies from the worker threads are
	 * handled there; it must exist before the first load starts.
	 */
	private Handler handler;
	private ResultInfo mInfo;
	private NewsInfoImp mNews;

	private EditText et_sub_newsC;
	private EditText et_comment;
	
	private ListView mListView;
	private TextView toptitle;
	private TextView tv_data_topnews;
	private TextView tv_count_topnews;
	
	private PullToRefreshView mPullToRefreshView;
	private boolean runing = false;
	/**
	 * Zero-based page that the next load asks for; showComment advances it after each page it
	 * shows.
	 */
	private int c_page = 0;
	private String newsId = null;
	
	private NewsCommentAdpter mAdpter;
	private int respStatus;
	private int commentCount;	
	
	private String title;
	private int pageCount;
	private int recordCount;
	private String time;
	
	private ArrayList mArrayList;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mSharedPreferencesInfo;
	
	// 记录返回index
	private int index = 0;
	private RelativeLayout header;
	private RelativeLayout footer;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news_comment);		
		getIntentInfo();
		initView();		
		// Runs after initView because the load thread uses mNews and handler, which are both set
		// there.
		getNewsCommentList();
	}

	private void getNewsCommentList() {
		// A call made while a request is still running is ignored, so a second pull or tap doesn't
		// start a parallel load.
		if (runing == false) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			if (isConnectingToInternet()) {				
				runing = true;
				Thread thread = new Thread() {
					public void run() {
						Log.i("sysout", "newsId "+newsId+"c_page "+c_page);
						// Fetches page c_page of the comments for newsId off the UI thread; the
						// handler reads mInfo only after this message arrives.
						mInfo = mNews.getNewsComment(c_page, newsId);
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		}
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
	}

	private void initView() {
	
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.comment));
		
		Button but_black_title = (Button) findViewById(R.id.black_title);
		but_black_title.setVisibility(View.VISIBLE);
		but_black_title.setOnClickListener(this);
		but_black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		but_black_title.setText(getResources().getString(R.string.black_but));
		
		et_sub_newsC = (EditText) findViewById(R.id.et_sub_newsC);
		Button bt_sub_newsC = (Button) findViewById(R.id.bt_sub_newsC);
		bt_sub_newsC.setVisibility(View.VISIBLE);
		bt_sub_newsC.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_commentNl);

		mNews = new NewsInfoImp();

		mListView = (ListView) findViewById(R.id.lv_comment_newsC);
		
		View lay = LayoutInflater.from(this).inflate(R.layout.news_top_layout, null);
		
		toptitle = (TextView) lay.findViewById(R.id.tv_toptitle_topnews);
		tv_count_topnews = (TextView) lay.findViewById(R.id.tv_commentCount_topnews);
		
		mListView.addHeaderView(lay);
		
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.sq_news_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		footer = (RelativeLayout) findViewById(R.id.pull_to_refresh_footer);
		header = (RelativeLayout) findViewById(R.id.pull_to_refresh_header);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// runing is cleared before the switch so that the reload started in case 101 is
				// not blocked by this reply's own request.
				mProgressDialog.dismiss();
				runing = false;
				switch (msg.what) {
				case 100:
					if (mInfo != null) {
						// A reply whose status is not 1 leaves the list and the counters as they
						// were.
						if (mInfo.getRespStatus() == 1) {
							commentCount = mInfo.getCommentCount();
							title = mInfo.getTopTitle();
							time = mInfo.getCreateTime();
							pageCount = mInfo.getPageCount();
							recordCount = mInfo.getRecordCount();
							mArrayList = mInfo.getmDataList();
							showComment();
						}
					}
					break;
				case 101:
					if (mInfo != null) {
						if(mInfo.getRespStatus() == 1){
							int setupComment = mInfo.getSetupComment();
							// A setupComment of 0 means the comment awaits review, so the list is
							// not reloaded and index is not counted.
							if (setupComment == 0 ) {
								showMsg("评论需要审核");
							} else {
								showMsg("评论成功");							
								// index counts the comments accepted on this screen and is handed
								// back to the caller when the user leaves.
								index++;
								et_sub_newsC.setText("");
								// 重新加载评论
							    c_page = 0;
							    // With the adapter dropped and c_page at 0, showComment builds a
							    // new adapter from page 0, so the reloaded list replaces the old
							    // rows.
							    mAdpter = null;
							    getNewsCommentList();
							}
						}
					}
					break;
				}
				runing = false;
			};
		};
	}

	protected void showComment() {
		toptitle.setText(title);
		tv_count_topnews.setText("评论：" + commentCount + "条");

		// A null adapter means a fresh first page; otherwise the page is appended to the rows
		// already shown.
		if (mAdpter == null) {
			mAdpter = new NewsCommentAdpter(mArrayList, this);
			mListView.setAdapter(mAdpter);
		} 
		else {
			mAdpter.addNewsItem(mArrayList);
			mAdpter.notifyDataSetChanged();
		}

		// 数据加载完成 // 当加载完毕，隐藏footer
		if (10 > recordCount) {
			// With fewer than 10 records in total the load-more footer is hidden; for example,
			// recordCount 7 hides it and 25 keeps it.
			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);
		}
		// Advanced only after a successful page, so a failed load asks for the same page again.
		// For example, after the first page c_page is 1; with pageCount 3, footer pulls load pages
		// 1 and 2 and then stop.
		c_page++;
		header.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub_newsC:  // 发表评论				
			
			String strComment = et_sub_newsC.getText().toString();
			// When MessagesBox.isNotBlank returns false, a hint is shown and nothing is sent.
			if(!MessagesBox.isNotBlank(strComment)){
				showMsg(getResources().getString(R.string.conent_hint));
				return;
			}
			// Text that passes the blank check is sent only if MessagesBox.count gives a value
			// from 1 to 200; otherwise the size hint is shown.
			if(MessagesBox.count(strComment)>=1 && MessagesBox.count(strComment)<=200){
				closeKeyboard(et_sub_newsC);
				sendComment(strComment);
			}else{
				showMsg(getResources().getString(R.string.commentsize));
			}	
			
			break;
		case R.id.black_title:     // 返回
			// Result code 21 carries newsId and the count of accepted comments back to the
			// starting activity.
			Intent mIntent = new Intent();
			mIntent.putExtra("newsId", newsId);
			mIntent.putExtra("index", index);
			setResult(21, mIntent);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			 //强制隐藏键盘 
			 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			finish();
			closeAmin();
			break;
		}
	}
	
	/**
	 *发表评论 
	 * @param strComment
	 */
	private void sendComment(final String strComment) {
		if (runing == false) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();
			if (isConnectingToInternet()) {				
				runing = true;
				Thread thread = new Thread() {					
					public void run() {
						String userCode = mSharedPreferencesInfo.getString("userID", null);
						// userCode comes from the stored userID and is null when none was saved;
						// the reply is handled in case 101.
						mInfo = mNews.SendNewsComment(newsId, userCode, strComment);
						
						Message msg = new Message();
						msg.what = 101;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 还有分页的时候执行下面代码
		if (c_page < pageCount) {
			// pageCount comes from the last successful reply, so before any page has loaded it is
			// 0 and nothing is requested.
			getNewsCommentList();
		}
		// The pull indicator is closed at once; the load itself finishes later through the
		// handler.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Resetting the page and the adapter makes the next reply replace the whole list with page
		// 0.
		c_page = 0;
		mAdpter = null;
		getNewsCommentList();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result as the back button and then leaves the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("index", index);
			mIntent.putExtra("newsId", newsId);
			setResult(21, mIntent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
