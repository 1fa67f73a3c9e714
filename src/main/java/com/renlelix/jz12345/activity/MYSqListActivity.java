/*
 * Shows a paged, pull-to-refresh list of items for each of the 17 categories in rb_pageStr, with
 * one ViewPager page per category and a scrolling RadioGroup of tabs kept in step with the pager.
 * Each load runs SqImp on a new thread and posts a Message to handler, whose what code (or arg1)
 * names the page that showXinList then fills. showXinList creates that page's XinListAdpter on the
 * first good reply and appends to it later, keeping per-page lists, adapters and page counts in
 * datalistMap. A single footer view moves to whichever page is shown and drives "more" loads for
 * it. The starting category comes from the "type" intent extra, and the category dialog and a
 * result with code 20 move the pager; init must run before any load because it creates datalistMap
 * and mSqImp.
 */
package com.renlelix.jz12345.activity;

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
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.SqNavAdapter;
import com.renlelix.jz12345.adpter.XinListAdpter;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.utility.MessagesBox;
import com.renlelix.jz12345.view.MyListView;
import com.renlelix.jz12345.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page index, tab radio id and category number are the same value throughout, so one int picks the
 * list, the adapter, the tab and the server category.
 */
public class MYSqListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab buttons in label order; initTabContent gives button i the id i, so a checked id is also
     * a child index and a page index.
     */
    private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
    /**
     * Inflated page layouts in label order; its size sets the pager's page count and how many tabs
     * initTabValue adds.
     */
    private List<View> listViews = new ArrayList<View>();
    /**
     * Tab labels; index i is the category number sent for page i, and the array length fixes how
     * many pages, lists and tabs are built.
     */
    private String rb_pageStr[] = { " 全部 ", " 房产物业 ", " 交通 ", " 食品药品 ", " 通讯传媒 ", " 教育教学 ", " 扰民 ", " 水电气暖 ",
            " 城建环保 ", " 劳保社保 ", " 医疗卫生 ", " 民政计生 ", " 行政执法 ", " 公安消防 ", " 工商税务 ", " 规划国土 ", " 其他 " };
    private RadioGroup tab_content;
    private static final int IME_ACTION_GO = 0;
    private SqNavAdapter mSqNavAdapter;
    /**
     * Text inside the shared footer, so its wording and click listener are common to all pages.
     */
    private TextView moreTextView;
    private ViewPager vPager;
    private MyListView mListView;
    /**
     * The one footer layout, inflated without a parent, that is moved from list to list as the
     * shown page changes.
     */
    private View view;
    /**
     * currentPage is the zero-based result page last asked for. It resets to 0 whenever a tab is
     * selected or refreshed, and the "more" footer takes it from the page shown. cateID follows the
     * page last selected, refreshed or picked.
     */
    private int currentPage = 0, cateID = 0;
    private String keywords = "";
    private XinListAdpter mXinListAdpter;
    private SqImp mSqImp;
    private EditText editText_search;
    /**
     * Rebuilt on each click of the right arrow; its listeners refer to this field, so they act on
     * the newest dialog.
     */
    private SqClassDialog dialog;
    /**
     * Taken from the last successful response for whichever tab it was. The "more" footer compares
     * against the page count that its page keeps in datalistMap.
     */
    private int pageCount = 0, recordCount;
    private int flag = 0;
    private int unConnect = 0;
    private SyncHorizontalScrollView mhsv;
    private RelativeLayout rl_scroll;
    /**
     * Spinner in the shared footer; handler hides it on every message it receives.
     */
    private RelativeLayout loadProgressBar;
    private ImageView main_iv_left;
    private ImageView main_iv_right;
    /**
     * Holds "mListView" + index, the list for each page, and "adpter_" + index, that page's
     * adapter. A page with no adapter entry counts as not yet loaded. "pages" + index is the number
     * of result pages its adapter holds, and "pageCount" + index its last page count.
     */
    private HashMap<String, Object> datalistMap;
    /**
     * Left edge of the last checked tab, kept as the start point of the next tab's slide
     * animation.
     */
    private int mCurrentCheckedRadioLeft;

    @Override
    protected void onResume() {
        super.onResume();
        int checkId = tab_content.getCheckedRadioButtonId();
        // Removing the last tab and adding it back moves it to the end of the group again, so
        // child order still matches the ids.
        tab_content.removeView(rb_pages.get(rb_pageStr.length - 1));
        tab_content.addView(rb_pages.get(rb_pageStr.length - 1));
        // Because ids equal child indices, getChildAt(checkId) is the button checked before; with
        // nothing checked the id is -1, getChildAt returns null and nothing is re-checked.
        if (tab_content != null && tab_content.getChildAt(checkId) != null) {
            ((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen();
        setContentView(R.layout.acbuwa_page);
        // getIntentData must come before init, because init uses cateID to pick the first pager
        // item and the list that gets the footer.
        getIntentData();
        init();
        // This load reports with code 100 and its category, so the handler shows it on that page.
        getXinList(0, cateID, "");

    }

    /**
     * 获取上个activtiy传输过来的值
     */
    private void getIntentData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Without the "type" extra cateID keeps 0, the first tab.
            cateID = mIntent.getIntExtra("type", 0);
        }
    }

    private void init() {
        // The map has to exist before the loop below stores each page's list in it.
        datalistMap = new HashMap<String, Object>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        editText_search = (EditText) findViewById(R.id.editText_search);
        // IME_NULL gives the keyboard no special action; searches start only from the search
        // button.
        editText_search.setImeOptions(EditorInfo.IME_NULL);
        Button but_search = (Button) findViewById(R.id.but_search);
        but_search.setOnClickListener(this);

        mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
        rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
        tab_content = (RadioGroup) findViewById(R.id.tab_content);
        tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);

        main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
        main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
        main_iv_right.setOnClickListener(this);
        // Inflated once; moreTextView and loadProgressBar are looked up inside it, so all pages
        // share these two views.
        view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
        moreTextView = (TextView) view.findViewById(R.id.more_id);
        loadProgressBar = (RelativeLayout) view.findViewById(R.id.load_id);
        vPager = (ViewPager) findViewById(R.id.vPager);
        mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
        // One pass per label: inflate the page, register its list under "mListView" + index, and
        // hook up refresh, footer and row clicks.
        for (int index = 0; index < rb_pageStr.length; index++) {
            View mLayout = LayoutInflater.from(this).inflate(R.layout.sq_list, null);
            listViews.add(mLayout);
            final MyListView mListView = (MyListView) mLayout.findViewById(R.id.lv_sqlist);
            datalistMap.put("mListView" + index, mListView);
            mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The refresh reads the pager's current item when it runs, not the loop index, so it
            // always reloads the page on screen.
            mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    int pageid = vPager.getCurrentItem();
                    // isConnectingToInternet decides the path; when it returns false, unFreshok
                    // posts code 10 so the spinner at the top of the list still ends.
                    if (isConnectingToInternet()) {
                        // Resetting to page 0 and removing the adapter entry makes showXinList
                        // build a new adapter for the reply, replacing the rows rather than
                        // appending.
                        currentPage = 0;
                        cateID = pageid;
                        if (((MyListView) datalistMap.get("mListView" + pageid)) != null) {
                            datalistMap.remove("adpter_" + pageid);
                        }
                        Log.v("vPager.getCurrentItem()", pageid + "");
                        // Page 0 goes through getXinList, which carries the category in arg1;
                        // every other page has its own method with its own reply code.
                        if (pageid == 0) {
                            getXinList(currentPage, pageid, "");
                        } else if (pageid == 1) {
                            getXinList1(currentPage, pageid, "");
                        } else if (pageid == 2) {
                            getXinList2(currentPage, pageid, "");
                        } else if (pageid == 3) {
                            getXinList3(currentPage, pageid, "");
                        } else if (pageid == 4) {
                            getXinList4(currentPage, pageid, "");
                        } else if (pageid == 5) {
                            getXinList5(currentPage, pageid, "");
                        } else if (pageid == 6) {
                            getXinList6(currentPage, pageid, "");
                        } else if (pageid == 7) {
                            getXinList7(currentPage, pageid, "");
                        } else if (pageid == 8) {
                            getXinList8(currentPage, pageid, "");
                        } else if (pageid == 9) {
                            getXinList9(currentPage, pageid, "");
                        } else if (pageid == 10) {
                            getXinList10(currentPage, pageid, "");
                        } else if (pageid == 11) {
                            getXinList11(currentPage, pageid, "");
                        } else if (pageid == 12) {
                            getXinList12(currentPage, pageid, "");
                        } else if (pageid == 13) {
                            getXinList13(currentPage, pageid, "");
                        } else if (pageid == 14) {
                            getXinList14(currentPage, pageid, "");
                        } else if (pageid == 15) {
                            getXinList15(currentPage, pageid, "");
                        } else if (pageid == 16) {
                            getXinList16(currentPage, pageid, "");
                        } else if (pageid == 17) {
                            getXinList17(currentPage, pageid, "");
                        }
                    } else {
                        unFreshok(pageid);
                    }
                }
            });
            // Called once per page, this re-sets the shared footer's click listener each time and
            // attaches the footer only to the list whose index equals cateID.
            addPageMore(index);
            // Row k of the adapter is read at list position k + 1; a click whose position - 1
            // reaches the row count, such as position 21 with 20 rows, opens nothing.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("======onItemClick=====", "currentPage:" + currentPage + "    position:" + position+"    cateID:"+cateID);
                    if (((XinListAdpter) datalistMap.get("adpter_" + vPager.getCurrentItem())) != null) {
                        if (position - 1 < ((XinListAdpter) datalistMap.get("adpter_" + vPager.getCurrentItem())).getList()
                                .size()) {
                            String xinId = ((Sq) ((XinListAdpter) datalistMap.get("adpter_" + vPager.getCurrentItem())).getList()
                                    .get(position - 1)).getXinID();
                            // openActivityStr receives the row's XinID and 1; the extra "stuats" =
                            // 1 is added to the Intent it returns before the detail screen starts.
                            final Intent _Intent = openActivityStr(SqLitDetailActivity.class, xinId, 1);
                            _Intent.putExtra("stuats", 1);
                            startActivity(_Intent);
                        }
                    }
                }
            });
        }
        // The pager adapter gets listViews, so page i shows layout i.
        mSqNavAdapter = new SqNavAdapter(listViews);
        vPager.setAdapter(mSqNavAdapter);
        // The item is set before the page listener is registered, so onPageSelected does not fire
        // here; onCreate makes the first load itself.
        vPager.setCurrentItem(cateID);
        vPager.setOnPageChangeListener(myOnPageChangeListener);
        // initTabContent builds the buttons and initTabValue puts them into the group, in that
        // order.
        initTabContent();
        initTabValue();
        // Created after the views but before onCreate's first load, which is the first use of
        // mSqImp.
        mSqImp = new SqImp();
    }

    /**
     * Posts code 10 with the page in arg1; handler then shows the intent_check message and ends
     * that list's refresh.
     */
    private void unFreshok(final int pageid) {
        Thread thread = new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = pageid;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void initTabContent() {
        // Each button's id is set to its index, which is what lets onCheckedChanged use the
        // checked id as both child index and page.
        for (int i = 0; i < rb_pageStr.length; i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.homepage_tabgroup_item,
                    null);
            radioButton.setId(i);
            radioButton.setText(rb_pageStr[i]);
            radioButton.setTextSize(16);
            // Only tab 0 starts in the selected colour, whatever cateID is; onPageSelected
            // restyles all tabs when a page is chosen.
            if (i == 0) {
                radioButton.setTextColor(getResources().getColor(R.color.radio_select));
                radioButton.setBackground(getResources().getDrawable(android.R.color.transparent));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.radio_normal));
                radioButton.setBackground(getResources().getDrawable(android.R.color.transparent));
            }
            radioButton.setPadding(12, 0, 12, 0);
            rb_pages.add(radioButton);
        }
    }

    /**
     * Loads one result page for any category and replies with code 100, with the category in arg1.
     * The handler shows code 100 on that category's page.
     */
    public void getXinList(final int currentPage, final int cateID, final String keywords) {
        // The SqImp call runs on this new thread, and the result goes back through handler, which
        // was made on the main thread and so handles it there.
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, cateID, keywords, "0");
                Message msg = new Message();
                msg.what = 100;// 表示信件列表数据
                // arg1 is the only way code 100 tells handler which page the reply belongs to.
                msg.arg1 = cateID;
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * The category is fixed at 1 here and the cateID argument is not used; handler maps code 1001
     * back to page 1, so code and category change together.
     */
    public void getXinList1(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                // Same call as the other page methods, with this method's own category and the
                // same trailing "0" argument.
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 1, keywords, "0");
                Message msg = new Message();
                msg.what = 1001;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Category 2, replying with code 1002, which handler sends to page 2.
     */
    public void getXinList2(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 2, keywords, "0");
                Message msg = new Message();
                msg.what = 1002;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Category 3, replying with code 1003 for page 3; pages 1 to 9 follow this 1000 + page
     * pattern.
     */
    public void getXinList3(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 3, keywords, "0");
                Message msg = new Message();
                msg.what = 1003;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList4(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 4, keywords, "0");
                Message msg = new Message();
                msg.what = 1004;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList5(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 5, keywords, "0");
                Message msg = new Message();
                msg.what = 1005;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList6(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 6, keywords, "0");
                Message msg = new Message();
                msg.what = 1006;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList7(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 7, keywords, "0");
                Message msg = new Message();
                msg.what = 1007;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList8(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 8, keywords, "0");
                Message msg = new Message();
                msg.what = 1008;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList9(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 9, keywords, "0");
                Message msg = new Message();
                msg.what = 1009;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * From category 10 on, the reply code is the digits 100 followed by the category, so 10
     * becomes 10010 rather than 1010.
     */
    public void getXinList10(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 10, keywords, "0");
                Message msg = new Message();
                msg.what = 10010;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList11(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                // Category 11, reply code 10011, which handler sends to page 11.
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 11, keywords, "0");
                Message msg = new Message();
                msg.what = 10011;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList12(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 12, keywords, "0");
                Message msg = new Message();
                msg.what = 10012;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList13(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 13, keywords, "0");
                Message msg = new Message();
                msg.what = 10013;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList14(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 14, keywords, "0");
                Message msg = new Message();
                msg.what = 10014;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList15(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 15, keywords, "0");
                Message msg = new Message();
                msg.what = 10015;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public void getXinList16(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 16, keywords, "0");
                Message msg = new Message();
                msg.what = 10016;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Category 17, reply code 10017; handler maps it to page 17.
     */
    public void getXinList17(final int currentPage, final int cateID, final String keywords) {
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, 17, keywords, "0");
                Message msg = new Message();
                msg.what = 10017;// 表示信件列表数据
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Used when a category is returned as an activity result. It replies with code 123 and the
     * category in arg1, and the handler shows it on that category's page.
     */
    public void getActivityForXinList(final int currentPage, final int cateID, final String keywords) {
        // Same thread-and-post pattern as getXinList, but with reply code 123, whose handler case
        // checks the status before calling showXinList.
        Thread thread = new Thread() {
            public void run() {
                ResultInfo mResultInfo = mSqImp.getXinList(currentPage, cateID, keywords, "0");
                Message msg = new Message();
                msg.what = 123;// 表示信件列表数据
                msg.arg1 = cateID;
                msg.obj = mResultInfo;
                MYSqListActivity.this.handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void initTabValue() {
        // Clearing the group first means repeated calls do not add buttons twice; buttons go back
        // in index order, so child index equals id.
        tab_content.removeAllViews();
        for (int i = 0; i < listViews.size(); i++) {
            rb_pages.get(i).setText(rb_pageStr[i]);
            tab_content.addView(rb_pages.get(i));
        }
    }

    /**
     * 关闭键盘
     */
    public void closeKeyboard() {
        // Hides the keyboard opened for the search field, using that field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
    }

    /**
     * Moves to the chosen page; onPageSelected loads it only if it has no adapter yet. Jumping
     * back to a loaded page keeps its rows.
     */
    private void getJianTouData(int type) {
        // The chosen category becomes the page to show; setCurrentItem below triggers
        // onPageSelected when the page actually changes.
        cateID = type;
        flag = 1;
        Log.v("=====onActivityResult=====", "cateID:" + cateID);
        vPager.setCurrentItem(cateID);
    }

    @Override
    public void onClick(View v) {
        // Two clicks are handled here: the right arrow opens the category dialog and the search
        // button starts a search.
        switch (v.getId()) {
            case R.id.main_iv_right:
                // A new dialog is built on every click, with fresh listeners.
                dialog = new SqClassDialog(this);
                // The positive action only closes the dialog and leaves the page as it is.
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Receives clicks from the dialog's category rows; each row id maps to a page
                // index, for example rl_class3 to 4 and rl_class10 to 3, and rl_class16 or any
                // other id goes to page 0.
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type;
                        switch (v.getId()) {
                            case R.id.rl_class1:
                                type = 1;
                                break;
                            case R.id.rl_class2:
                                type = 2;
                                break;
                            case R.id.rl_class3:
                                type = 4;
                                break;
                            case R.id.rl_class4:
                                type = 6;
                                break;
                            case R.id.rl_class5:
                                type = 5;
                                break;
                            case R.id.rl_class6:
                                type = 7;
                                break;
                            case R.id.rl_class7:
                                type = 10;
                                break;
                            case R.id.rl_class8:
                                type = 13;
                                break;
                            case R.id.rl_class9:
                                type = 9;
                                break;
                            case R.id.rl_class10:
                                type = 3;
                                break;
                            case R.id.rl_class11:
                                type = 11;
                                break;
                            case R.id.rl_class12:
                                type = 12;
                                break;
                            case R.id.rl_class13:
                                type = 14;
                                break;
                            case R.id.rl_class14:
                                type = 15;
                                break;
                            case R.id.rl_class15:
                                type = 16;
                                break;
                            case R.id.rl_class16:
                                type = 0;
                                break;
                            default:
                                type = 0;
                                break;
                        }
                        // Moving the pager happens before the dialog closes; the page load itself
                        // is left to onPageSelected.
                        getJianTouData(type);
                        dialog.dismiss();
                    }
                });
                // Attributes read from the activity window are resized to 35% of getHeight() tall
                // and getWidth() wide, placed at x 0 and y -265, then applied to the dialog's
                // window.
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.height = (int) (getHeight() * 0.35);
                p.width = (int) (getWidth() * 1);
                int[] location = new int[2];
                editText_search.getLocationOnScreen(location);
                p.x = 0;
                p.y = -265;
                dialog.getWindow().setAttributes(p);
                dialog.show();
                break;
            case R.id.but_search:
                // The text typed in the search field is read here and read again below when it is
                // put in the Intent.
                String searchText = editText_search.getText().toString();
                // The search only starts when MessagesBox.isNotBlank returns true. Otherwise the
                // "cannot be empty" toast is shown.
                if (MessagesBox.isNotBlank(searchText)) {
                    closeKeyboard();
                    // The search screen gets type 0, the search text and the page currently shown
                    // as cateID.
                    Intent sIntent = new Intent(this, SqSearchActivity.class);
                    sIntent.putExtra("type", 0);
                    sIntent.putExtra("str", editText_search.getText().toString());
                    sIntent.putExtra("cateID", vPager.getCurrentItem());
                    startActivity(sIntent);
                } else {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows one reply on page id. The first successful reply for a page creates and stores its
     * adapter, and later ones append to it. A non-1 status only ends the page's pull-to-refresh. A
     * null loadlist on the first reply also leaves the page unloaded, so it is fetched again on the
     * next visit.
     */
    protected void showXinList(ResultInfo mResultInfo, int id) {
        if (mResultInfo != null) {
            int resp = mResultInfo.getRespStatus();
            if (resp == 1) {
                // The pageCount and recordCount fields hold whichever page replied last; the
                // per-page copy under "pageCount" + id is what the "more" footer checks.
                pageCount = mResultInfo.getPageCount();
                recordCount = mResultInfo.getRecordCount();
                datalistMap.put("pageCount" + id, pageCount);
                ArrayList<Sq> loadlist = mResultInfo.getmDataList();
                // No adapter yet means this is the first reply since the page was opened or
                // refreshed.
                if (((XinListAdpter) datalistMap.get("adpter_" + id)) == null) {
                    if (loadlist != null) {
                        mXinListAdpter = new XinListAdpter(loadlist, MYSqListActivity.this, 1, null);
                        datalistMap.put("adpter_" + id, mXinListAdpter);
                        // One result page is now held; the "more" footer asks next for page index
                        // 1.
                        datalistMap.put("pages" + id, 1);
                        Log.v("=====showXinList=====", "mXinListAdpter:" + id);
                        ((MyListView) datalistMap.get("mListView" + id)).setAdapter(mXinListAdpter);
                        ((MyListView) datalistMap.get("mListView" + id)).onRefreshComplete();
                    } else {
                        ((MyListView) datalistMap.get("mListView" + id)).onRefreshComplete();
                    }
                } else {
                    if (loadlist != null) {
                        ((XinListAdpter) datalistMap.get("adpter_" + id)).addNewsItem(loadlist);
                        ((XinListAdpter) datalistMap.get("adpter_" + id)).notifyDataSetChanged();
                        // Counts the result pages held, for example 1 becoming 2 after page 1
                        // arrives; the footer uses it as the next page to request.
                        datalistMap.put("pages" + id, (Integer) datalistMap.get("pages" + id) + 1);
                    }
                }
                // More rows remain while the server's record count is above the rows held. With 45
                // records and 20 loaded, the footer offers more; at 45 of 45, or with no rows, it
                // shows the last-page text.
                if (datalistMap.get("adpter_" + id) != null
                        && recordCount > ((XinListAdpter) datalistMap.get("adpter_" + id)).getList().size()) {
                    moreTextView.setText("查看更多...");
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                } else {
                    moreTextView.setText("已经是最后一页");
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                }
            } else {
                ((MyListView) datalistMap.get("mListView" + id)).onRefreshComplete();
            }
        } else {
            // A null result means no reply came back; the spinner stops and the footer's "点击加载"
            // text lets the user start the load again by tapping it.
            showMsg("网络连接失败，请稍后重试");
            ((MyListView) datalistMap.get("mListView" + id)).onRefreshComplete();
            moreTextView.setText("点击加载");
            moreTextView.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
        }
        Log.v("=====viewPaper_showData=====", "currentPage:" + currentPage + "    cateID:" + id);
    }

    /**
     * Every call sets the listener on the same shared footer text, so the last one set is the one
     * that runs. The index argument is used to attach the footer to that page's list once, when it
     * is the page shown (cateID).
     */
    private void addPageMore(int index) {
        // The listener reads the pager's current item when clicked, so it serves whichever page
        // holds the footer at that time.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the footer's text for its spinner until handler hides the spinner when the
                // reply arrives.
                moreTextView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.VISIBLE);
                // The page asked for is the number of result pages the page shown holds (0 when its
                // rows were dropped for a refresh). With pageCount 3, clicks fetch pages 1 and 2.
                // With 3 held, 3 is not below 3, so only the last-page text is shown.
                currentPage = datalistMap.get("adpter_" + vPager.getCurrentItem()) == null ? 0
                        : (Integer) datalistMap.get("pages" + vPager.getCurrentItem());
                // The page shown is also the category asked for, since page index and category
                // number are the same value.
                int id = vPager.getCurrentItem();
                Log.v("currentPage id", cateID + "");
                // A page with no successful reply yet has no count; it may still ask for its page 0.
                if (currentPage < (datalistMap.get("pageCount" + id) == null ? 1 : (Integer) datalistMap.get("pageCount" + id))) {
                    // The same per-page dispatch as the refresh listener, so the reply returns
                    // with that page's code.
                    if (id == 0) {
                        getXinList(currentPage, id, "");
                    } else if (id == 1) {
                        getXinList1(currentPage, id, "");
                    } else if (id == 2) {
                        getXinList2(currentPage, id, "");
                    } else if (id == 3) {
                        getXinList3(currentPage, id, "");
                    } else if (id == 4) {
                        getXinList4(currentPage, id, "");
                    } else if (id == 5) {
                        getXinList5(currentPage, id, "");
                    } else if (id == 6) {
                        getXinList6(currentPage, id, "");
                    } else if (id == 7) {
                        getXinList7(currentPage, id, "");
                    } else if (id == 8) {
                        getXinList8(currentPage, id, "");
                    } else if (id == 9) {
                        getXinList9(currentPage, id, "");
                    } else if (id == 10) {
                        getXinList10(currentPage, id, "");
                    } else if (id == 11) {
                        getXinList11(currentPage, id, "");
                    } else if (id == 12) {
                        getXinList12(currentPage, id, "");
                    } else if (id == 13) {
                        getXinList13(currentPage, id, "");
                    } else if (id == 14) {
                        getXinList14(currentPage, id, "");
                    } else if (id == 15) {
                        getXinList15(currentPage, id, "");
                    } else if (id == 16) {
                        getXinList16(currentPage, id, "");
                    } else if (id == 17) {
                        getXinList17(currentPage, id, "");
                    }
                    Log.v("=====查看更多=====", "currentPage:" + currentPage + "    id:" + id);
                    Log.v("=====查看更多++=====", "currentPage:" + currentPage + "    id:" + id);
                } else {
                    // All result pages are already held, so no request is made and only the
                    // last-page text is shown.
                    moreTextView.setVisibility(View.VISIBLE);
                    moreTextView.setText("已经是最后一页");
                    loadProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // A view can sit in one list only, so only the page shown has the footer.
        if (index == cateID && ((MyListView) datalistMap.get("mListView" + index)).getFooterViewsCount() == 0) {
            ((MyListView) datalistMap.get("mListView" + index)).addFooterView(view);
        }
    }

    /**
     * Keeps the pager and the tab strip in step when a tab is checked, and scrolls the strip so
     * the checked tab stays in view.
     */
    private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                // The checked id is used as a child index; the check skips ids with no child, such
                // as -1 when the group is cleared.
                if (tab_content != null && tab_content.getChildCount() > 0 && tab_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                            (tab_content.getChildAt(checkedId)).getLeft(), 0, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    // Moves the pager to the tab's page; if the page changes, onPageSelected loads
                    // and restyles it.
                    vPager.setCurrentItem(checkedId);
                    // Saved as the starting point for the next tab's animation.
                    mCurrentCheckedRadioLeft = tab_content.getChildAt(checkedId).getLeft();
                    // Scrolls so the checked tab sits where tab 2 is; with tab lefts 0, 100, 200,
                    // 300, checking tab 3 scrolls to 100, and tabs 0 and 1 give a negative target,
                    // which the scroll view clamps to its start.
                    mhsv.smoothScrollTo((checkedId > 1 ? (tab_content.getChildAt(checkedId)).getLeft() : 0)
                            - (tab_content.getChildAt(2)).getLeft(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Runs when the page changes; it loads the page if needed, moves the footer to it and
        // checks its tab.
        @Override
        public void onPageSelected(int position) {
            // A newly shown page starts from result page 0, and cateID follows the page.
            currentPage = 0;
            cateID = position;
            Log.v("====viewPaper_selected====", "currentPage:" + currentPage + "    cateID:" + cateID);
            // A page that already has an adapter keeps its rows and is not fetched again.
            if ((XinListAdpter) datalistMap.get("adpter_" + cateID) == null) {
                if (cateID == 0) {
                    getXinList(currentPage, 0, "");
                } else if (cateID == 1) {
                    getXinList1(currentPage, 1, "");
                } else if (cateID == 2) {
                    getXinList2(currentPage, 2, "");
                } else if (cateID == 3) {
                    getXinList3(currentPage, 3, "");
                } else if (cateID == 4) {
                    getXinList4(currentPage, 4, "");
                } else if (cateID == 5) {
                    getXinList5(currentPage, 5, "");
                } else if (cateID == 6) {
                    getXinList6(currentPage, 6, "");
                } else if (cateID == 7) {
                    getXinList7(currentPage, 7, "");
                } else if (cateID == 8) {
                    getXinList8(currentPage, 8, "");
                } else if (cateID == 9) {
                    getXinList9(currentPage, 9, "");
                } else if (cateID == 10) {
                    getXinList10(currentPage, 10, "");
                } else if (cateID == 11) {
                    getXinList11(currentPage, 11, "");
                } else if (cateID == 12) {
                    getXinList12(currentPage, 12, "");
                } else if (cateID == 13) {
                    getXinList13(currentPage, 13, "");
                } else if (cateID == 14) {
                    getXinList14(currentPage, 14, "");
                } else if (cateID == 15) {
                    getXinList15(currentPage, 15, "");
                } else if (cateID == 16) {
                    getXinList16(currentPage, 16, "");
                } else if (cateID == 17) {
                    getXinList17(currentPage, 17, "");
                }
            }
            // The shared footer leaves the other lists, and its parent at once, as a view can sit
            // in one list only; then it goes to the page shown.
            for (int i = 0; i < listViews.size(); i++) {
                ((MyListView) datalistMap.get("mListView" + i)).removeFooterView(view);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeViewInLayout(view);
            }
            // cateID now equals position, so addPageMore attaches the footer to this page's list.
            addPageMore(position);
            if (rb_pages != null && rb_pages.size() > position) {
                // Checking the tab runs onCheckedChanged, whose setCurrentItem names this same
                // page; if the tab is already checked, performClick leaves it checked and no
                // change event fires, so tab and pager do not keep calling each other.
                rb_pages.get(position).performClick();
                // Restyles all tabs: the page's tab gets the selected colour and every other tab
                // the normal one.
                for (int i = 0; i < rb_pages.size(); i++) {
                    rb_pages.get(i).setPadding(12, 0, 12, 0);
                    if (i == position) {
                        rb_pages.get(i).setTextColor(getResources().getColor(R.color.radio_select));
                        rb_pages.get(i).setBackground(getResources().getDrawable(android.R.color.transparent));
                    } else {
                        rb_pages.get(i).setTextColor(getResources().getColor(R.color.radio_normal));
                        rb_pages.get(i).setBackground(getResources().getDrawable(android.R.color.transparent));
                    }
                }
            }
        }
    };

    /**
     * Built on the main thread with the activity, so every result posted from the load threads is
     * handled on the main thread, where views can be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The footer spinner is hidden first, for every message code.
            loadProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // Sent by unFreshok when isConnectingToInternet returns false; arg1 names the list
                // whose pull-to-refresh is ended.
                case 10:
                    int id = msg.arg1;
                    showMsg(getResources().getString(R.string.intent_check));
                    ((MyListView) datalistMap.get("mListView" + id)).onRefreshComplete();
                    break;
                // From getXinList; arg1 carries the page, so one code serves any category.
                case 100:
                    ResultInfo mResultInfo0 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo0, msg.arg1);
                    break;
                // From getActivityForXinList; only a status of 1 reaches showXinList, a null
                // result shows the failure message, and any other status shows nothing.
                case 123:
                    ResultInfo mResultInfo123 = (ResultInfo) msg.obj;
                    if (mResultInfo123 != null) {
                        int resp = mResultInfo123.getRespStatus();
                        if (resp == 1) {
                            MYSqListActivity.this.pageCount = mResultInfo123.getPageCount();
                            MYSqListActivity.this.recordCount = mResultInfo123.getRecordCount();
                            MYSqListActivity.this.showXinList(mResultInfo123, msg.arg1);
                        }
                    } else {
                        showMsg("网络连接失败，请稍后重试");
                    }
                    break;
                // From here on each code maps to one fixed page, matching the code that page's
                // getXinList method sends.
                case 1001:
                    ResultInfo mResultInfo1 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo1, 1);
                    break;
                case 1002:
                    ResultInfo mResultInfo2 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo2, 2);
                    break;
                case 1003:
                    ResultInfo mResultInfo3 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo3, 3);
                    break;
                case 1004:
                    ResultInfo mResultInfo4 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo4, 4);
                    break;
                case 1005:
                    ResultInfo mResultInfo5 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo5, 5);
                    break;
                case 1006:
                    ResultInfo mResultInfo6 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo6, 6);
                    break;
                case 1007:
                    ResultInfo mResultInfo7 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo7, 7);
                    break;
                case 1008:
                    ResultInfo mResultInfo8 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo8, 8);
                    break;
                case 1009:
                    ResultInfo mResultInfo9 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo9, 9);
                    break;
                // Codes for pages 10 to 17 follow the 100-plus-page pattern, so 10010 is page 10.
                case 10010:
                    ResultInfo mResultInfo10 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo10, 10);
                    break;
                case 10011:
                    ResultInfo mResultInfo11 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo11, 11);
                    break;
                case 10012:
                    ResultInfo mResultInfo12 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo12, 12);
                    break;
                case 10013:
                    ResultInfo mResultInfo13 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo13,13);
                    break;
                case 10014:
                    ResultInfo mResultInfo14 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo14, 14);
                    break;
                case 10015:
                    ResultInfo mResultInfo15 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo15, 15);
                    break;
                case 10016:
                    ResultInfo mResultInfo16 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo16, 16);
                    break;
                case 10017:
                    ResultInfo mResultInfo17 = (ResultInfo) msg.obj;
                    MYSqListActivity.this.showXinList(mResultInfo17, 17);
                    break;
                // Codes not listed above go to the default Handler handling.
                default:
                    super.handleMessage(msg);
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 changes the page; its category comes from the returned Intent's
        // flags.
        if (20 == resultCode) {
            cateID = data.getFlags();
            flag = 1;
            Log.v("=====onActivityResult=====", "cateID:" + cateID);
            // onPageSelected loads a page that the pager moves to; only a page already shown is
            // loaded here.
            boolean shown = vPager.getCurrentItem() == cateID;
            vPager.setCurrentItem(cateID);
            // A page already shown but with no adapter is loaded here, through the code-123 path.
            if (shown && ((XinListAdpter) datalistMap.get("adpter_" + cateID)) == null) {
                getActivityForXinList(0, cateID, "");
            }
        }
        // The superclass is called after the page choice is handled, for every request and result
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
