/*
 * Shows the detail of one letter, either a public appeal or a public action item depending on the
 * launching intent's flags, and lets the user follow it, comment, share it or file a new one.
 * onCreate reads the intent, binds the views and starts a background fetch through CommunalImp.
 * The reply comes back to the main thread as handler message 100. showInfo then fills in the text,
 * department replies and comments, and starts one download thread per image; each download posts
 * message 103. Follow and unfollow use the same worker-thread-plus-handler pattern with messages
 * 101 and 102, and the shared runing flag keeps a load, a follow and an unfollow from overlapping.
 * Results from the comment and login screens return through onActivityResult, which reloads the
 * detail or retries the follow toggle.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.model.CommnetInfo;
import com.renlelix.jz12345.model.Dept;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.utility.IoTools;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can deliver callbacks to onReq and onResp once
 * sendWeiXin passes the intent to handleIntent.
 */
public class SqLitDetailActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private static final int DRAG = 1;
    private static final float MAX_SCALE = 4.0F;
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    private LinearLayout dept_lay;
    private ScrollView sv_lay_sqdetail;
    private RelativeLayout re_image_zoom;
    private ImageView iv_image_zoom;
    private Bitmap mBitmapzoom;
    private Matrix matrix;
    private Matrix savedMatrix;
    private PointF mid;
    private PointF prev;
    private float minScaleR;
    private float mStartX = 0.0F;
    private int mode = 0;
    private float dist = 1.0F;
    private boolean runing = false;
    private Boolean tag = true;

    /**
     * Downloaded images keyed by their index in the image list. The same index becomes the
     * ImageView id, so a click can find its bitmap. A reload reuses the map, so an index from the
     * new list replaces the old entry.
     */
    private HashMap<Integer, Bitmap> bitHashMap;
    private LinearLayout dept_img_lay;
    private TextView date_sqdetail, title_sqdetail, nr_sqdetail, type_sqdetail, gz_sqdetail, pl_sqdetail,
            fw_sqdetail;
    private TextView tv_useridT_sqdetail;
    private LinearLayout comment_lay_sqdetail;

    private CommunalImp communalImp;
    private HashMap<String, Object> mHashMap;
    private SharedPreferences mSharedPreferencesInfo;
    private String userID = "";

    /**
     * Taken from the launching intent's flags. 1 selects the public appeal labels; 2 selects the
     * public action labels and green department text. Any other value leaves the layout defaults.
     */
    private int xtype = 0;
    private String url;

    private ProgressDialog mProgressDialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private ImageView iv_gz_icn_sqdetail;
    private Button bt_attention_det;

    private View popupWindow_menu;
    private PopupWindow popupWindow;

    /**
     * activity跳转
     */
    private Intent mIntent;
    /**
     * Written by the follow thread and read by message 101. 1 means followed, 22 means already
     * followed, and anything else counts as failure.
     */
    private int respStatus = -1;
    private String weiboStr = null;
    private String weixinStr = null;

    private CommunalImp mcommunal;
    private String xinId;
    private String status;
    private String attractionCount;
    private String xinTitle;
    private String webXinUrl;
    /**
     * Set to 1 in getIntentInfo. It is passed to the detail request and used as the flags for the
     * comment screen.
     */
    private int type = 1;
    private String userCode;

    /**
     * Read from the "stuats" extra and defaults to 0. Sharing opens only when it is 1.
     */
    private int cleared;//是否结案
    /**
     * 1 when the letter is followed. It decides whether a follow click sends an unfollow or a
     * follow, and which icon and button text are shown.
     */
    private int attention = 0;//是否已关注


    /**
     * Created on the main thread, so every background request hands its outcome back here and all
     * view changes happen on that thread. Codes: 100 detail loaded, 101 follow reply, 102 unfollow
     * reply, 103 one image downloaded.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A null map means the detail request returned nothing at all. A map whose
                    // respStatus is not 1 is treated as "no data". In every case the load is over,
                    // so follow, unfollow and reload may start again.
                    runing = false;
                    if (mHashMap != null) {
                        int respStatus = (Integer) mHashMap.get("respStatus");
                        if (respStatus == 1) {
                            showInfo();
                        } else {
                            showDialogNullData();
                        }
                    } else {
                        showFailDialog();
                    }
                    break;

                // Both 1 and 22 end in the followed state, so the icon and button switch to cancel
                // even when the server reports the letter was already followed.
                case 101:
                    runing = false;
                    if (respStatus == 1) {
                        attention = 1;
                        showDialog2("提示", "关注成功。可在“个人中心/我的关注”中查看。");
                        iv_gz_icn_sqdetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiao));
                        bt_attention_det.setText("取消关注");
                    } else if (respStatus == 22) {
                        attention = 1;
                        showDialog2("提示", "已关注");
                        iv_gz_icn_sqdetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiao));
                        bt_attention_det.setText("取消关注");
                    } else {
                        showDialog2("提示", "关注失败，请稍后再试。");
                    }
                    break;
                // result is written by the unfollow thread before it posts this message. Only 1
                // counts as success; on any other value attention stays 1.
                case 102:
                    runing = false;
                    if (result == 1) {
                        attention = 0;
                        showDialog2("提示", "取消成功");
                        iv_gz_icn_sqdetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.fen));
                        bt_attention_det.setText("关注");
                    } else {
                        showDialog2("提示", "关注取消失败，请稍后再试。");
                    }
                    break;
                // arg1 carries the image's index from getNetImage. Views are appended in the order
                // downloads finish, which can differ from list order. Setting the view id to that
                // index keeps each view tied to its own bitmap.
                case 103:
                    Bitmap mBitmap = (Bitmap) msg.obj;
                    bitHashMap.put(msg.arg1, mBitmap);
                    ImageView mImageView = new ImageView(SqLitDetailActivity.this);
                    mImageView.setId(msg.arg1);
                    mImageView.setPadding(10, 0, 10, 10);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImageView.setImageBitmap(mBitmap);

                    SqLitDetailActivity.this.dept_img_lay.addView(mImageView);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = openActivity(ImageZoomActivity.class);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitHashMap.get(v.getId()).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] bitmapByte = baos.toByteArray();
                            mIntent.putExtra("bitmap", bitmapByte);
                            startActivity(mIntent);
                        }
                    });
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private IWXAPI api_weixi;
    /**
     * Unfollow reply, written by the background thread and read in message 102.
     */
    private  int result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("SqListDetailActivity", "=========history sq======!");
        setScreen();
        setContentView(R.layout.sqdetail);
        getIntentInfo();
        initView();
        getDetail(xinId, type);

    }

    /**
     * The letter id comes from the "index" extra. The intent's flags are reused as the page kind
     * rather than read as launch flags.
     */
    private void getIntentInfo() {
        mIntent = getIntent();
        xinId = mIntent.getStringExtra("index");
        xtype = mIntent.getFlags();
        type = 1;
        cleared = mIntent.getIntExtra("stuats", 0);
        attention = mIntent.getIntExtra("attention", 0);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        Button black_title = (Button) findViewById(R.id.black_title);
        black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
        black_title.setOnClickListener(this);
        black_title.setVisibility(View.VISIBLE);
        black_title.setText(getResources().getString(R.string.black_but));
        communalImp = new CommunalImp();
        re_image_zoom = (RelativeLayout) findViewById(R.id.re_image_zoom);
        iv_image_zoom = (ImageView) findViewById(R.id.iv_image_zoom);
        tv_useridT_sqdetail = (TextView) findViewById(R.id.tv_useridT_sqdetail);
        date_sqdetail = (TextView) findViewById(R.id.date_sqdetail);
        title_sqdetail = (TextView) findViewById(R.id.title_sqdetail);
        nr_sqdetail = (TextView) findViewById(R.id.nr_sqdetail);
        dept_img_lay = (LinearLayout) findViewById(R.id.dept_img_lay);
        dept_lay = (LinearLayout) findViewById(R.id.dept_lay);
        type_sqdetail = (TextView) findViewById(R.id.type_sqdetail);
        fw_sqdetail = (TextView) findViewById(R.id.fw_sqdetail);
        pl_sqdetail = (TextView) findViewById(R.id.pl_sqdetail);
        gz_sqdetail = (TextView) findViewById(R.id.gz_sqdetail);
        comment_lay_sqdetail = (LinearLayout) findViewById(R.id.comment_lay_sqdetail);
        sv_lay_sqdetail = (ScrollView) findViewById(R.id.sv_lay_sqdetail);
        Button bt_comment_det = (Button) findViewById(R.id.bt_comment_det);
        bt_comment_det.setOnClickListener(this);
        RelativeLayout ll_pin_sqdetail = (RelativeLayout) findViewById(R.id.ll_pin_sqdetail);
        ll_pin_sqdetail.setOnClickListener(this);
        RelativeLayout ll_fen_sqdetail = (RelativeLayout) findViewById(R.id.ll_fen_sqdetail);
        ll_fen_sqdetail.setOnClickListener(this);
        RelativeLayout ll_guan_sqdetail = (RelativeLayout) findViewById(R.id.ll_guan_sqdetail);
        ll_guan_sqdetail.setOnClickListener(this);
        iv_gz_icn_sqdetail = (ImageView) findViewById(R.id.iv_gz_icn_sqdetail);
        bt_attention_det = (Button) findViewById(R.id.bt_attention_det);
        // The follow state passed by the caller sets the initial icon. With attention at 0 the
        // layout's default icon and text stay.
        if (attention == 1) {
            iv_gz_icn_sqdetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiao));
            bt_attention_det.setText("取消关注");
        }
        bt_attention_det.setOnClickListener(this);
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
        // userID is null while no one is logged in. Follow clicks read it again, so a login made
        // later is picked up.
        userID = mSharedPreferencesInfo.getString("userID", null);
        bitHashMap = new HashMap<Integer, Bitmap>();
        sp = getSharedPreferences("shareAccess", MODE_PRIVATE);
        editor = sp.edit();
        api_weixi = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID", false);
        mcommunal = new CommunalImp();
        Button but_share = (Button) findViewById(R.id.but_share);
        but_share.setOnClickListener(this);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        Button ry_but = (Button) findViewById(R.id.ry_but);
        ry_but.setVisibility(View.VISIBLE);
        ry_but.setOnClickListener(this);
        ry_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.flat_but1));
        // For xtype 1 or 2 this sets the title and the action button's text; onClick uses the same
        // value to decide what the button opens.
        if (xtype == 1) {//群众诉求
            title_tv.setText("群众诉求");
            ry_but.setText("我要投诉");
        }
        if (xtype == 2) {//群众行动
            title_tv.setText("群众行动");
            ry_but.setText("我要行动");
        }
    }

    /**
     * 获取信件详细信息
     */
    private void getDetail(final String pXinId, final int type) {
        String proress_sjjz = getResources().getString(R.string.proress_sjjz);
        mProgressDialog = showProgressDialog(proress_sjjz);
        // runing is shared with follow and unfollow, so none of these requests can start while
        // another is in flight. For a load it is cleared when its reply (message 100) arrives.
        if (!runing) {
            runing = true;

            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Runs on a worker thread. The reply is stored in the field and read later by
                    // the handler; a null map reaches message 100 and ends in the failure dialog.
                    mHashMap = mcommunal.getXinDetailInfo(pXinId, type);
                    Message msg = new Message();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * Starts one thread per image, and each posts message 103 with the bitmap and its index. With
     * three images, three threads run at once and each view appears as its download finishes.
     */
    public void getNetImage(final int index, final String url) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap mBitmap = IoTools.getHttpImage(url);
                Message msg = new Message();
                msg.what = 103;
                msg.obj = mBitmap;
                msg.arg1 = index;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Reached from message 100 only when respStatus was 1. Each scalar key is read with toString,
     * so a reply missing one of these keys throws a NullPointerException here.
     */
    protected void showInfo() {
        userCode = mHashMap.get("userCode").toString();
        String xinDate = mHashMap.get("xinDate").toString();//日期
        String xinCategory = mHashMap.get("xinCategory").toString();//类型
        if (type == 2) {
            status = mHashMap.get("status").toString();//状态
        }
        xinTitle = mHashMap.get("xinTitle").toString();//标题
        webXinUrl = mHashMap.get("webXinUrl").toString();
        String xinContent = mHashMap.get("xinContent").toString();//内容
        String commentCount = mHashMap.get("commentCount").toString();//评论个数
        // The WeChat description is capped at 100 characters: a 250-character content gives its
        // first 100, while an 80-character one is used whole. The other share targets get the
        // title plus the full content.
        int weiXinLenght = 100;
        if (weiXinLenght < xinContent.length()) {
            weixinStr = xinContent.substring(0, weiXinLenght);
        } else {
            weixinStr = xinContent;
        }
        weiboStr = xinTitle + xinContent;

        attractionCount = mHashMap.get("attractionCount").toString();//关注个数
        String visitCount = mHashMap.get("visitCount").toString();//浏览个数
        String imgAddress = mHashMap.get("imgAddress").toString();

        tv_useridT_sqdetail.setText(userCode);
        date_sqdetail.setText(xinDate);
        title_sqdetail.setText(xinTitle);
        nr_sqdetail.setText(xinContent);
        // Appeals (xtype 1) show no status. Other kinds show status, which is only read from the
        // reply when type is 2.
        if (xtype == 1) {
            type_sqdetail.setText("");
        } else {
            type_sqdetail.setText(status);
        }

        fw_sqdetail.setText(visitCount);
        pl_sqdetail.setText(commentCount);
        gz_sqdetail.setText(attractionCount);


        // One dept_item view is added per department reply. dept_lay is not cleared here, which is
        // why the reload path in onActivityResult clears it first.
        ArrayList<Dept> mDepts = (ArrayList<Dept>) mHashMap.get("deplist");
        if (mDepts != null && mDepts.size() > 0) {
            for (int i = 0; i < mDepts.size(); i++) {
                View lay = LayoutInflater.from(this)
                        .inflate(R.layout.dept_item, null);
                dept_lay.addView(lay);

                TextView tv_dep1name = (TextView) lay
                        .findViewById(R.id.iv_usericon_deptitem);
                TextView tv_dep2name = (TextView) lay
                        .findViewById(R.id.tv_leve2_deptitem);

                TextView tv_content = (TextView) lay
                        .findViewById(R.id.tv_cont_deptitem);
                RatingBar bar = (RatingBar) lay.findViewById(R.id.tv_star_deptitem);

                if (xtype == 2) {
                    tv_dep1name.setTextColor(getResources().getColor(R.color.greenl));
                    tv_dep2name.setTextColor(getResources().getColor(R.color.greenl));
                    tv_content.setTextColor(getResources().getColor(R.color.greenl));
                }

                String leve2 = mDepts.get(i).getDepName2();
                String leve3 = mDepts.get(i).getDepName3();
                String deptcontent = mDepts.get(i).getDepContent();
                String deptStar = mDepts.get(i).getStar();
                if (deptStar != null && !deptStar.equals("")) {
                    // Server star values are halved with integer division before going to the bar:
                    // "7" gives 3 and "10" gives 5. A non-numeric value makes parseInt throw.
                    int star = Integer.parseInt(deptStar) / 2;
                    bar.setRating(star);
                }

                // The two levels are joined with ">" only when both are present: "A" and "B" give
                // "A>B", while "A" and "" give "A".
                if (leve3.equals("") || leve2.equals("")) {
                    tv_dep2name.setText(leve2 + leve3);
                } else {
                    tv_dep2name.setText(leve2 + ">" + leve3);
                }
                tv_content.setText(deptcontent);
            }
        }

        //评论内容
        ArrayList<CommnetInfo> mComment = (ArrayList<CommnetInfo>) mHashMap
                .get("commlist");
        if (mComment != null && mComment.size() > 0) {
            // Old comments are removed only when the new reply has at least one. An empty or
            // missing list leaves the earlier comments on screen.
            comment_lay_sqdetail.removeAllViews();
            for (int i = 0; i < mComment.size(); i++) {
                View lay = LayoutInflater.from(this).inflate(
                        R.layout.comment_item, null);
                comment_lay_sqdetail.addView(lay);
                TextView tv_name_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_name_comment_itme);
                TextView tv_date_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_date_comment_itme);
                TextView tv_cont_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_cont_comment_itme);

                String code_com = mComment.get(i).getCode();
                String date_com = mComment.get(i).getCreateTime();
                String content_com = mComment.get(i).getContent();

                tv_name_comment_itme.setText(code_com);
                tv_date_comment_itme.setText(date_com);
                tv_cont_comment_itme.setText(content_com);
            }
        }

        ArrayList<Sq> sqlist = (ArrayList<Sq>) mHashMap.get("imagelist");
        if (sqlist != null && sqlist.size() > 0) {
            for (int i = 0; i < sqlist.size(); i++) {
                url = sqlist.get(i).getImageHttp();
                getNetImage(i, url);
            }
            // The caption is added right away while the image downloads are still pending. Message
            // 103 cannot run until this method returns on the main thread, so the caption always
            // sits above every image. It appears only for xtype 2 with a non-empty address and at
            // least one image.
            if (xtype == 2 && !imgAddress.equals("")) {
                TextView mTextView = new TextView(this);
                mTextView.setText(imgAddress);
                mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                mTextView.setPadding(0, 0, 0, 10);
                dept_img_lay.addView(mTextView);
            }
        }
        runing = false;
    }

    /**
     * Each call inflates a fresh menu and popup and stores it in popupWindow. The share item cases
     * in onClick dismiss that popup, so those items are only reachable after this has run.
     */
    private void showShareMenu() {
        popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(
                R.layout.share_menu, null);
        popupWindow = getPopupWindowMenu(popupWindow_menu);

        ImageView but_tx = (ImageView) popupWindow_menu.findViewById(R.id.iv_tx);
        but_tx.setOnClickListener(this);

        ImageView but_wx_f = (ImageView) popupWindow_menu.findViewById(R.id.iv_vx_f);
        but_wx_f.setOnClickListener(this);
        ImageView but_sina = (ImageView) popupWindow_menu.findViewById(R.id.iv_sina);
        but_sina.setOnClickListener(this);
        ImageView but_wx = (ImageView) popupWindow_menu.findViewById(R.id.iv_frend_detail);
        but_wx.setOnClickListener(this);
        Button but_cancel = (Button) popupWindow_menu.findViewById(R.id.bt_cancel);
        but_cancel.setBackground(getResources().getDrawable(R.drawable.flat_but));
        but_cancel.setTextColor(Color.WHITE);
        but_cancel.setOnClickListener(this);
    }

    /**
     * The popup is focusable and allows outside touches. The empty BitmapDrawable background lets
     * a touch outside the popup dismiss it on platform versions that need a background for that.
     */
    protected PopupWindow getPopupWindowMenu(View pLayout) {
        PopupWindow popupWindow = new PopupWindow(pLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This entry and the iv_sina entry differ only in the flag, 1 here and 0 there. Both
            // send the title plus content and the web URL.
            case R.id.iv_tx:
                popupWindow.dismiss();
                mIntent = openActivityFlags(ShareSendActivity.class, 1);
                mIntent.putExtra("content", weiboStr);
                mIntent.putExtra("url", webXinUrl);
                startActivity(mIntent);
                break;
            case R.id.iv_frend_detail:
                popupWindow.dismiss();
                // This item passes false, which sendWeiXin turns into scene 0. iv_vx_f passes
                // true, which gives scene 1.
                sendWeiXin(this, weixinStr, xinTitle, webXinUrl, false);
                break;
            case R.id.iv_sina:
                popupWindow.dismiss();
                mIntent = openActivityFlags(ShareSendActivity.class, 0);
                mIntent.putExtra("content", weiboStr);
                mIntent.putExtra("url", webXinUrl);
                startActivity(mIntent);
                break;
            case R.id.iv_vx_f:
                popupWindow.dismiss();
                sendWeiXin(this, weixinStr, xinTitle, webXinUrl, true);
                break;
            case R.id.bt_cancel:
                popupWindow.dismiss();
                break;
            // Both comment entries open CommentActivity with request code 0. A result code of 20
            // coming back reloads the detail in onActivityResult.
            case R.id.ll_pin_sqdetail:
                mIntent = openActivityFlags(CommentActivity.class, type);
                mIntent.putExtra("userId", userID);
                mIntent.putExtra("xinID", xinId);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.bt_comment_det:
                mIntent = openActivityFlags(CommentActivity.class, type);
                mIntent.putExtra("userId", userID);
                mIntent.putExtra("xinID", xinId);
                startActivityForResult(mIntent, 0);
                break;
            // With no stored user id, login opens with flags 7 and request code 100. Otherwise
            // attention picks unfollow or follow. The button case below does the same.
            case R.id.ll_guan_sqdetail:
                userID = mSharedPreferencesInfo.getString("userID", null);
                if (userID == null) {
                    Intent mIntent = openActivityFlags(UserLoginActivity.class, 7);
                    startActivityForResult(mIntent, 100);
                } else {
                    if (attention == 1) {

                        sendDelAttention();
                        //取消关注
                    } else {
                        sendAttentInfo();
                    }
                }
                break;
            case R.id.bt_attention_det:
                userID = mSharedPreferencesInfo.getString("userID", null);
                if (userID == null) {
                    Intent mIntent = openActivityFlags(UserLoginActivity.class, 7);
                    startActivityForResult(mIntent, 100);
                } else {
                    if (attention == 1) {

                        sendDelAttention();
                        //取消关注
                    } else {
                        sendAttentInfo();
                    }
                }
                break;
            // Sharing is offered only when cleared is 1. Otherwise a message says the letter is
            // still being handled and cannot be shared.
            case R.id.ll_fen_sqdetail:
                if (cleared == 1) {
                    showShareMenu();
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    showMsg("信件办理中，不能分享");
                }

                break;
            case R.id.but_share:
                if (cleared == 1) {
                    showShareMenu();
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    showMsg("信件办理中，不能分享");
                }
                break;
            case R.id.black_title:
                finish();
                closeAmin();
                break;
            // xtype 1 maps to login flag 103 and release type 3, and xtype 2 to 104 and 4. Any
            // other xtype leaves both at 0. The release type is sent both as an extra and as the
            // intent's flags.
            case R.id.ry_but:
                int lFlag = 0;
                int sFlag = 0;
                if (xtype == 1) {
                    lFlag = 103;
                    sFlag = 3;
                } else if (xtype == 2) {
                    lFlag = 104;
                    sFlag = 4;
                }
                if (isLogin(this)) {
                    Intent sqIntent = new Intent(this,
                            SYRelaeaseAppealActivity.class);
                    sqIntent.putExtra("releaseType", sFlag);
                    sqIntent.setFlags(sFlag);
                    startActivity(sqIntent);
                } else {
                    Intent mIntent = openActivityFlags(UserLoginActivity.class, lFlag);
                    startActivity(mIntent);
                }
                break;
        }
    }

    /*
     * 取消关注
     */
    private void sendDelAttention() {
        // Ignored while any load or follow request is running. Without a connection no request
        // starts and runing stays false.
        if (!runing) {
            String proress_sjjz = getResources().getString(R.string.proress_sjjz);
            mProgressDialog = showProgressDialog(proress_sjjz);
            if (isConnectingToInternet()) {
                runing = true;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The first argument is fixed at 1, while the log line prints the type
                        // field.
                        result = communalImp.SendDelAttention(1, xinId, userID);
                        Log.i("sysout", "Del-" + type + "-" + xinId + "-" + userID);
                        Message msg = new Message();
                        msg.what = 102;
                        handler.sendMessage(msg);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Mirrors sendDelAttention, but stores the reply in respStatus and posts message 101 instead
     * of 102.
     */
    private void sendAttentInfo() {
        if (!runing) {
            String proress_sjjz = getResources().getString(R.string.proress_sjjz);
            mProgressDialog = showProgressDialog(proress_sjjz);
            if (isConnectingToInternet()) {
                runing = true;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        respStatus = communalImp.sendAttention(1, xinId, userID);
                        Log.i("sysout", "sendAttentInfo-" + type + "-" + xinId + "-" + userID);
                        Message msg = new Message();
                        msg.what = 101;
                        handler.sendMessage(msg);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Builds a web page share with the letter's URL, title and shortened content, uses the logo as
     * the thumbnail, and sends it. The parameters shadow the fields of the same names. tag true
     * selects scene 1 and false selects scene 0.
     */
    void sendWeiXin(Context context, String weixinStr, String xinTitle, String webXinUrl, Boolean tag) {
        int mTargetScene = 0;
        api_weixi.registerApp("YOUR_WEIXIN_APP_ID");

        InputStream is = getResources().openRawResource(R.drawable.logo108);
        Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
        String mWebsite = Constant.webXinUrl;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webXinUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = xinTitle;
        message.description = weixinStr;

        message.thumbData = Util.bmpToByteArray(mBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        if (tag) {
            mTargetScene = 1;
        }
        req.scene = mTargetScene;
        req.message = message;
        api_weixi.sendReq(req);
        // Passes the activity's launching intent to the SDK, so any callback it carries reaches
        // onReq or onResp.
        api_weixi.handleIntent(getIntent(), this);
    }

    /**
     * Returns the current time in milliseconds as a string, prefixed by type when type is not
     * null. For example, "img" gives "img" followed by the milliseconds.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    /**
     * Switches on the result code, not the request code. 20 reloads using the id returned in
     * "xinID", clearing the image and department layouts first because showInfo appends to them.
     * 29 reads the user id again and runs the follow toggle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 20:
                String id = data.getStringExtra("xinID");
                dept_img_lay.removeAllViews();
                dept_lay.removeAllViews();
                getDetail(id, type);
                break;
            case 29:
                userID = mSharedPreferencesInfo.getString("userID", null);

                if (attention == 1) {
                    sendDelAttention();
                    Log.i("sysout", "attention" + attention);
                } else {
                    sendAttentInfo();
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            closeAmin();
        }
        return super.onKeyDown(keyCode, event);
    }
}
