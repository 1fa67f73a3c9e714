/*
 * Shows the personal-center screen, whose rows open other screens; the profile and "my attention"
 * rows first check for a stored user ID and open the login screen if there is none. On every
 * onStart with a stored user ID, a worker thread fetches the user's counts through UserInfoImp and
 * posts message 100 to the handler. The handler writes the attention count into its label, or
 * shows an error. The runing flag is set before the thread starts and cleared by the handler, so
 * only one fetch is in flight. Back, by title button or key, returns the stored userCode with
 * result code 21.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.model.UserInfo;

public class MyCenterActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG_LOG = "MyCenterActivity";
    private RelativeLayout rl_zx_my, rl_gz_my, rl_gx_my, rl_gy_my, rl_share_my;
    private TextView tv_info_my, tv_gz_my, tv_ver_my;
    private String userID;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Set only in getGetMyInfo and cleared only at the end of handleMessage; while it is true, an
     * onStart fetches nothing.
     */
    private boolean runing = false;// 请求进行中，防止重复请求
    /**
     * Written by the worker thread and read by the handler once message 100 arrives.
     */
    private UserInfo mInfo;
    private UserInfoImp mInfoImp;
    private Intent mIntent;
    /**
     * Preference file holding the "userID" and "userCode" keys read below.
     */
    private String SHARE_USERINFO_NAME = "userInfo";
    private SharedPreferences mSharedPreferencesInfo;// 记录用户信息
    private int sqCount = 0;
    private int expCount = 0;
    /**
     * Last attention count received; it is shown as "共N条".
     */
    private int gzCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen();
        setContentView(R.layout.mycenter_layout);
        initView();
    }

    private void initView() {
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
                MODE_PRIVATE);
        rl_zx_my = (RelativeLayout) findViewById(R.id.rl_zx_my);
        rl_zx_my.setOnClickListener(this);
        rl_gz_my = (RelativeLayout) findViewById(R.id.rl_gz_my);
        rl_gz_my.setOnClickListener(this);
        rl_gx_my = (RelativeLayout) findViewById(R.id.rl_gx_my);
        rl_gx_my.setOnClickListener(this);
        rl_gy_my = (RelativeLayout) findViewById(R.id.rl_gy_my);
        rl_gy_my.setOnClickListener(this);
        rl_share_my = (RelativeLayout) findViewById(R.id.rl_share_my);
        rl_share_my.setOnClickListener(this);
        tv_info_my = (TextView) findViewById(R.id.tv_info_my);
        tv_gz_my = (TextView) findViewById(R.id.tv_gz_my);
        // Placeholder text that stays if no user ID is stored, because no count request is then
        // made.
        tv_gz_my.setText("共...条");
        tv_ver_my = (TextView) findViewById(R.id.tv_ver_my);
        // 初始化UserInfoImp
        mInfoImp = new UserInfoImp();
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(this.getResources().getString(R.string.grzx));
        Button black = (Button) findViewById(R.id.black_title);
        black.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.blacksj_but));
        black.setText(this.getResources().getString(R.string.black_but));
        black.setVisibility(View.VISIBLE);
        black.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the count is fetched again when the user comes back from another
        // screen, such as the login screen.
        getGetMyCount();
        Log.v(TAG_LOG, "onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG_LOG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.v(TAG_LOG, "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.v(TAG_LOG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.v(TAG_LOG, "onResume");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_zx_my:// 个人资料
            //用户未登录
            if (isLoggedOut()) {
                // Passes type 1 to the login screen; the attention row below passes 4.
                this.openLogin(1);
            } else {
                mIntent = openActivity(PersonalActivity.class);
                startActivity(mIntent);
            }

            break;
        case R.id.rl_gz_my:// 我的关注
            //用户未登录
            if (isLoggedOut()) {
                this.openLogin(4);
            } else {
                mIntent = openActivity(MyAttentionActivity.class);
                startActivity(mIntent);
            }
            break;
        case R.id.rl_share_my:// 绑定分享
            mIntent = openActivity(BindingshareActivity.class);
            startActivity(mIntent);
            break;
        case R.id.rl_gx_my:// 升级
            mIntent = openActivity(VerActivity.class);
            startActivity(mIntent);
            break;
        case R.id.rl_gy_my:// 关于
            mIntent = openActivity(AboutActivity.class);
            startActivity(mIntent);
            break;
        case R.id.black_title:// 返回
            // Same result as the back key: the stored userCode (null if none) with result code 21.
            Intent data = new Intent();
            String userCode = mSharedPreferencesInfo.getString("userCode", null);
            data.putExtra("userCode", userCode);
            setResult(21, data);
            finish();
            closeAmin();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes here; every key, back included, is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            String userCode = mSharedPreferencesInfo.getString("userCode", null);
            data.putExtra("userCode", userCode);
            setResult(21, data);
            finish();
            closeAmin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null user ID means logged out: no request is made and the label keeps its placeholder.
     */
    private void getGetMyCount() {

        // 已登录
        userID = mSharedPreferencesInfo.getString("userID", null);
        if (userID != null) {
            getGetMyInfo(userID);
        }

    }

    private void getGetMyInfo(final String userId) {
        // A call made while a fetch is running is dropped, not queued.
        if (!runing) {
            runing = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The network call runs off the main thread; its result reaches the UI only
                    // through the handler.
                    mInfo = mInfoImp.GetMyCount(userId);
                    Message msg = new Message();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                // Null means the request failed. Status 1 shows the count: attentionCount 3 gives
                // "共3条". Any other status opens the no-data dialog.
                if (mInfo != null) {
                    if (mInfo.getRespStatus() == 1) {
                        gzCount = mInfo.getAttentionCount();
                        tv_gz_my.setText("共" + gzCount + "条");
                    } else {
                        showDialogNullData();
                    }
                } else {
                    showMsg("网络连接失败");

                }

                break;
            default:
                break;
            }
            super.handleMessage(msg);
            // Cleared after every message, failures included, so the next onStart can fetch again.
            runing = false;
        }
    };

    // *** 公共内容 **//
    private Boolean isLoggedOut() {
        // Also overwrites the userID field with the current stored value.
        userID = mSharedPreferencesInfo.getString("userID", null);
        if (userID == null) {
            return true;
        }
        return false;

    }

    private void openLogin(int type) {
        Intent mIntent = openActivityFlags(UserLoginActivity.class, type);
        // The login screen is started for a result under request code 100.
        startActivityForResult(mIntent, 100);
    }
}
