/*
 * Fetches a category list on a worker thread, then builds one swipeable page per category, with a
 * leading 全部 entry of ID "0", and a matching row of radio-button tabs. Each page's list loads
 * results page by page through getXinList, whose worker thread posts the reply to the handler
 * tagged with the page index. showXinList then creates or extends that page's adapter, which is
 * kept with its list and counters in datalistMap under keys suffixed by the page index. One footer
 * with a "more" text is shared and moved to the list of the page shown, page swipes and tab checks
 * drive each other, and the search button opens a search screen for the current category.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class MYXdListActivity extends BaseActivity implements View.OnClickListener {

    private MyListView mListView;

    private XinListAdpter mXinListAdpter;

    private EditText editText_search;


    private RelativeLayout loadProgressBar;
    private TextView moreTextView;

    private SyncHorizontalScrollView mhsv;// 水平滚动控件
    private int mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
    private RadioGroup tab_content;// 类别RadioGroup控件
    /**
     * Category entries from mSqImp.getXinLX(); after initTabContent, entry i is page i and tab i,
     * with the 全部 entry inserted at 0.
     */
    private ArrayList<Sq> mlist;
    private SqImp mSqImp;

    private ProgressDialog mProgressDialog;

    private ViewPager vPager;

    private SqNavAdapter mSqNavAdapter;

    /**
     * One tab per page, each with a view ID equal to its index, so a checked ID doubles as a page
     * index and a child index.
     */
    private List<RadioButton> rb_pages = new ArrayList<RadioButton>();

    private List<View> listViews = new ArrayList<View>(); // Tab页面列表
    /**
     * Footer inflated once and shared by all lists; it holds moreTextView and loadProgressBar and
     * can sit on one list at a time.
     */
    private View view;
    /**
     * Zero-based result page of the latest request: reset to 0 on refresh and page change, and
     * taken from a page's held count on "more".
     */
    private int currentPage = 0;
    /**
     * Starts as the intent's "type" extra and is then used as a page index, set on page select,
     * refresh and "more"; the server ID is looked up in mlist.
     */
    private int cateID = 0;

    /**
     * Counts from the latest successful reply, whatever page it was for; the "more" check reads
     * the per-page "pageCount" entry instead.
     */
    private int pageCount = 0;
    private int recordCount;

    /**
     * Per page index: "mListView", its list; "adpter_", its adapter once loaded; "pages", the
     * number of result pages the adapter holds; "pageCount", its last page count.
     */
    private HashMap<String, Object> datalistMap;
    private int flag = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // With no tab checked this is -1, and getChildAt(-1) gives null, so the re-check below is
        // skipped.
        int checkId = tab_content.getCheckedRadioButtonId();
        // Tabs exist only after a category reply with entries, so nothing is restored before that.
        if (mlist != null && !rb_pages.isEmpty()) {
            // mlist has one entry per tab after the 全部 insert, so this is the last tab; it is
            // taken out and added back at the end of the row.
            tab_content.removeView(rb_pages.get(mlist.size() - 1));
            tab_content.addView(rb_pages.get(mlist.size() - 1));
            if (tab_content != null
                    && tab_content.getChildAt(checkId) != null) {
                ((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
            }
        }

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views, and cateID must be read before
        // the tabs built from the category reply use it as the start page.
        setScreen();
        setContentView(R.layout.xingdong_page);
        getIntentData();
        init();
    }

    private void getIntentData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            cateID = mIntent.getIntExtra("type", 0);
        }
    }

    private void init()
    {
        datalistMap = new HashMap<String, Object>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        editText_search = (EditText) findViewById(R.id.editText_search);
        editText_search.setImeOptions(EditorInfo.IME_NULL);
        Button but_search = (Button) findViewById(R.id.but_search);
        but_search.setOnClickListener(this);
        mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
        tab_content = (RadioGroup) findViewById(R.id.tab_content);
        tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);

        // Inflated with no parent; addPageMore attaches it to a list as its footer.
        view = LayoutInflater.from(this).inflate(R.layout.list_page_load,
                null);
        moreTextView = (TextView) view.findViewById(R.id.more_id);
        loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
        vPager = (ViewPager) findViewById(R.id.vPager);
        mSqImp = new SqImp();
        // Everything page-related waits for the category reply: getXinCategory posts message 500,
        // and the handler then calls initTabContent.
        getXinCategory();
    }

    /**
     * Used when a pull-to-refresh finds no network: posts message 10 so that the handler ends the
     * refresh for that page and shows the intent_check text.
     */
    private void unFreshok(final int pageid) {

        Thread thread = new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = pageid;
                handler.sendMessage(msg);
            }
        };
        thread.start();

    }

    /**
     * Runs once mlist holds at least one entry; it builds a list page per entry, then the tabs,
     * then loads the start page. The page-change listener is set only after
     * setCurrentItem(cateID), so no onPageSelected fires for the start page and the final
     * getXinList loads it. cateID is used as an index into mlist there.
     */
    private void initTabContent() {
        Sq sq = new Sq();
        sq.setCateID("0");
        sq.setCategory("全部");
        // Index 0 becomes the 全部 page with server ID "0", so every fetched category moves up by
        // one page.
        mlist.add(0, sq);

        for (int index = 0; index < mlist.size(); index++) {
            View mLayout = LayoutInflater.from(this).inflate(
                    R.layout.sq_list, null);
            listViews.add(mLayout);
            MyListView mListView = (MyListView) mLayout
                    .findViewById(R.id.lv_sqlist);
            // Keyed by the loop index, which equals the pager position of mLayout because
            // listViews is filled in the same order.
            datalistMap.put("mListView" + index, mListView);
            mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    int pageid = vPager.getCurrentItem();
                    if (isConnectingToInternet()) {
                        currentPage = 0;
                        cateID = pageid;
                        MyListView listView = (MyListView) datalistMap.get("mListView" + pageid);
                        if (listView != null) {
                            // Dropping the adapter makes the next reply build a new adapter from
                            // page 0 instead of appending, so refreshed rows replace the old ones
                            // and "pages" goes back to 1.
                            datalistMap.remove("adpter_" + pageid);
                        }
                        Log.v("vPager.getCurrentItem()", pageid + "");
                        getXinList(currentPage, pageid, "");

                    } else {
                        unFreshok(pageid);
                    }
                }
            });

            // Puts the shared footer on this list only when it is the start page.
            addPageMore(index);
            mListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            Log.v("======onItemClick=====","currentPage:" + currentPage + "    position:"
                                    + position + "    cateID:" + cateID);

                            // 列表项位置有一位偏移，所以取 position-1
                            if (((XinListAdpter) datalistMap.get("adpter_"
                                    + vPager.getCurrentItem())) != null) {
                                // Bounds the shifted index from above: with 20 rows, positions 1
                                // to 20 open rows 0 to 19, and higher positions are ignored.
                                if ((position - 1) < ((XinListAdpter) datalistMap.get("adpter_"
                                        + vPager.getCurrentItem())).getList().size()) {
                                    String xinId = ((Sq) ((XinListAdpter) datalistMap.get("adpter_"
                                            + vPager.getCurrentItem())).getList()
                                            .get(position - 1)).getXinID();
                                    Intent intent = openActivityStr(
                                            SqLitDetailActivity.class, xinId,
                                            2);
                                    intent.putExtra("stuats", 1);
                                    startActivity(intent);

                                }
                            }
                        }
                    });
        }
        mSqNavAdapter = new SqNavAdapter(listViews);
        vPager.setAdapter(mSqNavAdapter);
        // cateID here is still the intent's "type", used as the start page index.
        vPager.setCurrentItem(cateID);
        vPager.setOnPageChangeListener(myOnPageChangeListener);
        for (int i = 0; i < mlist.size(); i++) {
            Sq s = mlist.get(i);
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.homepage_tabgroup_item, null);
            radioButton.setId(i);
            radioButton.setText(s.getCategory());
            radioButton.setTextSize(16);
            // The first tab gets the selected colour and 70 right padding, the others 60;
            // onPageSelected later applies the same paddings and moves the colour to the page
            // shown.
            if (i == 0) {
                radioButton
                        .setTextColor(getResources().getColor(R.color.radio_select));
                radioButton.setBackground(getResources().getDrawable(
                        android.R.color.transparent));
                radioButton.setPadding(12, 0, 70, 0);
            } else {
                radioButton
                        .setTextColor(getResources().getColor(R.color.radio_normal));
                radioButton.setBackground(getResources().getDrawable(
                        android.R.color.transparent));
                radioButton.setPadding(12, 0, 60, 0);
            }
            rb_pages.add(radioButton);
        }
        initTabValue();
        // Loads result page 0 of the start page, as no onPageSelected fires for it.
        getXinList(0, cateID, "");
    }

    private void getXinCategory() {
        Thread thread = new Thread() {
            public void run() {
                // Runs off the main thread; mlist is assigned before message 500 is sent, and the
                // handler reads it only after that message arrives.
                mlist = mSqImp.getXinLX();
                Message msg = new Message();
                msg.what = 500;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * True from the start of a getXinList request until its message 100 is handled.
     */
    private boolean runing = false;

    /**
     * 分页加载新闻
     */
    public void getXinList(final int currentPage, final int cateID,
                           final String keywords) {
        // While a load is in flight the call does nothing and the request is not queued, so a
        // swipe or "more" click in that time loads nothing.
        if (!runing) {
            runing = true;
            mProgressDialog = showProgressDialog(getResources().getString(
                    R.string.proress_sjjz));
            mProgressDialog.show();
            Thread thread = new Thread() {
                public void run() {

                    // cateID is a page index here; the server ID is parsed from that page's entry,
                    // so page 0 maps to "0", the 全部 entry.
                    int serverCateID = Integer.parseInt(mlist.get(cateID)
                            .getCateID());
                    ResultInfo mResultInfo = mSqImp.getXinDataLX(currentPage,
                            serverCateID, keywords, "0");

                    Message msg = new Message();
                    msg.what = 100;
                    // arg1 carries the page index, so the reply reaches the list that asked for
                    // it.
                    msg.arg1 = cateID;
                    msg.obj = mResultInfo;

                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * Same worker-thread pattern as getXinList, but with no runing guard and no progress dialog;
     * it passes cateID to mSqImp.getXinList as given and posts message 123.
     */
    public void getActivityForXinList(final int currentPage, final int cateID,
                                      final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, cateID,
                        keywords, "0");
                Message msg = new Message();
                msg.what = 123;
                msg.obj = mResultInfo;

                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /*
     * 设置标签栏
     */
    private void initTabValue() {

        // Clearing first keeps each tab in the row once when the row is rebuilt.
        tab_content.removeAllViews();
        // listViews has one entry per mlist entry, so i indexes mlist and rb_pages alike.
        for (int i = 0; i < listViews.size(); i++) {
            Sq s = mlist.get(i);
            rb_pages.get(i).setText(s.getCategory());
            tab_content.addView(rb_pages.get(i));
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of the window that holds the search field.
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_search:
                editText_search.getText().toString();
                closeKeyboard();

                // cateID holds the page index here, so it is mapped to the server cate ID before
                // being passed to the search screen. Without tabs (no category list yet, or none
                // came) the search takes all types, 0, as the 全部 tab does.
                int serverCateID = rb_pages.isEmpty() ? 0 : Integer.parseInt(mlist.get(cateID).getCateID());
                Intent sIntent = new Intent(this, SqSearchActivity.class);
                sIntent.putExtra("type", 1);
                sIntent.putExtra("str", editText_search.getText().toString());
                sIntent.putExtra("cateID", serverCateID);
                startActivity(sIntent);
                break;
        }
    }

    // ViewPager滑动监听事件
    private ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int id) {

        }

        @Override
        public void onPageScrolled(int position, float posiitonOffset , int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int id) {

            // currentPage restarts for the page's first load; "more" takes the next page from the
            // page's own count.
            currentPage = 0;
            cateID = id;

            Log.v("====viewPaper_selected====", "currentPage:" + currentPage
                    + "    cateID:" + cateID);

            // Only a page with no adapter is loaded; a page that already holds rows keeps them and
            // its counts.
            if (datalistMap.get("adpter_"+cateID)==null) {
                getXinList(currentPage, cateID, "");
            }
            // The shared footer leaves the other lists, and its parent at once, as a view can sit
            // in one list only; then it goes to the page shown.
            for (int i = 0; i < listViews.size(); i++) {
                ((MyListView) datalistMap.get("mListView" + i)).removeFooterView(view);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeViewInLayout(view);
            }
            addPageMore(id);

            // Stops before the tab update when no tab exists for this page.
            if (rb_pages == null || rb_pages.size() <= id) {
                return;
            }

            // Checking the tab triggers its change listener, which scrolls the tab row to it.
            rb_pages.get(id).performClick();
            // Restores every tab's padding and gives only the selected page's tab the selected
            // colour.
            for (int i = 0; i < rb_pages.size(); i++) {
                if(i==0){
                    rb_pages.get(i).setPadding(12, 0, 70, 0);
                }
                else{
                    rb_pages.get(i).setPadding(12, 0, 60, 0);
                }
                if (i == id) {
                    rb_pages.get(i).setTextColor(
                            getResources().getColor(R.color.radio_select));
                    rb_pages.get(i).setBackground(
                            getResources().getDrawable(
                                    android.R.color.transparent));
                } else {
                    rb_pages.get(i).setTextColor(
                            getResources().getColor(R.color.radio_normal));
                    rb_pages.get(i).setBackground(
                            getResources().getDrawable(
                                    android.R.color.transparent));
                }
            }

        }
    };

    // 栏目切换监听事件
    private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // checkedId is the tab's index, because tab IDs are set to indexes. The handler selects
        // that page and scrolls the tab row so that the checked tab comes after two others. With
        // tabs at left 0, 100, 200 and 300, checking tab 3 scrolls to 300 - 200 = 100. For tabs 0
        // and 1 the target is 0 minus the third tab's left, a negative offset.
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            try {
                if (tab_content != null && tab_content.getChildCount() > 0
                        && tab_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            mCurrentCheckedRadioLeft, ((RadioButton) tab_content
                            .getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    // Selects the matching page; after a swipe the pager is already on it.
                    vPager.setCurrentItem(checkedId);

                    // Kept as the start point of the next tab animation.
                    mCurrentCheckedRadioLeft = ((RadioButton) tab_content
                            .getChildAt(checkedId)).getLeft();
                    mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) tab_content
                                    .getChildAt(checkedId)).getLeft() : 0)
                                    - ((RadioButton) tab_content.getChildAt(2))
                                    .getLeft(), 0);

                }
            } catch (Exception e) {
                // Any failure is only logged, for example getChildAt(2) returning null when there
                // are fewer than three tabs; the page switch has already happened.
                e.printStackTrace();
            }

        }
    };

    /**
     * Applies a list reply to page id. On a success status it either creates the page's adapter
     * from the rows or appends them, then sets the shared footer text from recordCount. A null
     * reply shows a network error and resets the footer to a tap-to-load text. A non-null reply
     * with another status changes nothing here.
     */
    protected void showXinList(ResultInfo mResultInfo, int id) {
        int resp = -1;
        if (mResultInfo != null) {
            resp = mResultInfo.getRespStatus();
            if (resp == 1) {
                // Stored per page so that "more" stops at that page's last result page.
                pageCount = mResultInfo.getPageCount();
                recordCount = mResultInfo.getRecordCount();
                datalistMap.put("pageCount" + id, pageCount);

                ArrayList<Sq> loadlist = mResultInfo.getmDataList();

                // No adapter means a first load or a load after refresh, so the rows become a new
                // adapter; otherwise they are appended.
                if (datalistMap.get("adpter_" + id) == null) {
                    if (loadlist != null) {
                        mXinListAdpter = new XinListAdpter(loadlist,
                                MYXdListActivity.this, 1, null, true);
                        datalistMap.put("adpter_" + id, mXinListAdpter);
                        // "pages" counts the result pages held; with one held, the next "more"
                        // asks for page 1.
                        datalistMap.put("pages" + id, 1);
                        Log.v("=====showXinList=====", "mXinListAdpter:" + id);
                        ((MyListView) datalistMap.get("mListView" + id))
                                .setAdapter(mXinListAdpter);
                        ((MyListView) datalistMap.get("mListView" + id))
                                .onRefreshComplete();
                    } else {
                        ((MyListView) datalistMap.get("mListView" + id))
                                .setAdapter(null);
                        ((MyListView) datalistMap.get("mListView" + id))
                                .onRefreshComplete();
                    }
                } else {
                    if (loadlist != null) {
                        ((XinListAdpter) datalistMap.get("adpter_" + id))
                                .addNewsItem(loadlist);
                        ((XinListAdpter) datalistMap.get("adpter_" + id))
                                .notifyDataSetChanged();
                        // For example, after pages 0 and 1 are held, the count becomes 2.
                        datalistMap.put("pages" + id, (Integer) datalistMap.get("pages" + id) + 1);
                    }
                }

                XinListAdpter currentAdapter = (XinListAdpter) datalistMap.get("adpter_" + id);
                // For example, with recordCount 45 and 40 rows held, the footer offers more; with
                // 45 held, it shows the last-page text. The footer is shared, so the text shows on
                // whichever list holds it.
                if (currentAdapter != null && recordCount > currentAdapter.getList().size()) {
                    moreTextView.setText("查看更多...");
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                } else {
                    moreTextView.setText("已经是最后一页");
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                }

            }

        } else {
            // The reply is null, so the pull-to-refresh of that page is ended here as well.
            showMsg("网络连接失败，请稍后重试");
            ((MyListView) datalistMap.get("mListView" + id))
                    .onRefreshComplete();
            moreTextView.setText("点击加载");
            moreTextView.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
        }

        Log.v("=====viewPaper_showData=====", "currentPage:" + currentPage
                + "    cateID:" + id);

    }

    /**
     * Created on the main thread, so each message is handled there, while worker threads only post
     * messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ResultInfo mResultInfo;
            // Every message hides the footer spinner first.
            loadProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 100:
                    // Dismisses the dialog shown by the getXinList call that this reply answers.
                    mProgressDialog.dismiss();
                    mResultInfo = (ResultInfo) msg.obj;
                    // The reply goes to the page that was requested (arg1), whatever page is shown
                    // when it arrives.
                    int id = msg.arg1;
                    if (mResultInfo != null) {
                        int resp = mResultInfo.getRespStatus();
                        // A reply with any other status leaves that page's list empty.
                        if (resp == 1) {
                            pageCount = mResultInfo.getPageCount();
                            recordCount = mResultInfo.getRecordCount();
                            showXinList(mResultInfo, id);

                        } else {
                            ((MyListView) datalistMap.get("mListView" + id))
                                    .setAdapter(null);
                            ((MyListView) datalistMap.get("mListView" + id))
                                    .onRefreshComplete();
                        }
                    } else {
                        // Shows the network error, ends the pull-to-refresh and offers the footer
                        // again, to load the same page.
                        showXinList(mResultInfo, id);
                    }
                    // Cleared only after the reply is applied, so the next getXinList can run.
                    runing = false;
                    break;
                case 10:
                    int pageid = msg.arg1;
                    showMsg(getResources().getString(R.string.intent_check));
                    ((MyListView) datalistMap.get("mListView" + pageid))
                            .onRefreshComplete();
                    break;
                case 500:
                    // A null or empty category reply leaves the screen with no pages or tabs.
                    if (mlist != null && mlist.size() != 0) {
                        System.out.print("showXinCategory");
                        initTabContent();

                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Each call replaces the single click listener of the shared moreTextView. The listener reads
     * the page shown at click time, so index only decides where the footer is attached.
     */
    private void addPageMore(int index) {
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the footer text for the spinner until the handler hides the spinner again.
                moreTextView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.VISIBLE);
                // Asks for the page after those the page shown holds (page 0 when its rows were
                // dropped for a refresh), within that page's count. With pageCount 3, clicks load
                // pages 1 and 2; with 3 held it shows the last-page text without a request.
                currentPage = datalistMap.get("adpter_" + vPager.getCurrentItem()) == null ? 0
                        : (Integer) datalistMap.get("pages" + vPager.getCurrentItem());
                int id = vPager.getCurrentItem();
                cateID = id;
                Log.v("currentPage id", cateID + "");
                // A page with no successful reply yet has no count; it may still ask for its page 0.
                if (currentPage < (datalistMap.get("pageCount" + id) == null ? 1 : (Integer) datalistMap.get("pageCount" + id))) {
                    getXinList(currentPage, cateID, "");
                    Log.v("=====查看更多=====", "currentPage:" + currentPage
                            + "    id:" + id);
                    Log.v("=====查看更多++=====", "currentPage:" + currentPage
                            + "    id:" + id);
                } else {
                    moreTextView.setVisibility(View.VISIBLE);
                    moreTextView.setText("已经是最后一页");
                    loadProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // Adds the shared footer only to the list of the page shown (cateID), as a view can sit in
        // one list only, and only once; onPageSelected moves it.
        if (index == cateID && ((MyListView) datalistMap.get("mListView" + index))
                .getFooterViewsCount() == 0) {
            ((MyListView) datalistMap.get("mListView" + index))
                    .addFooterView(view);
        }
    }

}
