/*
 * Shows the full record of one earlier letter or exposure, loaded by its id from the server, and
 * lets the user rate the departments that replied, add a comment, follow or unfollow it, and share
 * it to WeChat. Each network call runs on a new thread. That thread stores its result in mInfo or
 * respStatus and posts a code (100, 101, 103, 104 or 105) to the handler, which updates the views
 * on the main thread. The runing flag allows only one query, rating submit or follow request at a
 * time, and the handler clears it when the reply arrives. onCreate must read the intent before
 * initView, and initView must create the service objects before queryOldAppInfo starts the first
 * load. Any reload first empties the image, department, reply and rating containers, because
 * showData only appends rows.
 */
package com.renlelix.jz12345.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.SqInfoListAdpter;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.model.CommnetInfo;
import com.renlelix.jz12345.model.Dep2;
import com.renlelix.jz12345.model.Dept;
import com.renlelix.jz12345.model.ResultInfo;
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
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版本详情查看
 *
 * 用处：1.用来查看历史投诉、求助、咨询、意见。2.用来接受服务器推送过来数据的详情
 *
 */
public class OldXinInfoActivity extends BaseActivity implements
        OnClickListener, IWXAPIEventHandler {


    /**
     * Log tag used by the follow and unfollow worker threads.
     */
    private static final String TAG_LOG = "sysout";

    private View popupWindow_menu;
    private LinearLayout comment_lay_sqdetail;
    private RadioButton radio1_info, radio2_info, radio3_info, radio4_info, radio5_info;
    private RadioGroup radioGroup;
    private ImageView iv_gz_icn_mysqinfo;
    private TextView gz_sqdetail;
    private LinearLayout star_lay_mysqinfo;

    private Button bt_star_mysqinfo;// 评价提交按钮

    private TextView type_mysqinfo, tv_useridT_mysqinfo,
            content_sqinfo, title_mysqinfo, sqTime_sqinfo, wangwen_mysqinfo,
            pinglun_mysqinfo, guanzhu_mysqinfo;
    private LinearLayout ll_icon_mysqinfo, ll_dept_mysqinfo;
    private SqInfoListAdpter SqListAdpter;
    private ArrayList mList, listGR, listEdit;
    private Button ry_but;
    private String userID, grade, title, date, code;
    private Button but_share_mysqinfo;
    private Button bt_comment_mysqinfo;
    private TextView pl_sqdetail, fw_sqdetail;
    private IWXAPI api_weixi;

    private UserInfoImp userInfoImp;

    /**
     * Parsed from the string extra "Xinlx_ID"; only used to choose the title text in initView.
     */
    private int Xinlx_ID;// 信类型

    /**
     * Overwritten in getIntentData by the "type" extra, which is -1 when absent. It is also sent
     * as xinType in the rating JSON.
     */
    private int type = 1;// 类型：过来的类型 信1/曝2
    private String xinId;// 信编号
    /**
     * Holds only the last score picked in any row; the score of each row is kept in infoHashMap.
     */
    private int starScore = 0;// 星级评论
    /**
     * 0 makes the follow buttons start a follow request and 1 an unfollow request; replies 103 and
     * 104 update it.
     */
    private int attention = 0;// 是否关注
    private SharedPreferences mSharedPreferencesInfo;
    private ResultInfo mInfo;
    private CommunalImp mCommunalImp;
    /**
     * Status code written by the rating and follow worker threads and read by the handler for
     * messages 101, 103 and 104, where 1 means success.
     */
    private int respStatus;
    /**
     * Number of rating rows built in showData; getJsonString reads exactly this many rows back
     * from infoHashMap.
     */
    private int starSize;// 集合长度
    private int star;
    private HashMap<String, Object> starMap;
    private String status;
    private PopupWindow popupWindow;
    private TextView title_tv;
    private EditText editPy, textStar;
    private TextView bt_attention_mysqinfo;
    private LinearLayout meun_mysqinfo;
    private RelativeLayout ll_pin_mysqinfo, ll_fen_mysqinfo, ll_guan_mysqinfo;
    private String xinTitle;// 分享标题
    /**
     * Replaced by the letter's own web address in showData, so a share after loading points at
     * that page.
     */
    private String webXinUrl = Constant.webXinUrl;// 分享跳转地址
    private String weiboStr = null;// 微博
    private String weixinStr = null;// 微信
    /**
     * Copied from the loaded letter; when it is 1, the comment, share and follow menu bar is
     * shown.
     */
    private int statusFlag = 0;// 办理状态标记，1 为办理中
    private TextView statusDetail_mysqinfo, statusTime_mysqinfo;

    private TextView imageAddress;
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may change views; every worker thread reports through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The busy flag is cleared on every message but an image's (105), so the next
            // query, submit or follow request can start.
            if (msg.what != 105) runing = false;
            switch (msg.what) {

                case 100:// 详情查询返回结果
                    // If the query thread left mInfo null, the fail dialog shows. A non-null reply
                    // whose status is not 1 shows nothing. The local respStatus here comes from
                    // the reply object, not from the field that the other cases read.
                    if (mInfo != null) {
                        int respStatus = mInfo.getRespStatus();
                        if (respStatus == 1) {
                            showData();
                        }
                    } else {
                        showFailDialog();
                    }
                    break;
                case 101:// 提交五角星评价返回结果
                    // respStatus here is the field set by the sendStar thread.
                    if (respStatus == 1) {
                        // mInfo is cleared and all four containers are emptied because showData
                        // appends rows. The new query can start at once because runing was already
                        // cleared at the top of handleMessage.
                        mInfo = null;
                        showMsg("提交成功");
                        // 清空列表重新加载
                        ll_icon_mysqinfo.removeAllViews();
                        ll_dept_mysqinfo.removeAllViews();
                        comment_lay_sqdetail.removeAllViews();
                        star_lay_mysqinfo.removeAllViews();
                        // The submit button is hidden; showData makes it visible again if the
                        // reloaded reply still has rating rows.
                        bt_star_mysqinfo.setVisibility(View.GONE);
                        queryOldAppInfo();
                    } else {
                        showDialog2("提示：", "发送失败，请稍后再试。");
                    }
                    break;
                case 103:// 关注请求返回结果
                    runing = false;
                    if (respStatus == 1) {
                        attention = 1;
                        showDialog2("提示", "关注成功,可在“个人中心/我的关注”中查看");
                        iv_gz_icn_mysqinfo.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.quxiao));
                        bt_attention_mysqinfo.setText("取消关注");
                    } else if (respStatus == 22) {
                        attention = 1;
                        showDialog2("提示", "已关注");
                        iv_gz_icn_mysqinfo.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.quxiao));
                        bt_attention_mysqinfo.setText("取消关注");
                    } else {
                        showDialog2("提示", "关注失败，请稍后再试。");
                    }
                    break;
                case 104:// 取消关注 返回结果
                    runing = false;
                    if (respStatus == 1) {
                        attention = 0;
                        showDialog2("提示", "取消成功");
                        iv_gz_icn_mysqinfo.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.fen));
                        bt_attention_mysqinfo.setText("关注");
                    } else {
                        showDialog2("提示", "关注取消失败，请稍后再试。");
                    }
                    break;
                case 105:// 获取网络图片

                    // Images are added in the order their downloads finish, not in list order.
                    // arg1 carries the list index, which becomes the view id.
                    final Bitmap mBitmap = (Bitmap) msg.obj;
                    ImageView mImageView = new ImageView(OldXinInfoActivity.this);
                    mImageView.setId(msg.arg1);
                    mImageView.setPadding(0, 0, 0, 10);
                    mImageView.setImageBitmap(mBitmap);
                    ll_icon_mysqinfo.addView(mImageView);

                    mImageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // On tap, the bitmap is re-encoded as JPEG at quality 100 and passed
                            // as a byte array under "bitmap" to the zoom screen.
                            Intent mIntent = openActivity(ImageZoomActivity.class);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    baos);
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
    /**
     * Busy flag shared by the detail query, rating submit, follow and unfollow requests. It is set
     * before a worker starts and cleared by the handler or at the end of showData.
     */
    private boolean runing = false;
    /**
     * For each rating row j it holds three entries: "mDep2"+j is the department id, "textStar"+j
     * is the reason field, and "radioGroup"+j is the chosen score.
     */
    private HashMap infoHashMap;
    private static String tmp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen();
        setContentView(R.layout.sqinfo);
        // getIntentData must run first: initView chooses the title from Xinlx_ID, and the query
        // uses xinId and type together with the userInfoImp that initView creates.
        getIntentData();
        initView();
        queryOldAppInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("OldXinInfoActivity", "=========history sq or baoguang======!");

    }

    /**
     * 初始化View
     */
    private void initView() {
        Log.v("OldXinInfoActivity", "initView method");
        // Creates the WeChat API handle used by sendWeiXin; the app id is registered again before
        // each send.
        api_weixi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        ll_pin_mysqinfo = (RelativeLayout) findViewById(R.id.ll_pin_mysqinfo);// 评论
        ll_pin_mysqinfo.setOnClickListener(this);
        ll_fen_mysqinfo = (RelativeLayout) findViewById(R.id.ll_fen_mysqinfo);// 分享
        ll_fen_mysqinfo.setOnClickListener(this);
        ll_guan_mysqinfo = (RelativeLayout) findViewById(R.id.ll_guan_mysqinfo);// 关注
        ll_guan_mysqinfo.setOnClickListener(this);
        meun_mysqinfo = (LinearLayout) findViewById(R.id.meun_mysqinfo);
        iv_gz_icn_mysqinfo = (ImageView) findViewById(R.id.iv_gz_icn_mysqinfos);
        bt_attention_mysqinfo = (Button) findViewById(R.id.bt_attention_mysqinfo);
        bt_attention_mysqinfo.setOnClickListener(this);
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
                MODE_PRIVATE);// 全局用户信息
        // Id of the logged-in user, or an empty string when none is saved. It is sent with
        // comments, ratings and follow requests.
        userID = mSharedPreferencesInfo.getString("userID", "");
        userInfoImp = new UserInfoImp();
        mCommunalImp = new CommunalImp();

        Button black_title = (Button) findViewById(R.id.black_title);
        black_title.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.blacksj_but));
        black_title.setText(getResources().getString(R.string.black_but));
        black_title.setVisibility(View.VISIBLE);
        black_title.setOnClickListener(this);

        title_tv = (TextView) findViewById(R.id.title_tv);
        // Type codes 6 and 7 also show the complaint title. Any other code, including -1 from a
        // missing extra, falls to the default history title.
        switch (Xinlx_ID) {
            case 0:// 举报
                title_tv.setText("举报");
                break;
            case 1:// 投诉
                title_tv.setText("投诉");
                break;
            case 2:// 咨询
                title_tv.setText("咨询");
                break;
            case 4:// 求助
                title_tv.setText("求助");
                break;
            case 6:

                title_tv.setText("投诉");
                break;
            case 7:
                title_tv.setText("投诉");
                break;
            case 12:// 意见
                title_tv.setText("意见");
                break;
            case 13:// 建议
                title_tv.setText("建议");
                break;
            default:

                title_tv.setText(getResources().getString(R.string.lssq));
                break;
        }
        imageAddress = (TextView) findViewById(R.id.imageAddress);
        type_mysqinfo = (TextView) findViewById(R.id.type_mysqinfo);
        tv_useridT_mysqinfo = (TextView) findViewById(R.id.tv_useridT_mysqinfo);
        content_sqinfo = (TextView) findViewById(R.id.nr_mysqinfo);
        title_mysqinfo = (TextView) findViewById(R.id.title_mysqinfo);
        wangwen_mysqinfo = (TextView) findViewById(R.id.wangwen_mysqinfo);
        pinglun_mysqinfo = (TextView) findViewById(R.id.pinglun_mysqinfo);
        guanzhu_mysqinfo = (TextView) findViewById(R.id.guanzhu_mysqinfo);
        sqTime_sqinfo = (TextView) findViewById(R.id.date_mysqinfo);

        ll_icon_mysqinfo = (LinearLayout) findViewById(R.id.ll_icon_mysqinfo);
        ll_dept_mysqinfo = (LinearLayout) findViewById(R.id.ll_dept_mysqinfo);
        comment_lay_sqdetail = (LinearLayout) findViewById(R.id.comment_lay_mysqinfo);// 回复View
        star_lay_mysqinfo = (LinearLayout) findViewById(R.id.star_lay_mysqinfo);// 五角星评论
        bt_star_mysqinfo = (Button) findViewById(R.id.bt_star_mysqinfo);
        bt_star_mysqinfo.setOnClickListener(this);
        statusDetail_mysqinfo = (TextView) findViewById(R.id.statusDetail_mysqinfo);
        statusTime_mysqinfo = (TextView) findViewById(R.id.statusTime_mysqinfo);
        but_share_mysqinfo = (Button) findViewById(R.id.but_share_mysqinfo);
        but_share_mysqinfo.setOnClickListener(this);
        bt_comment_mysqinfo = (Button) findViewById(R.id.bt_comment_mysqinfo);
        bt_comment_mysqinfo.setOnClickListener(this);
    }

    /**
     * 接受点击item传值过来
     */
    private void getIntentData() {

        Intent _Intent = getIntent();
        // The "index" extra carries the letter or exposure id that every request in this screen
        // uses.
        xinId = _Intent.getStringExtra("index");
        type = _Intent.getIntExtra("type", -1);// 接受是信还是曝光，为目的返回提交评价

        String notification = _Intent.getStringExtra("notification_content");

        String xinlxId = _Intent.getStringExtra("Xinlx_ID");
        // Only OldSqActivity puts "Xinlx_ID"; other starters (exposures, push) get the default title.
        Xinlx_ID = xinlxId == null ? -1 : Integer.valueOf(xinlxId);
        Log.v("OldXinInfoActivity", notification);
    }

    /**
     * 查询详情请求接口
     */
    private void queryOldAppInfo() {

        if (!runing) {// 防止重复提交
            runing = true;
            // The thread posts 100 even when type matched neither branch. For example, with a
            // missing "type" extra, type is -1, mInfo stays null on the first load, and the
            // handler shows the fail dialog.
            Thread thread = new Thread() {
                public void run() {
                    if (type == 1) {// 信详情查询
                        mInfo = userInfoImp.GetMyXinDetail(xinId);
                    }
                    if (type == 2) {// 曝光详情查询
                        mInfo = userInfoImp.GetMyExposureDetail(xinId);
                    }

                    Message msg = new Message();
                    msg.what = 100;// 返回一封信对象
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * 获取网络图片
     */
    public void getNetImage(final int i, final String url) {
        // Each image gets its own thread and is not guarded by runing, so several downloads can
        // run at once. The index i travels back to the handler in arg1.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap mBitmap = IoTools.getHttpImage(url);
                Message msg = new Message();
                msg.what = 105;// 获取网络图片
                msg.obj = mBitmap;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }

        };
        thread.start();
    }

    /**
     * 通信结束，收到数据给UI 赋值
     */
    protected void showData() {
        Sq msq = mInfo.getmSq();// 信件

        statusFlag = msq.getStatusFlag();

        String xinContent = msq.getXinContent();// 信内容
        String xinDate = msq.getXinDate();
        String userCode = msq.getUserCode();
        xinTitle = msq.getXinTitle();
        status = msq.getStatus();
        int commentCount = mInfo.getCommentCount();
        int attractionCount = mInfo.getAttractionCount();
        int visitCount = mInfo.getVisitCount();
        String imgAddress = mInfo.getArrdess();// 获取图片地址
        webXinUrl = msq.getWebUrl();// 微信分享跳转地址
        statusDetail_mysqinfo.setText(msq.getStatusDetail());
        statusTime_mysqinfo.setText(msq.getStatusTime());
        // The WeChat description is capped at 100 characters. Content of 250 characters sends
        // characters 0 to 99, while content of 80 characters goes whole.
        int weiXinLenght = 100;
        if (weiXinLenght < xinContent.length())
            weixinStr = xinContent.substring(0, weiXinLenght);
        else
            weixinStr = xinContent;
        weiboStr = xinTitle + xinContent;

        tv_useridT_mysqinfo.setText(userCode);
        content_sqinfo.setText(xinContent);
        title_mysqinfo.setText(xinTitle);
        sqTime_sqinfo.setText(xinDate);
        wangwen_mysqinfo.setText(visitCount + "");
        pinglun_mysqinfo.setText(commentCount + "");
        guanzhu_mysqinfo.setText(attractionCount + "");
        type_mysqinfo.setText(status);
        imageAddress.setText(imgAddress + "");

        // The action menu is only visible while the letter is being processed.
        if (statusFlag == 1) {// 处理流程中
            meun_mysqinfo.setVisibility(View.VISIBLE);
        } else {// 非处理中
            meun_mysqinfo.setVisibility(View.GONE);
        }

        // 部门数据
        ArrayList<Dept> mDepts = mInfo.getDetp();
        // One dept_item row is inflated and appended for each department that handled the letter.
        if (mDepts != null && mDepts.size() > 0) {
            for (int j = 0; j < mDepts.size(); j++) {
                View lay = LayoutInflater.from(this).inflate(
                        R.layout.dept_item, null);
                TextView tv_dep2name = (TextView) lay
                        .findViewById(R.id.tv_leve2_deptitem);
                TextView tv_content = (TextView) lay
                        .findViewById(R.id.tv_cont_deptitem);
                RatingBar bar = (RatingBar) lay.findViewById(R.id.tv_star_deptitem);
                String leve2 = mDepts.get(j).getDepName2();// 名称
                String leve3 = mDepts.get(j).getDepName3();
                String deptcontent = mDepts.get(j).getDepContent();
                String deptStar = mDepts.get(j).getStar();
                if (deptStar != null && !deptStar.equals("")) {
                    // The server score (0-10) is halved onto the five-star bar, e.g. "8" gives 4.
                    // An empty or missing score leaves the bar empty.
                    star = Integer.parseInt(deptStar) / 2;
                    bar.setRating(star);
                }

                // The names are joined with ">" only when both are non-empty; otherwise they are
                // plainly concatenated, so "A" and "" give "A".
                if (!leve3.equals("") && !leve2.equals(""))// 都不为空
                {
                    tv_dep2name.setText(leve2 + ">" + leve3);
                } else {
                    tv_dep2name.setText(leve2 + leve3);
                }
                tv_content.setText(deptcontent);
                ll_dept_mysqinfo.addView(lay);
            }
        }

        // 回复数据
        ArrayList<CommnetInfo> mComment = mInfo.getmDataList();
        // Each reply row is appended to the container first and its three text fields are filled
        // afterwards.
        if (mComment != null && mComment.size() > 0) {
            for (int j = 0; j < mComment.size(); j++) {
                View lay = LayoutInflater.from(this).inflate(
                        R.layout.comment_item, null);
                comment_lay_sqdetail.addView(lay);
                TextView tv_name_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_name_comment_itme);// 用户code
                TextView tv_date_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_date_comment_itme);// 创建时间
                TextView tv_cont_comment_itme = (TextView) lay
                        .findViewById(R.id.tv_cont_comment_itme);// 内容

                String code_com = mComment.get(j).getCode();// 用户code
                String date_com = mComment.get(j).getCreateTime();// 日期
                String content_com = mComment.get(j).getContent();// 内容

                tv_name_comment_itme.setText(code_com);// 用户code
                tv_date_comment_itme.setText(date_com);// 创建时间
                tv_cont_comment_itme.setText(content_com);

            }
        }

        // 网络请求图片路径
        ArrayList list = mInfo.getImage();
        // Each URL starts a download. The images appear later through message 105, so they are not
        // yet shown when showData returns.
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                String url = (String) list.get(j);
                getNetImage(j, url);
            }
        }
        // 五角星
        ArrayList starDepts = mInfo.getDetp2Star();
        // starSize becomes 0 when the reply has no rating list, and then getJsonString puts an
        // empty star array.
        starSize = starDepts == null ? 0 : starDepts.size();
        if (starDepts != null && starSize > 0) {
            infoHashMap = new HashMap();
            for (int j = 0; j < starDepts.size(); j++) {

                String mDep2Id = ((Dep2) starDepts.get(j)).getDepID2();
                String mDep2Name = ((Dep2) starDepts.get(j)).getDepName2();

                // Set on every pass, but the submit button only becomes visible when at least one
                // rating row exists.
                bt_star_mysqinfo.setVisibility(View.VISIBLE);

                View star_layout = LayoutInflater.from(this).inflate(
                        R.layout.statr_lay, null);
                star_lay_mysqinfo.addView(star_layout);
                radio1_info = (RadioButton) star_layout
                        .findViewById(R.id.radio1_star);
                radio2_info = (RadioButton) star_layout
                        .findViewById(R.id.radio2_star);
                radio3_info = (RadioButton) star_layout
                        .findViewById(R.id.radio3_star);
                radio4_info = (RadioButton) star_layout
                        .findViewById(R.id.radio4_star);
                radio5_info = (RadioButton) star_layout
                        .findViewById(R.id.radio5_star);
                radioGroup = (RadioGroup) star_layout.findViewById(R.id.rg_start);
                // The RadioGroup id is replaced by the row index j, so the single listener can
                // find its row again through group.getId().
                radioGroup.setId(j);
                // Each row starts unrated (0), which getJsonString rejects until a score is
                // picked in that row.
                infoHashMap.put("radioGroup" + j, 0);
                // The textStar field is reassigned for each row; only the map keeps the reason
                // field of every row.
                textStar = (EditText) star_layout.findViewById(R.id.et_content_star);
                TextView deptName = (TextView) star_layout
                        .findViewById(R.id.tv_deptname_star);
                deptName.setText("请您评价   " + mDep2Name + "给您的回复：");
                //将部门ID放入
                infoHashMap.put(("mDep2" + j), mDep2Id);
                //将评语放入
                infoHashMap.put(("textStar" + j), textStar);

                radioGroup
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                int id = group.getId();
                                // The buttons map to scores from 10 for radio1 down to 2 for
                                // radio5. For example, checking radio3 in row 1 stores 6 under
                                // "radioGroup1".
                                switch (checkedId) {
                                    case R.id.radio1_star:
                                        starScore = 10;
                                        infoHashMap.put("radioGroup" + id,
                                                starScore);
                                        break;
                                    case R.id.radio2_star:
                                        starScore = 8;
                                        infoHashMap.put("radioGroup" + id,
                                                starScore);
                                        break;
                                    case R.id.radio3_star:
                                        starScore = 6;
                                        infoHashMap.put("radioGroup" + id,
                                                starScore);
                                        break;
                                    case R.id.radio4_star:
                                        starScore = 4;
                                        infoHashMap.put("radioGroup" + id,
                                                starScore);
                                        break;
                                    case R.id.radio5_star:
                                        starScore = 2;
                                        infoHashMap.put("radioGroup" + id,
                                                starScore);
                                        break;
                                }
                            }
                        });
            }
        }
        // Clears the busy flag after all views are built, so the buttons respond again.
        runing = false;// 置为可点击
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both WeChat buttons live in the share popup, so popupWindow exists when they are
            // tapped. false sends to a chat and true sends to the timeline.
            case R.id.iv_frend_detail:
                sendWeiXin(this, weixinStr, xinTitle, webXinUrl, false);
                popupWindow.dismiss();
                break;

            case R.id.iv_vx_f:
                sendWeiXin(this, weixinStr, xinTitle, webXinUrl, true);
                popupWindow.dismiss();
                break;

            case R.id.bt_cancel:
                popupWindow.dismiss();
                break;
            case R.id.bt_star_mysqinfo:// 提交五角星评论

                // getJsonString returns null after showing its own message when a row lacks a
                // reason or a score.
                String jsonStr = getJsonString();
                if (jsonStr != null)
                    sendStar(jsonStr);
                break;
            case R.id.ll_pin_mysqinfo:
                // Request code 0. A result code of 21 from the comment screen triggers a reload in
                // onActivityResult.
                Intent mIntent = openActivityFlags(CommentActivity.class, type);
                mIntent.putExtra("userId", userID);
                mIntent.putExtra("xinID", xinId);
                mIntent.putExtra("tag", 6);
                startActivityForResult(mIntent, 0);

                break;
            case R.id.bt_comment_mysqinfo:
                Intent btIntent = openActivityFlags(CommentActivity.class, type);
                btIntent.putExtra("userId", userID);
                btIntent.putExtra("xinID", xinId);
                btIntent.putExtra("tag", 6);
                startActivityForResult(btIntent, 0);

                break;
            case R.id.ll_guan_mysqinfo:
                // 为0则发起关注，为1则发起取消关注
                if (attention == 1) {// 取消关注
                    sendDelAttention();
                } else {
                    sendAttentInfo();
                }
                break;
            case R.id.bt_attention_mysqinfo:
                // 为0则发起关注，为1则发起取消关注
                if (attention == 1) {// 取消关注
                    sendDelAttention();
                } else {
                    sendAttentInfo();
                }
                break;
            case R.id.ll_fen_mysqinfo:

                // Sharing is refused while the status text equals "办理中", or is not loaded yet.
                if (status == null || status.equals("办理中")) {
                    showMsg("办结后可以分享");
                    return;
                }
                // A new popup is built on each tap and shown at the bottom of the window with the
                // popup animation.
                showShareMenu();
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 底部
                break;
            case R.id.but_share_mysqinfo:// 分享到微信等等

                if (status == null || status.equals("办理中")) {
                    showMsg("办结后可以分享");
                    return;
                }
                showShareMenu();
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 底部
                break;
            // Closes the screen and then plays the exit animation.
            case R.id.black_title:
                finish();
                closeAmin();// 右进右出

                break;
            // The share menu's iv_tx and iv_sina icons also report here and end in this branch,
            // which does nothing.
            default:
                break;
        }
    }

    /**
     * 获取提交的json格式字符串
     */
    private String getJsonString() {
        // Builds {xinType, xinID, userID, star: [{deptID2, stars, content}, ...]} with one array
        // entry per rating row, in row order.
        JSONObject json = new JSONObject();
        try {
            json.put("xinType", type);
            json.put("xinID", xinId);
            json.put("userID", userID);
            JSONArray starArray = new JSONArray();
            for (int i = 0; i < starSize; i++) {
                JSONObject obj = new JSONObject();
                String dept2id = (String) infoHashMap.get("mDep2" + i);
                EditText textStar = (EditText) infoHashMap.get("textStar" + i);
                // Rows are checked in order, reason before score, and the first failure shows a
                // message and returns null. For example, with row 0 complete and row 1's reason
                // empty, the submit is blocked with "请输入理由".
                String content = textStar.getText().toString();
                if (content.equals("") || content == null) {
                    showMsg("请输入理由");
                    return null;
                }
                // 0 is the unrated value that showData put in for each row.
                int star = (Integer) infoHashMap.get("radioGroup" + i);
                obj.put("deptID2", dept2id);
                if (star == 0) {
                    showMsg("请评星");
                    return null;
                }
                obj.put("stars", star);
                obj.put("content", content);
                starArray.put(obj);
            }
            json.put("star", starArray);// 提交五角星对象集合

        } catch (JSONException e) {
            // On a JSONException the partly built object is still turned into a string and
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 发送json格式字符串
     *
     * @param jsonText
     */
    private void sendStar(final String jsonText) {
        // A tap while another request is running is ignored without any message.
        if (!runing) {
            runing = true;
            Thread thread = new Thread() {
                public void run() {
                    respStatus = mCommunalImp.SendStar(jsonText);
                    Message msg = new Message();
                    msg.what = 101;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {

            // Result code 21 comes back from CommentActivity. The reset matches the one after a
            // rating submit, except that the submit button keeps its current visibility.
            case 21: // 信件回复成功，刷新该详情数据
                String xinId = data.getStringExtra("xinID");
                // 清空列表重新加载
                ll_icon_mysqinfo.removeAllViews();
                ll_dept_mysqinfo.removeAllViews();
                comment_lay_sqdetail.removeAllViews();
                star_lay_mysqinfo.removeAllViews();
                queryOldAppInfo();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送关注
     */
    private void sendAttentInfo() {
        // The request only starts when isConnectingToInternet() returns true and no other request
        // is running; otherwise the tap does nothing.
        if (!runing && isConnectingToInternet()) {
            runing = true;
            Thread thread = new Thread() {
                public void run() {
                    // The first argument is the literal 1, whatever type holds. A reply of 1 or 22
                    // marks the item as followed in the handler.
                    respStatus = mCommunalImp.sendAttention(1, xinId, userID);
                    Log.i(TAG_LOG, "sendAttentInfo-" + type + "-" + xinId + "-"
                            + userID);
                    Message msg = new Message();
                    msg.what = 103;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

    }

    /**
     * 取消关注
     */
    private void sendDelAttention() {
        if (!runing && isConnectingToInternet()) {
            runing = true;
            Thread thread = new Thread() {
                public void run() {
                    // Uses the same literal 1 as the follow call. Only reply 1 switches the state
                    // back to unfollowed.
                    respStatus = mCommunalImp.SendDelAttention(1, xinId, userID);
                    Log.i(TAG_LOG, "Del-" + type + "-" + xinId + "-"
                            + userID);
                    Message msg = new Message();
                    msg.what = 104;// 返回取消关注返回值
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

    }

    /**
     * 分享菜单，含微信朋友、朋友圈、新浪微博等图标及取消按钮
     */
    private void showShareMenu() {
        // Inflates a new share_menu layout and popup on every call, and wires every icon and the
        // cancel button to onClick.
        popupWindow_menu = getLayouInflater(getApplicationContext()).inflate(
                R.layout.share_menu, null);
        popupWindow = getPopupWindowMenu(popupWindow_menu);
        ImageView but_tx = (ImageView) popupWindow_menu
                .findViewById(R.id.iv_tx);
        but_tx.setOnClickListener(this);

        // 朋友圈
        ImageView but_wx_f = (ImageView) popupWindow_menu
                .findViewById(R.id.iv_vx_f);
        but_wx_f.setOnClickListener(this);

        // 新浪微博
        ImageView but_sina = (ImageView) popupWindow_menu
                .findViewById(R.id.iv_sina);
        but_sina.setOnClickListener(this);

        // 微信
        ImageView but_wx = (ImageView) popupWindow_menu
                .findViewById(R.id.iv_frend_detail);
        but_wx.setOnClickListener(this);

        // 取消
        Button but_cancel = (Button) popupWindow_menu
                .findViewById(R.id.bt_cancel);
        but_cancel.setOnClickListener(this);

    }

    /**
     * 菜单显示框
     */
    protected PopupWindow getPopupWindowMenu(View pLayout) {
        // The popup is full width, as tall as its content and focusable. With a background
        // drawable set, a touch outside the popup closes it.
        PopupWindow popupWindow = new PopupWindow(pLayout,

                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    /**
     * 分享网页到微信 text 内容 title 标题 url 跳转地址，isTimelineCb 为 true 时发到朋友圈
     *
     * @param context
     */
    void sendWeiXin(Context context, String text, String title, String url,
                    Boolean isTimelineCb) {
        // The app is registered before each send, and the bundled logo is decoded to serve as the
        // message thumbnail.
        api_weixi.registerApp("YOUR_WECHAT_APP_ID");
        InputStream is = getResources().openRawResource(R.drawable.logo108);
        Bitmap mBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
        String webXinUrl = Constant.webXinUrl;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(
                webpage);
        message.title = title;
        message.description = text;
        message.thumbData = Util.bmpToByteArray(mBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id. Scene 1 posts to the WeChat
        // timeline and scene 0 to a chat.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = isTimelineCb ? 1 : 0;
        req.message = message;
        api_weixi.sendReq(req);
        // 微信回调
        api_weixi.handleIntent(getIntent(), this);
    }

    /**
     * Returns a millisecond timestamp, prefixed with type when it is given, for example "webpage"
     * followed by the digits.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


    /**
     * WeChat requests and responses are received here and ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the exit animation, and the super call still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            closeAmin();// 右进右出
        }

        return super.onKeyDown(keyCode, event);
    }
}
