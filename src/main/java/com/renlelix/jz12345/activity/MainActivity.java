/*
 * Runs the app's main screen as an ActivityGroup whose bottom tabs each swap one hosted child
 * activity into the content container, setting the header, action button, tab icons and
 * releaseType along the way. onCreate reads the launch intent's push extras, starts push work,
 * registers two receivers, starts a background version check and starts ObserverService. Worker
 * threads never touch views: they post integer codes to mHandler, which handles 105 (version
 * result) and the delayed push screens 123, 223 and 323. onStart launches those delayed screens.
 * The handler blanks the matching extras afterwards so they fire once. releaseType and the cached
 * userId together decide what ry_but and a returned login result do.
 */
package com.renlelix.jz12345.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.UpdataInfo;
import com.renlelix.jz12345.service.ObserverService;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.utility.MessagesBox;
import com.renlelix.jz12345.utility.UpdateManager;
import com.renlelix.jz12345.utility.Utils;
import com.renlelix.jz12345.utility.VerTools;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts child screens inside its own window through the LocalActivityManager. It is the single
 * click listener for the tab buttons, the title menu button, the slide panel and ry_but.
 */
public class MainActivity extends ActivityGroup implements OnClickListener {
    /**
     * Name of the preferences file that holds "userID". It is read in initView, bindData, onClick
     * and by the worker threads in sendUserOut and sendPhoneInfo.
     */
    private String SHARE_USERINFO_NAME = "userInfo";
    private static final int IME_ACTION_GO = 0;

    /**
     * Only assigned here, so MYSqListActivity always receives 0 as its "type" extra.
     */
    private int type = 0;
    private LinearLayout content = null;
    /**
     * 底部允许切换标签页的按钮
     */
    private LinearLayout gridviewbar_home;
    private EditText editText_search;

    /**
     * Child-activity intent built by bindData and then flagged and started by switchActivity.
     * Every caller of switchActivity passes 0 to 4, so it is always set before use.
     */
    private Intent intent = null;

    private static final String TAG_LOG = "MainActivity";

    private SharedPreferences mSharedPreferencesInfo;

    private Editor mEditor;

    private String userId;

    /**
     * Tab buttons: bootom1 opens tab 0, bootom2 tab 1, bootom3 tab 2 and bootom5 tab 4. Tab 3 is
     * reached only through a "news" extra of 2 in handleIntent.
     */
    private ImageButton mbottom1, mbottom2, mbottom3, mbottom5;

    private ProgressDialog mProgressDialog;

    /**
     * Guards sendUserOut against a second concurrent request. It is set true before the thread
     * starts and cleared by mHandler when any message arrives.
     */
    private boolean runing = false;

    private VerTools verTools;
    private UserInfoImp mImp;
    /**
     * Written by the sendUserOut worker thread with the result of SendUserOut.
     */
    private int mInfo;

    private Intent mIntent;

    /**
     * Written by the checkVer worker thread and read on the main thread only after message 105. A
     * null result skips compareVer.
     */
    private UpdataInfo mUpdataInfo;
    private CommunalImp mCommunalImp;
    private String url;

    private TextView title_tv;

    private String pageURL = "";
    /**
     * Derived from userId as userId * 429 + 37529 and sent as the smrxi query parameter of the tab
     * web pages.
     */
    private Integer uID = null;

    private Button ry_but;

    /**
     * Filled once in initView. Its pixel width sets the slide-menu offsets in statrtAiman.
     */
    private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    private RelativeLayout sq_lay;

    boolean tag = true;

    /**
     * True while the slide panel is closed. statrtAiman reads and flips it on every call.
     */
    boolean lay_tag = true;

    private LinearLayout slide_ll;

    private Button menuBtn;

    /**
     * Holds the id of the tab last shown by bindData (0 to 4). onClick uses it to choose what
     * ry_but does, and onActivityResult passes it on for result 30.
     */
    private int releaseType = 0;

    /**
     * 登录信息保存
     */
    public String SHARE_USERINFO_LOGIN = "userLogin";

    /**
     * Preferences file holding the push binding values appid, channel_id and user_id, saved in
     * handleIntent.
     */
    private SharedPreferences preferencesUser;

    // 登陆成功后返回的参数
    private String channel_id;

    private SDKReceiver mReceiver; // 注册广播接收器, 用来接收 SDK 的相关信息.

    private String paraA;

    private String paraB;

    // 退出广播
    private FinishReceiver finishReceiver;

    /**
     * Result of SendPhoneInfo from the worker thread, used only in a log line.
     */
    private int res = 0;

    /***
     * 从推送中挑转
     **/

    private String home = "";
    /**
     * Together with home, these hold the launch intent's push extras. mHandler resets each group
     * to empty after opening its screen, so a later onStart does not open it again.
     */
    private String title = "";
    private String message = "";
    private String noticePage = "";

    /**
     * The value "push" makes onStart schedule the notice detail screen through pushToNews.
     */
    private String push = "";

    private String oldxin = "";
    private String xinId = "";
    /**
     * Defaults to -1 when the launch intent has no "type" extra, and is reset to 0 after
     * OldXinInfoActivity is opened.
     */
    private int oldtype;
    private String oldContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: push work resumes, extras are read before onStart checks them,
        // and views and preferences exist before the first tab is bound.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.v(TAG_LOG, "onCreate");

        setContentView(R.layout.activity_main);

        PushManager.resumeWork(getApplicationContext());

        // Reads only the intent that created the activity. Later intents arrive through
        // onNewIntent and do not refresh these fields.
        getIntentData();

        // initView must run first, because bindData needs the views and the preferences objects it
        // creates. switchActivity(4) then shows the home tab.
        initView();
        switchActivity(4);
        initListener();

        // 检验 apk 的 key 是否有效
        IntentFilter iFilter = new IntentFilter();
        // These three action strings are the only ones SDKReceiver compares against, so every
        // broadcast it gets maps to one toast.
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // Registered here and unregistered in onDestroy. finishReceiver follows the same pairing
        // through initView.
        registerReceiver(mReceiver, iFilter);

        // The network check runs on a worker thread. Its result comes back as message 105 once the
        // activity is already visible.
        checkVer();
        startService(new Intent(this, ObserverService.class));
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG_LOG, "onDestroy");
        // Both receivers must have been registered, or unregisterReceiver throws
        // IllegalArgumentException. This holds because onCreate always registers both.
        unregisterReceiver(mReceiver);
        unregisterReceiver(finishReceiver);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG_LOG, "onPause");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG_LOG, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG_LOG, "onStart");

        // onStart runs on every return to the foreground, so these checks repeat each time. Only
        // the handler's blanking of push, home and oldxin stops a screen from reopening. The null
        // checks cover extras that were absent.
        if (push != null) {
            if (push.equals("push")) {
                pushToNews();
            }
        }

        if (home != null) {
            if (home.equals("home")) {
                openCheckActivity();
            }
        }
        if (oldxin != null) {
            if (oldxin.equals("oldxin")) {
                openOldXinInfoActivity();
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG_LOG, "onStop");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.v(TAG_LOG, "onNewIntent-----!");
        // setIntent makes getIntent return the newest intent. handleIntent then deals only with
        // the "news" extra and push bind responses.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.v(TAG_LOG, "onResume");
        if (releaseType == 4) {
            if (userId == null) {
                ry_but.setVisibility(View.GONE);
            } else {
                ry_but.setVisibility(View.GONE);
            }
        }
        super.onResume();

    }

    private void openCheckActivity() {
        // Waits 2500 ms on a worker thread and then posts 223. The handler opens
        // CheckUserIdActivity on the main thread with the stored title and message.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                // A fresh Message is sent each time, so the main-thread handler gets only the code
                // and reads the shared fields itself.
                Message msg = new Message();
                msg.what = 223;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * String extras come back null when missing, which is why onStart null-checks home, push and
     * oldxin.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        this.home = intent.getStringExtra("syhome");
        this.title = intent.getStringExtra("title");
        this.message = intent.getStringExtra("content");
        this.noticePage = intent.getStringExtra("goPage");
        if (noticePage != null) {
            Log.v("noticePage", noticePage);
        } else {
            Log.v("noticePage", "noticePage is null");
        }
        this.push = intent.getStringExtra("push");

        this.oldxin = intent.getStringExtra("oldxin");
        this.xinId = intent.getStringExtra("index");
        // getIntExtra returns -1 when the extra is absent, so a missing type is recorded as -1.
        this.oldtype = intent.getIntExtra("type", -1);
        this.oldContent = intent.getStringExtra("notification_content");

    }

    private void initView() {

        // 注册用户点击离开toFinsh广播事件
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter("FINISH");
        this.registerReceiver(finishReceiver, filter);

        mCommunalImp = new CommunalImp();
        mImp = new UserInfoImp();
        // 用户信息
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
        // 推送推送指令保存保存
        this.preferencesUser = this.getSharedPreferences(SHARE_USERINFO_LOGIN, MODE_PRIVATE);

        mEditor = mSharedPreferencesInfo.edit();
        // userId is cached here. bindData re-reads it for tabs 3 and 4, and onClick re-reads it
        // for releaseType 0, 1 and 2.
        userId = mSharedPreferencesInfo.getString("userID", null);

        // Must follow the assignment of preferencesUser, which hintIsPush reads for the stored
        // channel_id.
        hintIsPush();

        gridviewbar_home = (LinearLayout) findViewById(R.id.gridviewbar_home);

        sq_lay = (RelativeLayout) findViewById(R.id.sq_lay);
        slide_ll = (LinearLayout) findViewById(R.id.slide_ll);
        slide_ll.setOnClickListener(this);
        // The panel toggles on ACTION_UP. Returning false lets the event continue to the click
        // listener, but onClick has no case for this view's id.
        slide_ll.setOnTouchListener((new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        statrtAiman();
                        break;
                }
                return false;
            }
        }));

        // Captured once. The width is reused by every statrtAiman call.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        menuBtn = (Button) sq_lay.findViewById(R.id.black_title);
        menuBtn.setOnClickListener(MainActivity.this);

        View newTextLabelView = new View(this);

        content = (LinearLayout) super.findViewById(R.id.content);

        mbottom1 = (ImageButton) findViewById(R.id.bootom1_main);
        mbottom2 = (ImageButton) findViewById(R.id.bootom2_main);
        mbottom3 = (ImageButton) findViewById(R.id.bootom3_main);
        mbottom5 = (ImageButton) findViewById(R.id.bootom5_main);

        verTools = new VerTools(this);

        ry_but = (Button) findViewById(R.id.ry_but);
        // Starts hidden. bindData shows it only for tabs 1 and 2.
        ry_but.setVisibility(View.GONE);
        ry_but.setOnClickListener(this);

        title_tv = (TextView) findViewById(R.id.title_tv);

    }

    /**
     * Sets header text, ry_but, releaseType and the tab icons for the chosen tab, and builds
     * this.intent for its child screen. Tabs 0, 3 and 4 also pass a web page address as the "url"
     * extra, with smrxi appended when a user id is stored.
     */
    private void bindData(int id) {
        switch (id) {
            case 0:
                title_tv.setText("个人中心");
                menuBtn.setVisibility(View.GONE);
                ry_but.setVisibility(View.GONE);
                ry_but.setText("我要投诉");
                releaseType = 0;
                tag = true;
                mbottom1.setBackgroundResource(R.drawable.bottom1);
                mbottom2.setBackgroundResource(R.drawable.bottom2_2);
                mbottom3.setBackgroundResource(R.drawable.bottom3_2);
                mbottom5.setBackgroundResource(R.drawable.bottom6_2);
                intent = new Intent(this, PersonalCenterActivity.class);
                if (this.userId != null) {
                    // userId must be a decimal integer string, or new Integer throws
                    // NumberFormatException here and in the same steps for tabs 3 and 4.
                    uID = new Integer(userId);
                    // Example: userId "10" gives 10 * 429 + 37529 = 41819, so the page gets
                    // smrxi=41819. This is int arithmetic, so ids above 5005701 overflow and wrap
                    // to a different value.
                    uID = uID.intValue() * 429 + 37529;
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/news.html?"
                            + "smrxi=" + uID;
                } else {
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/news.html";

                }

                intent.putExtra("url", pageURL);
                break;
            case 1:

                // The complaint list tab shows ry_but. From here ry_but leads to the appeal screen
                // with releaseType 3, or to login first.
                this.releaseType = 1;
                tag = true;
                title_tv.setText("群众诉求");
                menuBtn.setVisibility(View.GONE);
                ry_but.setText("我要投诉");
                ry_but.setVisibility(View.VISIBLE);
                mbottom1.setBackgroundResource(R.drawable.bottom1_2);
                mbottom2.setBackgroundResource(R.drawable.bottom2);
                mbottom3.setBackgroundResource(R.drawable.bottom3_2);
                mbottom5.setBackgroundResource(R.drawable.bottom6_2);
                intent = new Intent(this, MYSqListActivity.class);
                intent.putExtra("type", this.type);

                break;
            case 2:
                this.releaseType = 2;
                tag = true;
                ry_but.setText("");
                ry_but.setVisibility(View.VISIBLE);
                ry_but.setText("我要行动");
                title_tv.setText("群众行动");
                menuBtn.setVisibility(View.GONE);
                ry_but.setVisibility(View.VISIBLE);
                mbottom1.setBackgroundResource(R.drawable.bottom1_2);
                mbottom2.setBackgroundResource(R.drawable.bottom2_2);
                mbottom3.setBackgroundResource(R.drawable.bottom3);
                mbottom5.setBackgroundResource(R.drawable.bottom6_2);
                // This tab's child gets no "url" extra. ry_but leads to the appeal screen with
                // releaseType 4, or to login first.
                intent = new Intent(this, MYXdListActivity.class);
                break;
            case 3:
                // Reached only through handleIntent when the "news" extra is 2. ry_but is hidden,
                // and onClick has no branch for releaseType 3.
                this.releaseType = 3;
                title_tv.setText("市民服务");
                menuBtn.setVisibility(View.GONE);
                ry_but.setVisibility(View.GONE);
                mbottom1.setBackgroundResource(R.drawable.bottom1_2);
                mbottom2.setBackgroundResource(R.drawable.bottom2_2);
                mbottom3.setBackgroundResource(R.drawable.bottom3_2);
                mbottom5.setBackgroundResource(R.drawable.bottom6_2);
                intent = new Intent(this, SYHomeActivity.class);
                // Re-read so that a login completed since startup changes the smrxi parameter of
                // the page.
                userId = mSharedPreferencesInfo.getString("userID", null);
                if (this.userId != null) {
                    uID = new Integer(userId);
                    uID = uID.intValue() * 429 + 37529;
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/cs_index.html?"
                            + "smrxi=" + uID;
                } else {
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/cs_index.html";
                }
                intent.putExtra("url", pageURL);
                break;
            // Shown by onCreate and by bootom5. The preference is re-read first for the same
            // reason as on tab 3.
            case 4:
                this.releaseType = 4;
                title_tv.setText("锦州群众诉求服务");
                menuBtn.setVisibility(View.GONE);
                userId = mSharedPreferencesInfo.getString("userID", null);
                ry_but.setText("登录");
                if (this.userId != null) {
                    ry_but.setVisibility(View.GONE);
                } else {
                    ry_but.setVisibility(View.GONE);
                }
                mbottom1.setBackgroundResource(R.drawable.bottom1_2);
                mbottom2.setBackgroundResource(R.drawable.bottom2_2);
                mbottom3.setBackgroundResource(R.drawable.bottom3_2);
                mbottom5.setBackgroundResource(R.drawable.bottom6);
                com.tencent.mm.sdk.platformtools.Log.v("===========进入首页============", "MainActivity");
                intent = new Intent(this, SYHomeActivity.class);
                if (this.userId != null) {
                    uID = new Integer(userId);
                    uID = uID.intValue() * 429 + 37529;
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/home.html?" + "smrxi="
                            + uID;
                } else {
                    pageURL = Global.url + "/jinzhou12345PhoneWeb/htmlnew/home.html";
                }
                intent.putExtra("url", pageURL);
                break;

            default:
                break;
        }

    }

    private void initListener() {
        mbottom1.setOnClickListener(this);
        mbottom2.setOnClickListener(this);
        mbottom3.setOnClickListener(this);
        mbottom5.setOnClickListener(this);

    }

    /**
     * 切换页面
     *
     * @param id
     */
    private void switchActivity(int id) {
        // Clears the previous child's decor view before the new one is added, so only one child is
        // visible.
        content.removeAllViews();
        switch (id) {
            case 0:
                bindData(0);
                break;
            case 1:
                bindData(1);
                break;
            case 2:
                bindData(2);
                break;
            case 3:
                bindData(3);
                break;
            case 4:
                bindData(4);
                break;

            default:
                break;
        }
        // Every tab uses the same id, "subActivity". The LocalActivityManager therefore keeps a
        // single hosted child, and each switch starts the new intent under that id.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window subActivity = super.getLocalActivityManager().startActivity(
                "subActivity", intent);
        // The child's decor view fills the content container in both directions.
        content.addView(subActivity.getDecorView(),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        content.invalidate();
    }

    /**
     * 检测版本更新
     */
    private void checkVer() {
        // The network request cannot run on the main thread, so it runs here. The field is written
        // before message 105 is posted, so the handler sees the result.
        Thread _Thread = new Thread() {
            public void run() {
                mUpdataInfo = mCommunalImp.checkVer();
                Message msg = new Message();
                msg.what = 105;
                mHandler.sendMessage(msg);
            }
        };
        _Thread.start();
    }

    /**
     * 比较版本
     **/

    private void compareVer() {
        String newVer = mUpdataInfo.getVersion();
        String oldVer = getVersionName();
        String des = mUpdataInfo.getDescription();
        url = mUpdataInfo.getUrl();
        // A missing or empty server version ends the check without a dialog.
        if (newVer == null || newVer.equals("")) {
            return;
        }

        // A result of 0 shows nothing. A result of 1 shows a dialog that can be deferred, and any
        // other non-zero result shows a forced dialog from showVerUpDialog.
        int ver = MessagesBox.compareVerString(newVer, oldVer);
        View convertView = MainActivity.this.getLayoutInflater().inflate(
                R.layout.verdialog, null);

        TextView oVerName = (TextView) convertView.findViewById(R.id.oVerName);
        oVerName.setText(oldVer);

        TextView nVerName = (TextView) convertView.findViewById(R.id.nVerName);
        nVerName.setText(newVer);

        LinearLayout desVer_lay = (LinearLayout) convertView.findViewById(R.id.desVer_lay);

        // split takes a regular expression, so the bar is quoted to match it literally. For
        // example "Fix A|Fix B" becomes two rows, each with a 20-pixel left indent.
        String[] dess = des.split(Pattern.quote("|"));

        for (int i = 0; i < dess.length; i++) {
            TextView description = new TextView(MainActivity.this);
            description.setTextColor(Color.WHITE);
            desVer_lay.addView(description);
            description.setText(dess[i]);
            description.setPadding(20, 0, 0, 0);
        }

        if (ver != 0) {
            showVerUpDialog(ver, convertView, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 判断sdcard 是否存在
                    if (IoTools.ExistSDCard()) {
                        loadLastVer();
                    } else {
                        // Without external storage the update cannot be downloaded, so the toast
                        // is shown and this activity finishes.
                        Toast.makeText(MainActivity.this, "请插入sd卡", 10000).show();
                        finish();
                    }
                }
            });

        }
    }

    /**
     * Uses the url stored by compareVer, so it works only after a version check has filled it.
     */
    protected void loadLastVer() {
        UpdateManager manager = new UpdateManager(MainActivity.this,
                url);
        manager.showDownloadDialog();
    }

    /**
     * 得到当前版本
     *
     * @return
     */
    public String getVersionName() {
        // 获取packagemanager的实例

        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        try {
            // Flags 0 asks only for basic package data. Its versionName is the installed version
            // shown and compared in compareVer.
            packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * 显示升级对话框
     *
     * @param ver
     * @return
     */
    public Dialog showVerUpDialog(int ver, View view,
                                  DialogInterface.OnClickListener but1_ClickListener) {
        // With ver 1 the dialog stays until a button is pressed, and "稍后再说" just closes it. Any
        // other value gives a dialog whose negative button finishes the activity.
        AlertDialog dialog = null;
        if (ver == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("版本更新").setCancelable(false).setView(view)
                    .setPositiveButton("立即升级", but1_ClickListener)
                    .setNegativeButton("稍后再说", null);
            // show() builds and displays the dialog in one step and returns it.
            dialog = builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("版本更新").setView(view)
                    .setPositiveButton("立即升级", but1_ClickListener)
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dialog = builder.show();
            // In the forced dialog, this listener consumes the search key so it cannot act while
            // the dialog is up. Other keys pass through.
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {

                        return false;
                    }
                }
            });
            // Set after show, so the back key and outside taps cannot close the forced dialog.
            dialog.setCancelable(false);
        }

        return dialog;
    }

    public ProgressDialog showProgressDialog(String pMessage) {
        // Returns the dialog without showing it. The caller must call show().
        ProgressDialog xh_pDialog = new ProgressDialog(MainActivity.this);
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // 设置ProgressDialog 提示信息
        xh_pDialog.setMessage(pMessage);

        // 设置ProgressDialog 是否可以按退回按键取消

        xh_pDialog.setCancelable(true);

        return xh_pDialog;

    }

    // 单击事件
    @Override
    public void onClick(View v) {
        // Maps views to tabs: bootom5 gives 4, bootom1 gives 0, bootom2 gives 1 and bootom3 gives
        // 2. black_title toggles the slide menu, and ry_but acts on the current releaseType.
        switch (v.getId()) {
            case R.id.bootom5_main:
                switchActivity(4);
                break;
            // 底部标签
            case R.id.bootom1_main:
                switchActivity(0);
                break;
            case R.id.bootom2_main:
                switchActivity(1);
                break;
            case R.id.bootom3_main:
                switchActivity(2);
                break;
            case R.id.black_title:                //决定唤出
                statrtAiman();
                break;
            case R.id.ry_but:// 跳转发表主动诉求或者直接跳转登录
                // In every branch, a missing user id sends the user to UserLoginActivity for
                // result with request code 100 and the "status" extra. The raw integer given to
                // setFlags differs per branch.
                if (releaseType == 0) {

                    // 决定投诉
                    this.userId = mSharedPreferencesInfo.getString("userID",
                            null);
                    if (this.userId == null) {
                        Intent mIntent = new Intent(this, UserLoginActivity.class);
                        // The literal is passed as intent flag bits, not as a request code.
                        mIntent.setFlags(8);
                        mIntent.putExtra("status", "noStatrtAiman");
                        startActivityForResult(mIntent, 100);
                    } else {
                        // 跳转我要投诉页面
                        Intent sqIntent = new Intent(this, SYRelaeaseAppealActivity.class);
                        sqIntent.setFlags(1);
                        sqIntent.putExtra("releaseType", 1);
                        startActivity(sqIntent);

                    }

                } else if (releaseType == 1) {
                    // 群众诉求
                    this.userId = mSharedPreferencesInfo.getString("userID",
                            null);
                    // From tab 1, a logged-in user goes straight to SYRelaeaseAppealActivity with
                    // releaseType 3.
                    if (this.userId == null) {
                        Intent mIntent = new Intent(this, UserLoginActivity.class);
                        mIntent.setFlags(103);
                        mIntent.putExtra("status", "noStatrtAiman");
                        startActivityForResult(mIntent, 100);
                    } else {
                        // 跳转我要投诉页面
                        Intent sqIntent = new Intent(this, SYRelaeaseAppealActivity.class);
                        sqIntent.setFlags(3);
                        sqIntent.putExtra("releaseType", 3);
                        startActivity(sqIntent);

                    }

                } else if (releaseType == 2) {
                    // 群众行动
                    this.userId = mSharedPreferencesInfo.getString("userID",
                            null);
                    // From tab 2, a logged-in user goes to SYRelaeaseAppealActivity with
                    // releaseType 4.
                    if (this.userId == null) {
                        Intent mIntent = new Intent(this, UserLoginActivity.class);
                        mIntent.setFlags(104);
                        mIntent.putExtra("status", "noStatrtAiman");
                        startActivityForResult(mIntent, 100);
                    } else {
                        // 跳转我要行动页面
                        Intent sqIntent = new Intent(this, SYRelaeaseAppealActivity.class);
                        sqIntent.setFlags(4);
                        sqIntent.putExtra("releaseType", 4);
                        startActivity(sqIntent);

                    }

                } else if (releaseType == 4) {                    //没有登录的话自动跳转到登录页面
                    // Uses the userId field as last read by bindData or initView rather than
                    // re-reading the preference.
                    if (this.userId == null) {
                        Intent mIntent = new Intent(this, UserLoginActivity.class);
                        mIntent.addFlags(11);
                        mIntent.putExtra("status", "noStatrtAiman");
                        startActivityForResult(mIntent, 100);
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * PushManager.startWork runs only while no channel_id is stored. After a bind response is
     * saved in handleIntent, later launches skip it.
     */
    private void hintIsPush() {

        // 查看 ChannelId 是否已经存在

        channel_id = preferencesUser.getString("channel_id", "");

        Log.v("channel_id", channel_id);

        // The api key is the value Utils.getMetaValue returns for "api_key".
        if (channel_id.equals("")) {
            // 得到api_key
            PushManager.startWork(getApplicationContext(), 0,
                    Utils.getMetaValue(MainActivity.this, "api_key"));

        }

    }

    /**
     * handleIntent
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // The "news" extra of 1 opens DailyfocusActivity and 2 switches to tab 3. Any other value,
        // including a missing extra (0), does neither.
        int news = intent.getIntExtra("news", 0);

        // openActivity only builds the intent, so startActivity here is what launches
        // DailyfocusActivity.
        if (news == 1) {
            startActivity(openActivity(DailyfocusActivity.class));
        } else if (news == 2) {
            switchActivity(3);
        }

        String action = intent.getAction();
        // Only a "method_bind" response with errcode 0 is stored. Other actions, methods and error
        // codes are only logged.
        if ("bccsclient.action.RESPONSE".equals(action)) {
            String method = intent
                    .getStringExtra("method");
            if ("method_bind".equals(method)) {
                int errorCode = intent
                        .getIntExtra("errcode", 0);
                if (errorCode == 0) {
                    String content = intent
                            .getStringExtra("content");

                    String appid = "";
                    String channelid = "";
                    String userid = "";
                    try {
                        // Expects content shaped like
                        // {"response_params":{"appid":…,"channel_id":…,"user_id":…}}. If parsing
                        // fails, the empty defaults are still saved and sendPhoneInfo still runs.
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject params = jsonContent
                                .getJSONObject("response_params");
                        appid = params.getString("appid");
                        channelid = params
                                .getString("channel_id");
                        userid = params
                                .getString("user_id");
                    } catch (JSONException e) {
                        com.tencent.mm.sdk.platformtools.Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
                    }
                    // The stored channel_id stops hintIsPush from starting work again. user_id and
                    // channel_id are later read by sendPhoneInfo and sendUserOut.
                    Editor editor = preferencesUser.edit();
                    editor.putString("appid", appid);
                    editor.putString("channel_id", channelid);
                    editor.putString("user_id", userid);
                    editor.commit();
                    // Called after commit, so the worker thread reads the values that were just
                    // stored.
                    sendPhoneInfo();
                    Log.v("MainActivity", "Bind Success");
                } else {
                    String s = "Bind Fail, Error Code: " + errorCode;

                    // Error 30607 gets an extra debug line. Otherwise failures are handled the
                    // same way.
                    if (errorCode == 30607) {
                        com.tencent.mm.sdk.platformtools.Log.d("Bind Fail", "update channel token-----!");
                    }

                    Log.v("MainActivity", "handleIntent1-----!");
                }
            } else {

                Log.v("MainActivity", "handleIntent3-----!");

            }
        } else {

            Log.v("MainActivity", "handleIntent2-----!");
        }
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
    }

    private void statrtAiman() {
        // Opening: left margin 0.8 × width, right margin 1.8 × width. On a 1080-pixel-wide screen
        // that is 864 and 1944, so sq_lay shifts right and the slide panel shows. Tab 0's button
        // is disabled while the panel is open.
        if (lay_tag) {
            mbottom1.setClickable(false);
            slide_ll.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) sq_lay.getLayoutParams();
            layoutParams.setMargins((int) (mDisplayMetrics.widthPixels * 0.8), 0,
                    (int) (mDisplayMetrics.widthPixels * 1.8), layoutParams.height);
            sq_lay.setLayoutParams(layoutParams);
            lay_tag = false;

        } else {
            // Closing puts the left margin back to 0, hides the panel and makes tab 0 clickable
            // again.
            mbottom1.setClickable(true);
            slide_ll.setVisibility(View.GONE);
            LayoutParams layoutParams = (LayoutParams) sq_lay.getLayoutParams();
            layoutParams.setMargins(0, 0, layoutParams.width, layoutParams.height);
            sq_lay.setLayoutParams(layoutParams);
            lay_tag = true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked by value without regard to requestCode. Codes 21 and 22 toggle
        // the slide menu.
        if (21 == resultCode) {
            statrtAiman();
            String userCode = data.getStringExtra("userCode");
        }
        if (22 == resultCode) {
            statrtAiman();
        }
        // 我要投诉/我要行动
        if (30 == resultCode) {
            // Result 30 opens the appeal screen, using the current releaseType as both the flag
            // bits and the "releaseType" extra.
            Intent sqIntent = new Intent(this, SYRelaeaseAppealActivity.class);
            sqIntent.setFlags(this.releaseType);
            sqIntent.putExtra("releaseType", this.releaseType);
            startActivity(sqIntent);

        }

        // The superclass call comes after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Handler: 版本检查结果及推送通知的页面跳转
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the Handler is created while the activity is being
            // constructed there. Every message clears runing first. That includes 102 from
            // sendUserOut and 23 from sendPhoneInfo, which have no other branch.
            runing = false;
            // Both conditions are needed: a failed check leaves mUpdataInfo null, and compareVer
            // would then dereference it.
            if (msg.what == 105 && mUpdataInfo != null) {
                compareVer();
            }
            // Opens InformDetailActivity with the noticePage from the launch intent. push is then
            // blanked so a later onStart does not schedule it again.
            if (msg.what == 123) {
                Intent aIntent = new Intent();
                aIntent.putExtra("goPage", noticePage);
                aIntent.putExtra("title", "市民通知");
                aIntent.setClass(getApplicationContext(), InformDetailActivity.class);
                startActivity(aIntent);
                push = "";
                title = "";
                noticePage = "";
            }
            // Passes the stored title and message to CheckUserIdActivity. home is blanked
            // afterwards so onStart does not repeat it.
            if (msg.what == 223) {
                Log.v("open", "CheckUserIdActivity");
                Log.v("open", title);
                Log.v("open", message);
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("content", message);
                intent.setClass(getApplicationContext(), CheckUserIdActivity.class);
                startActivity(intent);
                home = "";
                message = "";
                title = "";
            }
            // Forwards index, type and notification content to OldXinInfoActivity, then resets all
            // four fields so the check in onStart no longer matches.
            if (msg.what == 323) {
                Log.v("open", "OldXinActivity");
                Log.v("oldxin", oldxin);
                Log.v("xinId", xinId);
                Log.v("oldtype", "" + oldtype);
                Log.v("oldContent", "" + oldContent);
                Intent intent = new Intent();
                intent.putExtra("index", xinId);
                intent.putExtra("type", oldtype);
                intent.putExtra("notification_content", oldContent);
                intent.setClass(getApplicationContext(), OldXinInfoActivity.class);
                startActivity(intent);
                oldxin = "";
                xinId = "";
                oldtype = 0;
                oldContent = "";
            }
        }
    };

    /**
     * 机器请求注销
     */
    protected void sendUserOut() {
        // Only one logout request at a time: runing stays true until mHandler processes message
        // 102.
        if (!runing) {
            runing = true;

            Thread thread = new Thread() {
                public void run() {
                    // Reads the user id and the stored push ids on the worker thread, then sends
                    // them to SendUserOut with "android" as the platform.
                    String userID = mSharedPreferencesInfo.getString("userID", null);
                    paraA = preferencesUser.getString("user_id", "");
                    paraB = preferencesUser.getString("channel_id", "");

                    mInfo = mImp.SendUserOut(userID, "android", paraA,
                            paraB);
                    Message msg = new Message();
                    msg.what = 102;
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * 手机返回按钮触发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is intercepted and consumed. Every other key event,
        // including the back key's ACTION_UP, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            new AlertDialog.Builder(MainActivity.this).setTitle("退出")
                    .setMessage("确定退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent exit = new Intent(Intent.ACTION_MAIN);
                            exit.addCategory(Intent.CATEGORY_HOME);
                            exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(exit);
                            // Goes to the home screen first, then ends the process, so onDestroy
                            // and the receiver cleanup do not run.
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * 打开新的activity
     */
    public Intent openActivity(Class<?> pClass) {
        // Builds an explicit intent only. The caller decides when to start it.
        Intent _Intent = new Intent();
        _Intent.setClass(MainActivity.this, pClass);
        return _Intent;
    }

    /**
     * 打开新的activity 指定flag
     */
    public Intent openActivityFlags(Class<?> pClass, int flag) {
        // Adds the given bits to the flags of an explicit intent for pClass.
        Intent _Intent = new Intent();
        _Intent.setClass(MainActivity.this, pClass);
        _Intent.addFlags(flag);
        return _Intent;
    }

    /**
     * Sends the user id and push ids to SendPhoneInfo on a worker thread, then posts code 23.
     * mHandler treats 23 only as a reset of runing.
     */
    protected void sendPhoneInfo() {
        Thread thread = new Thread() {
            public void run() {
                // Defaults to an empty string when no user is stored, unlike sendUserOut, which
                // passes null.
                String uid = mSharedPreferencesInfo.getString("userID", "");
                String paraA = preferencesUser.getString("user_id", "");
                String paraB = preferencesUser.getString("channel_id", "");

                res = mImp.SendPhoneInfo(uid, "android", paraA,
                        paraB);
                Log.v("MainActivity", res + "");
                Message msg = new Message();
                msg.what = 23;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    protected void pushToNews() {

        // Waits 2500 ms and then posts 123. The handler reads noticePage at that moment on the
        // main thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 123;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void openOldXinInfoActivity() {
        // Same 2500 ms delay, then posts 323 to open OldXinInfoActivity with the stored xin
        // fields.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 323;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * The action is always one of the three in the filter registered in onCreate, so each
         * broadcast produces exactly one toast.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("permission check error")) {
                Toast.makeText(MainActivity.this,
                        "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", 10000).show();
            } else if (action
                    .equals("permission check ok")) {
                Toast.makeText(MainActivity.this, "key 验证成功! 功能可以正常使用", 10000).show();
            } else if (action.equals("network error")) {
                Toast.makeText(MainActivity.this, "网络出错", 10000).show();
            }
        }
    }

    public class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered with a filter for "FINISH" only. Matching it ends the process
            // immediately, without finishing activities or running onDestroy.
            if (intent.getAction().equals("FINISH")) {
                System.exit(0);
            }
        }
    }

}
