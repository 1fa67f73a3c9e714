/*
 * Shows the logged-in user's exposures as a paged list. A worker thread asks UserInfoImp for page
 * currentPage and posts message 100, with that page number in arg1. The handler passes a
 * successful page to showList, which builds or extends the adapter, advances currentPage and shows
 * the footer while records remain. The footer's "more" text asks for the next page, and
 * pull-to-refresh drops the adapter and starts again from page 0. The runing flag keeps to one
 * fetch at a time, and tapping an item opens its letter detail.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.MyExposureListAdpter;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExposureActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG_LOG = "sysout";
    /**
     * Holds only the page just received; the adapter keeps the accumulated rows.
     */
    private ArrayList<Exposure> mArrayList;
    private MyExposureListAdpter eAdpater;
    private SharedPreferences mSharedPreferencesInfo;
    private String userID;
    private UserInfoImp mImp;
    private ResultInfo mInfo;
    private MyListView mListView;
    private boolean runing = false;
    private HashMap map;
    private String ckCode = null;
    /**
     * Footer row added under the list; it holds the "more" text and the loading bar.
     */
    private View view;
    private RelativeLayout loadProgressBar;// 加载动画的进度条
    private TextView moreTextView;
    private TextView title_tv;
    private TextView sl_ry;
    /**
     * Number of the next page to request. It starts at 0, rises by one for each page shown, and
     * returns to 0 on refresh.
     */
    private int currentPage = 0;
    /**
     * Page and record totals from the latest successful reply; they decide whether more pages can
     * be asked for.
     */
    private int pageCount = 0;
    private int recordCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("MyExposureActivity", "=========history baoguang======!");
        setScreen();
        setContentView(R.layout.myexposure);
        initView();
        getMyExposureList();

    }

    /**
     * 列表
     */
    protected void showList() {
        // A null adapter means the first page or a refresh, so a new adapter replaces the list.
        // Otherwise the page is appended to the rows already shown.
        if (eAdpater == null) {
            eAdpater = new MyExposureListAdpter(mArrayList, this);
            mListView.setAdapter(eAdpater);
            mListView.onRefreshComplete();
        } else {
           eAdpater.addNewsItem(mArrayList);
            eAdpater.notifyDataSetChanged();
        }
        // With recordCount 25 and 10 rows loaded, the footer and its "more" text are shown; with
        // all 25 loaded, the footer is hidden.
        if (recordCount > eAdpater.getList().size()) {// 还有更多信件
            view.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }
        // Advanced only after a page is shown, so a failed page is asked for again under the same
        // number.
        currentPage++;
        runing = false;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
                MODE_PRIVATE);
        // Read once, when the screen is built; a null is still sent with each request.
        userID = mSharedPreferencesInfo.getString("userID", null);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(this.getResources().getString(R.string.old_exposure));
        Button black = (Button) findViewById(R.id.black_title);
        black.setText(this.getResources().getString(R.string.black_but));
        black.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.blacksj_but));
        black.setVisibility(View.VISIBLE);
        black.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.lv_myexposure);
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network, the list is left as it is. If a fetch is already running, the
                // call below is ignored, and the handler sorts out the reply it receives.
                if (isConnectingToInternet()) {
                    if (eAdpater != null) {
                        eAdpater = null;
                    }
                    currentPage = 0;
                    getMyExposureList();
                } else {
                    // The indicator must still be closed, which message 10 does on the handler.
                    unFreshok();
                }
            }
        });
        addPageMore();
        mImp = new UserInfoImp();
    }

    /**
     * 无网络时通知结束下拉刷新
     */
    private void unFreshok() {
        // The thread only posts message 10; the handler does the UI work on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * 后台获取当前页的曝光列表
     */
    private void getMyExposureList() {
        if (!runing) {
            runing = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The page is captured before the request, so the reply can be checked against
                    // currentPage through arg1.
                    int page = currentPage;
                    mInfo = mImp.GetMyExposureList(page, userID);
                    Log.i(TAG_LOG, "currentPage " + page + "userID "
                            + userID);
                    Message msg = new Message();
                    msg.what = 100;
                    msg.arg1 = page;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before any handling, so the re-request in the stale-page branch is not
            // blocked.
            runing = false;
            switch (msg.what) {
            // No network during pull-to-refresh: shows the check-connection message and ends the
            // refresh.
            case 10:
                showMsg(MyExposureActivity.this.getResources().getString(
                        R.string.intent_check));
                mListView.onRefreshComplete();
                break;
            case 100:
                // A reply for a page that a pull-to-refresh has since reset is dropped, and the
                // refresh's page 0 is asked for instead.
                if (msg.arg1 != currentPage) {
                    getMyExposureList();
                    break;
                }
                if (mInfo != null) {
                    if (mInfo.getRespStatus() == 1) {
                        mArrayList = mInfo.getmDataList();
                        recordCount = mInfo.getRecordCount();
                        pageCount = mInfo.getPageCount();
                        showList();
                    } else {
                        // A non-success status leaves currentPage unchanged and shows the "more"
                        // text again, so the same page can be retried.
                        showDialogNullData();
                        mListView.onRefreshComplete();
                        moreTextView.setVisibility(View.VISIBLE);
                    }

                } else {
                    showFailDialog();
                    mListView.onRefreshComplete();
                    moreTextView.setVisibility(View.VISIBLE);
                    runing = false;
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.black_title:
            // Returns result code 22 with no data, the same as the back key.
            setResult(22);
            finish();
            closeAmin();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(22);
            finish();
            closeAmin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 此方法描述的是：页面下拉 加载更多
     */
    private void addPageMore() {
        // Inflated without a parent and attached as the list footer; showList later decides
        // whether it is visible.
        view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
        moreTextView = (TextView) view.findViewById(R.id.more_id);
        loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides on every tap and shows again when the page fails. When
                // pageCount is not above currentPage, nothing is requested and it stays hidden.
                moreTextView.setVisibility(View.GONE);
                if (pageCount > currentPage) {
                    // 如果未到底 查询下一页
                    getMyExposureList();
                }
            }
        });
        mListView.addFooterView(view);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (eAdpater != null) {
            // The tapped position is shifted down by one before indexing. Any position whose
            // shifted index reaches the row count, such as the footer's, is ignored.
            if (position - 1 < eAdpater.getList().size()) {
                Intent intent = openActivityStr(OldXinInfoActivity.class,
                        ((Exposure) eAdpater.getList().get(position - 1)).getXinID(),
                        2);
                // Type 2 goes both into openActivityStr and into the "type" extra.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }

    }
}
