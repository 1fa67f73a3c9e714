/*
 * Routes push-service broadcasts to the app's screens. Pass-through messages and the results of
 * bind-style calls go straight to MainActivity as new-task intents, with the payload as extras. A
 * notification click parses the custom JSON content and compares its userID with the one saved in
 * the "userInfo" preferences. It then uses isOpenMain to check whether any running task's base
 * activity is in the app's activity package, and from that picks MainActivity,
 * CheckUserIdActivity, InformDetailActivity or OldXinInfoActivity. A click without custom content
 * starts nothing.
 */
package com.renlelix.jz12345.Receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renlelix.jz12345.activity.CheckUserIdActivity;
import com.renlelix.jz12345.activity.InformDetailActivity;
import com.renlelix.jz12345.activity.MainActivity;
import com.renlelix.jz12345.activity.OldXinInfoActivity;
import com.renlelix.jz12345.common.Global;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广播
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	public static String SHARE_USERINFO_NAME = "userInfo";
	public SharedPreferences mSharedPreferencesInfo;
	/**
	 * Each pass-through message overwrites this field; the notification-click branch uses its own
	 * local variable of the same name instead.
	 */
	public String messageContent = "";
	AlertDialog.Builder builder ;
	
	@SuppressLint("NewApi") @Override
	public void onReceive(final Context context, Intent intent) {
		
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		Log.d(TAG, ">>> context \r\n" + context);

		// 消息透传接收
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			
			// The message text is sent on under the "message" extra; the "userID" extra is only
			// logged here.
			String message = intent.getExtras().getString("message_string");
			this.messageContent = message; 
			Log.i("sysout", "onMessage: " + message);
			String value = intent.getStringExtra("userID");
			Log.i("sysout", "value: " + value);

			 Intent responseIntent = new Intent(
		        "com.baiud.pushdemo.action.MESSAGE");
		        responseIntent.putExtra("message", message);
		        responseIntent.setClass(context, MainActivity.class);
		        // A receiver's Context is not an Activity, so startActivity from it needs
		        // FLAG_ACTIVITY_NEW_TASK or the platform throws.
		        responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(responseIntent);

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据

			// 获取方法
			final String method = intent
					.getStringExtra("method");
			// 方法返回错误码
			final int errorCode = intent.getIntExtra(   "error_msg", 0);
			// 返回内容
			final String content = (intent
					.getByteArrayExtra("content") != null ? new String(
					intent.getByteArrayExtra("content"))
					: "");

			// By this point, content is the byte-array extra decoded with the platform default
			// charset, or "" when absent, so the logged and forwarded value is never null.
			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + errorCode);
			Log.d(TAG, "onMessage: content : " + content);
			Intent responseIntent = new Intent("bccsclient.action.RESPONSE");
			responseIntent.putExtra("method", method);
			// errorCode falls back to 0 when the extra is missing, so MainActivity cannot tell a
			// missing code from an explicit 0.
			responseIntent.putExtra("errcode", errorCode);
			responseIntent.putExtra("content", content);
			responseIntent.setClass(context, MainActivity.class);
			responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(responseIntent);

			// 通知用户点击事件处理
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));
			String title = intent.getStringExtra("notification_title");
			// The custom content is expected to be a JSON object; when it is null, the click is
			// logged and nothing is launched.
			String content = intent.getExtras().getString("extra_extra_custom_content");
			String  messageContent =intent.getStringExtra("notification_content");
			Log.v("title", "title:"+title);
			Log.v("messageContent", "content:"+messageContent);
			
			if (content != null) {
				try {
					// The target starts as OldXinInfoActivity and the branches below may replace
					// it; it stays the target for an unknown pushType, or for "xin"/"exposure"
					// with a matching user while an app task is already running.
					Intent intentNot = new Intent();
					intentNot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentNot.setClass(context, OldXinInfoActivity.class);
					intentNot.putExtra("notification_title", title);
					intentNot.putExtra("notification_content", messageContent);
					// content 为自定义的内容，所以使用jobj 对其进行操作
					JSONObject jobj = new JSONObject(content);
					// getString throws JSONException when a key is absent, so if any of userID,
					// pushType or keyID is missing, the catch below runs and no activity starts.
					String userID = jobj.getString("userID");
					String pushType = jobj.getString("pushType");
					String keyID = jobj.getString("keyID");
					mSharedPreferencesInfo = context.getSharedPreferences(SHARE_USERINFO_NAME, Context.MODE_PRIVATE);
					// The saved ID is null when the user never logged in; userID.equals(null) is
					// false, so that case takes the different-user path.
					String userId = mSharedPreferencesInfo.getString("userID", null);//shared userID[userID]
					Log.v("server userID", "userID:"+userID);
					Log.v("share userId", "userId:"+userId);
					if (pushType.equals("xin")) {
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						// The number of running app processes is used as the maximum count of
						// tasks to fetch.
						List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(activityManager.getRunningAppProcesses().size());
						int res = isOpenMain(taskInfo);
						//如果ID不同
						if (!userID.equals(userId)) {
							// Example: the server sends userID "a" but a different ID is saved.
							// With no app task running, MainActivity opens with syhome=home; with
							// one running, CheckUserIdActivity opens to switch accounts.
							if(res!=23){//首页没有运行
								intentNot.setClass(context, MainActivity.class);//home界面
								intentNot.putExtra("syhome", "home");
								Log.v("open activity", "MainActivity");
							}else{
								Log.v("open activity", "CheckUserIdActivity");
								intentNot.setClass(context, CheckUserIdActivity.class);// 切换账号
							}
							intentNot.putExtra("title", title);
							intentNot.putExtra("content", messageContent);
						}
						//相同
						else{
							if(res!=23){//首页没有运行
								intentNot.setClass(context, MainActivity.class);//oldxin
								intentNot.putExtra("oldxin", "oldxin");
								Log.v("open activity", "MainActivity");
							}
							
						}
						// type 1 marks a "xin" push and type 2 an "exposure" push; keyID travels
						// as "index" in both cases.
						intentNot.putExtra("type", 1);
						intentNot.putExtra("index", keyID);
						
					}
					// Same decision tree as "xin"; only the type value 2 differs.
					if (pushType.equals("exposure")) {
						
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(activityManager.getRunningAppProcesses().size());
						int res = isOpenMain(taskInfo);
						//如果ID不同
						if (!userID.equals(userId)) {
							if(res!=23){//首页没有运行
								intentNot.setClass(context, MainActivity.class);//home界面
								intentNot.putExtra("syhome", "home");
								Log.v("open activity", "MainActivity");
							}else{
								Log.v("open activity", "CheckUserIdActivity");
								intentNot.setClass(context, CheckUserIdActivity.class);// 切换账号
							}
							intentNot.putExtra("title", title);
							intentNot.putExtra("content", messageContent);
						}
						//相同
						else{
							if(res!=23){//首页没有运行
								intentNot.setClass(context, MainActivity.class);//oldxin
								intentNot.putExtra("oldxin", "oldxin");
								Log.v("open activity", "MainActivity");
							}
							
						}
						intentNot.putExtra("type", 2);
						intentNot.putExtra("index", keyID);
						
					}
					
					
					
					
					// Notice pushes ignore the user comparison and always carry a detail page URL.
					if (pushType.equals("notice")) {
						
						// For example, keyID "57" yields Global.url +
						// "/jinzhou12345PhoneWeb/htmlnew/nt_detail.html?id=57".
						String goPage = Global.url+"/jinzhou12345PhoneWeb/htmlnew/nt_detail.html?id=" + keyID;
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(activityManager.getRunningAppProcesses().size());
						int flag = isOpenMain(taskInfo);
						// With no app task running, MainActivity is opened with openMain so it can
						// lead on to the page; otherwise InformDetailActivity loads goPage
						// directly.
						if(flag!=23){
							intentNot.putExtra("openMain", "openMain");
							intentNot.setClass(context, MainActivity.class);//首页
							Log.v("======跳转=====MainActivity========", "1");
						}else{
							intentNot.setClass(context, InformDetailActivity.class);//详细活动
							Log.v("========跳转===InformDetailActivity=======", "2");
						}
						Log.v("===========推送网址================", goPage);
						intentNot.putExtra("goPage", goPage);
						intentNot.putExtra("title", "市民通知");
						intentNot.putExtra("push", "push");
						Log.v("===========推送网址===========", goPage);
					}
					// A single launch serves every pushType, using whichever class and extras the
					// branches above left on intentNot.
					context.startActivity(intentNot);
		        	
					
				} catch (JSONException e) {
					// Malformed JSON or missing keys are only logged; the user's click then opens
					// nothing.
					Log.d(TAG,"parse message as json exception " + e);
				}
			}
		}
	}
	
	// 本应用的界面在任务栈中运行时返回23
	private int isOpenMain(List<ActivityManager.RunningTaskInfo> taskInfo){
		// Scans the tasks in order and returns 23 at the first one whose base activity class name
		// contains the app's activity package; returns 0 when none match, including for an empty
		// list.
		int  res = 0;
		
		for (int i = 0; i < taskInfo.size(); i++) {
			ActivityManager.RunningTaskInfo info = taskInfo.get(i);
			ComponentName com = info.baseActivity;
			String baseActivity = com.getClassName();
			Log.v("baseActivity", ""+baseActivity);
			if (baseActivity.contains("com.renlelix.jz12345.activity")) {
				res = 23;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Returns 23 as soon as a process name equals the given string exactly, and 0 when nothing
	 * matches or the list is null.
	 */
	private int isAppOnBackground(List<ActivityManager.RunningAppProcessInfo> processInfo) {
		int  res = 0;
		if (processInfo != null) {
			for (int i = 0; i < processInfo.size(); i++) {
				ActivityManager.RunningAppProcessInfo process = processInfo.get(i);
				String processName = process.processName;
				Log.v("processName", ""+processName);
				if (processName.equals("com.renlelix.jz12345.activity")) {
					Log.v("pprocessName", ""+processName);
					return 23;
				}
			}
			return res;
		}
		return res;
	}
	
}
