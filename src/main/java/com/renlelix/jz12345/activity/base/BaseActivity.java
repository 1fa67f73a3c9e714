/*
 * Provides a base Activity that subclasses extend for shared screen setup, navigation and user
 * prompts. It supplies window and transition-animation setup, builders that return Intents (the
 * caller starts them), and many AlertDialog helpers, several of which finish the activity on
 * confirm and then play the exit animation. It also has screen, soft-keyboard, network and version
 * utilities, a full-width to half-width converter, and a static login check that reads the
 * userInfo SharedPreferences file. For WebViews, the JavaScript bridge named "android" is attached
 * only while the loaded URL lies under Global.url.
 */
package com.renlelix.jz12345.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.common.Global;

import java.util.ArrayList;

public class BaseActivity extends Activity {

	public static final int SHOW_TIME = 1;
	/**
	 * Static and raw-typed, so one list is shared by every subclass for the life of the process;
	 * it only grows through addActivity.
	 */
	public static ArrayList activityList = new ArrayList();
	/** * SharedPreferences关键名 * */
	public static String SHARE_USERINFO_NAME = "userInfo";
	/** * SharedPreferences所存储用户登陆信息的关键ID * */
	public String SHARE_USERINFO_LOGIN = "userLogin";

	private UserInfoImp mImp;

	@SuppressLint("NewApi")
	public void setScreen() { // 无标题栏并设置进入动画
		// requestWindowFeature only takes effect if called before the content view is set, so
		// subclasses must call setScreen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Build.VERSION.SDK is a string parsed here; the enter animation is applied only on API
		// level 5 (ECLAIR) or later.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@SuppressLint("NewApi")
	public void closeAmin() { // 退出动画
		/**
		 * 退出动画 *
		 */
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			// Meant to run right after finish() or startActivity, which is why the dialog handlers
			// below call it after finish().
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	public static ArrayList addActivity(Context pContext) {
		// Each call appends, so the same context can appear more than once; the returned list is
		// the shared static one, not a copy.
		activityList.add(pContext);
		return activityList;
	}

	private SharedPreferences preferencesUser;

	public SharedPreferences.Editor mEditor = null;
	/**
	 * Static, and reassigned on every isLogin call.
	 */
	private static SharedPreferences mSharedPreferencesInfo;
	
	public void showMsg(String pMsg) {
		Toast.makeText(this, pMsg, 300).show();
	}

	// 基类中封装Dialog，子类中复写封装里面的参数
	protected void showDialog(String title, String hint) {
		// The second button label is null, so only the positive button appears; clicking it closes
		// this activity with the slide-right exit animation.
		showAlertDialog2(title, hint, "确定", null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
						closeAmin();
					}
				}, null);
	}

	// 基类中封装Dialog，子类中复写封装里面的参数,只有确定的Dialog
	protected void showDialog2(String title, String hint) {
		// The positive handler is empty, so the button only dismisses the dialog and the activity
		// stays open.
		showAlertDialog2(title, hint, "确定", "",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, null);
	}

	public void showSumDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("没有查询结果")
				.setPositiveButton("确定", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
						closeAmin();
					}
				}).show();
	}

	/**
	 * 带参数的Intent *
	 */
	public Intent openActivity(Class<?> pClass, String pId, String PIdV) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		// The extra is added only when the key is non-null; a null value with a non-null key is
		// still stored.
		if (pId != null) {
			_Intent.putExtra(pId, PIdV);
		}
		// The Intent is only built, not started; callers pass it to startActivity or
		// startActivityForResult.
		return _Intent;
	}

	/**
	 * 不带参数的Intent *
	 */
	public Intent openActivity(Class<?> pClass) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		return _Intent;
	}

	public Intent openActivityFlags(Class<?> pClass, int flag) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		_Intent.addFlags(flag);

		return _Intent;
	}

	/**
	 * 为一个EXTRA传递一个int型的值 *
	 */
	public Intent openActivityIndex(Class<?> pClass, int index) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		Bundle bundle = new Bundle();
		// Stored as an int under "index"; openActivityStr stores a String under the same key, so
		// the receiver must read it with the matching type.
		bundle.putInt("index", index);
		_Intent.putExtras(bundle);
		return _Intent;
	}

	public Intent openActivityStr(Class<?> pClass, String index, int flag) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		_Intent.addFlags(flag);
		Bundle bundle = new Bundle();
		bundle.putString("index", index);
		_Intent.putExtras(bundle);
		return _Intent;
	}

	/**
	 * 获取LayoutInfLater *
	 */
	public LayoutInflater getLayouInflater(Context pContext) {
		return LayoutInflater.from(pContext);
	}

	/**
	 * * 普通的AlertDialog *
	 */
	public AlertDialog showAlertDialog(String pTitle, View view,
			OnClickListener pClickListener) {
		return new AlertDialog.Builder(this)
				.setTitle(pTitle).setView(view)
				.setPositiveButton("确定", pClickListener).show();
	}

	/**
	 * * 版本更新Dialog *
	 */
	public AlertDialog showVerUpDialog(int ver, View view,
			OnClickListener but1_ClickListener) {

		// When ver is 1 the dialog cannot be cancelled and "later" just dismisses it; any other
		// value leaves it cancellable and the negative button finishes this activity.
		return ver == 1 ? new AlertDialog.Builder(this).setTitle("版本更新")
				.setCancelable(false).setView(view)
				.setPositiveButton("立即升级", but1_ClickListener)
				.setNegativeButton("稍后再说", null).show()

		: new AlertDialog.Builder(this).setTitle("版本更新").setView(view)
				.setPositiveButton("立即升级", but1_ClickListener)
				.setNegativeButton("退出", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				}).show();

	}

	// =================================================================================
	public AlertDialog showSMSialog(OnClickListener but1_ClickListener) {

		return new AlertDialog.Builder(this).setTitle("短信评论")
				.setCancelable(false).setMessage("你的评论将通过短信形式发送，是否发送？")
				.setPositiveButton("发送", but1_ClickListener)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * * 普通的AlertDialog2 *
	 */
	public AlertDialog showAlertDialog2(String pTitle, String pMessage,
			String ButName, String ButName2,
			OnClickListener but1_ClickListener, OnClickListener but2_ClickListener) {
		// The title is a custom TextView (25sp, white, centered) instead of the default dialog
		// title.
		TextView title = new TextView(this);
		title.setText(pTitle);
		title.setTextSize(25);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		return new AlertDialog.Builder(this)
				.setCustomTitle(title).setMessage(pMessage)
				.setPositiveButton(ButName, but1_ClickListener)
				.setNegativeButton(ButName2, but2_ClickListener).show();
	}

	/**
	 * * 普通的 单按钮AlertDialog *
	 */
	public AlertDialog showDialogSingleBut(String pTitle, String pMessage,
			String ButName, OnClickListener but1_ClickListener) {

		return new AlertDialog.Builder(this).setTitle(pTitle)
				.setMessage(pMessage).setPositiveButton(ButName, but1_ClickListener).show();

	}

	/**
	 * * 数据为空情况时显示的Dialog *
	 */
	public AlertDialog showDialogNullData() {
		return new AlertDialog.Builder(this).setTitle("提示").setMessage("没有数据")
				.setPositiveButton("确定", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The result code must be set before finish() so the calling activity's
						// onActivityResult receives 22.
						setResult(22);
						BaseActivity.this.finish();
						closeAmin();
					}
				}).show();
	}

	/**
	 * * 连接网络失败 AlterDialog显示 *
	 */
	public AlertDialog showFailDialog() {
		return new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接失败")
				.setPositiveButton("知道了", new OnClickListener() {
					// Empty handler: the button only dismisses the dialog and the activity keeps
					// running.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * * 带参数的 失败Dialog显示 *
	 */
	public AlertDialog showParameterError() {
		return new AlertDialog.Builder(this).setTitle("提示").setMessage("参数错误")
				.setPositiveButton("知道了", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				}).show();
	}

	/**
	 * * 连接网络成功，但失败的 AlterDialog显示 *
	 */
	public AlertDialog showCodeDialog() {
		return new AlertDialog.Builder(this).setTitle("提示").setMessage("提交失败")
				.setPositiveButton("知道了", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				}).show();
	}

	/**
	 * * MESSAGE个性显示内容而定义的 AlterDialog显示 *
	 */
	public AlertDialog showOkDialog(String mag,
			OnClickListener but1_ClickListener) {
		return new AlertDialog.Builder(this).setTitle("提示").setMessage(mag)
				.setPositiveButton("知道了", but1_ClickListener).show();
	}

	/**
	 * * 进度条的显示 *
	 */
	public ProgressDialog showProgressDialog(String pMessage) {
		// The dialog is returned without being shown; the caller must call show() and later
		// dismiss(). Because it is non-cancellable, the back key cannot close it.
		ProgressDialog xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setMessage(pMessage);
		xh_pDialog.setCancelable(false);
		return xh_pDialog;
	}

	/**
	 * * 隐藏软键盘，弹出时平移窗口 *
	 */
	public void getWindowInput() {
		// The keyboard stays hidden when the window gets focus, and when it opens the window pans
		// instead of resizing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * * 获得屏幕的宽度 *
	 */
	public int getWidth() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(mDisplayMetrics);
		// Pixel width of the default display in its current orientation, so it swaps with
		// getHeight after rotation.
		return mDisplayMetrics.widthPixels;
	}

	/**
	 * * 获得屏幕的高度 *
	 */
	public int getHeight() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}

	/**
	 * *输入法的切换
	 */
	public void closeWindowInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// This is a toggle, not a hide: if the keyboard is currently hidden, the call can show
			// it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * *退出提示对话框
	 */
	public void closeApp() {
		new AlertDialog.Builder(this).setMessage("是否退出？")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 发送短信
	 */
	@SuppressLint("NewApi")
	public void sendSMS(String msg, String ckcode) {
		// 把短信内容和号码交给系统的短信应用
		Uri uri = Uri.parse("smsto:" + ckcode);
		// ACTION_SENDTO with an smsto: URI opens the system messaging app with ckcode as recipient
		// and msg prefilled; the user still sends it.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		startActivity(it);
	}

	/**
	 * * 判断是否有网络 *
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true at the first network in CONNECTED state; a null service, a null
					// array or no connected network all fall through to false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * * 关闭软键盘输入 *
	 */
	public void closeKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, because the keyboard is hidden for the view's
		// window token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * * 获取版本名 *
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0表示不需要额外信息
		PackageInfo packInfo = null;
		try {
			// Flags 0 asks for no extra package data; the current app's own package is looked up.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * * 全角转半角 *
	 */
	public String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is U+3000, the ideographic (full-width) space, which becomes an ASCII space
			// (32).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// The range 65281..65374 (U+FF01..U+FF5E) holds the full-width forms of ASCII 33..126,
			// so subtracting 65248 maps each to its ASCII twin, e.g. 65281 '！' becomes 33 '!'.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * 判断用户是否已登录.
	 * 
	 * @param mContext
	 * @return true 已登录 false 未登录
	 */
	public static boolean isLogin(Context mContext) {

		// MODE_PRIVATE keeps the file readable only by this app; the same name is read on each
		// call, so the latest saved login is seen.
		mSharedPreferencesInfo = mContext.getSharedPreferences(SHARE_USERINFO_NAME, Context.MODE_PRIVATE);

		String id = mSharedPreferencesInfo.getString("userID", null);
		// Login state depends only on whether a "userID" entry exists; any stored string, whatever
		// its content, counts as logged in.
		if (id == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否本应用的页面（Global.url 下的地址）：只有它们能拿到JS接口和用户ID。
	 */
	public static boolean isOwnPage(String url) {
		// Requiring the trailing slash means a URL that merely begins with the same characters as
		// Global.url, or equals it with no path, returns false; url must be non-null.
		return url.startsWith(Global.url + "/");
	}

	/**
	 * 页面跳转时，本应用的页面加上JS接口，其它网站去掉。
	 */
	protected void bridgeOwnPagesOnly(WebView view, String url, Object bridge) {
		// Called on each page navigation so the "android" interface follows the current URL: added
		// for own pages, removed as soon as the WebView goes elsewhere.
		if (isOwnPage(url)) {
			view.addJavascriptInterface(bridge, "android");
		} else {
			view.removeJavascriptInterface("android");
		}
	}
}
