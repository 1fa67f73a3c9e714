/*
 * Runs the app's feedback, version update, sharing, account binding, push and login-observer flows
 * under Robolectric, with every call the app makes to its service going through a local HTTP proxy
 * that records request bodies. setUp starts TestServer, opens the proxy on a free loopback port
 * and points Global.url at it. The proxy forwards each call to the service and appends the body to
 * requests, which sent() searches afterwards. Helpers wait for background work through
 * TestServer.waitUntil, drain the queue of started activities, fake push-notification clicks and
 * hand the Tencent sign-in result back. WXAPIFactory.sent, StatusesAPI.posted and TAPI.posted are
 * static lists of outgoing messages, and the tests read their last element.
 */
package com.renlelix.jz12345.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.service.ObserverService;
import com.renlelix.jz12345.view.PullToRefreshWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: feedback, version check and update, sharing, push binding and clicks, the login observer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG compression: WeChat refuses thumbnails over 32 KB
public class PushTest {

	/**
	 * Written on the proxy's handler thread and read from the test thread, so a copy-on-write list
	 * lets sent() stream it while a request is still arriving; bodies stay in arrival order.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer proxy;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		String service = TestServer.start();
		// Hands every call on to the replacement service and keeps the request the app sent.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context matches every path, so all service methods pass through this one
		// handler.
		proxy.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			requests.add(new String(body, StandardCharsets.UTF_8));
			// The forwarded URL is the service base plus the path and query the app used. Only the
			// first value of each request header is copied.
			HttpURLConnection c = (HttpURLConnection) new URL(service + ex.getRequestURI()).openConnection();
			ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
			// With output enabled, HttpURLConnection turns the default GET into POST when
			// getOutputStream is called, so every call is forwarded as a POST with the same body.
			c.setDoOutput(true);
			c.getOutputStream().write(body);
			byte[] reply = c.getInputStream().readAllBytes();
			// Only the status code and body length are returned to the app; the service's response
			// headers are not copied.
			ex.sendResponseHeaders(c.getResponseCode(), reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		proxy.start();
		// Port 0 asked the system for a free port, so the real one is read back here and the app
		// is pointed at the proxy.
		Global.url = "http://127.0.0.1:" + proxy.getAddress().getPort();
	}

	@After
	public void tearDown() throws Exception {
		// A delay of 0 stops the proxy without waiting for exchanges still open; TestServer.start
		// is then called again and its result is dropped.
		proxy.stop(0);
		TestServer.start();
	}

	/** Job 1: 建议反馈 refuses empty text; SendFeedback carries the text, the service stores it, the screen says so. */
	@Test
	public void feedback() throws Exception {
		login("1001");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.bt_fs_feedback).performClick();
		// Both fields are still empty, so this tap must be refused before any request is made.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.tv_nameT_feedback)).setText("张三");
		((TextView) a.findViewById(R.id.et_news_feedback)).setText("希望夜间也能受理");
		a.findViewById(R.id.bt_fs_feedback).performClick();
		// dialogMessage gives null until a dialog exists, so the equals check stays false and
		// waitUntil keeps polling.
		TestServer.waitUntil(() -> "发送成功，谢谢您的宝贵意见。".equals(dialogMessage()));
		assertTrue(sent("SendFeedback").contains("希望夜间也能受理"));
	}

	/** Job 2: VerActivity shows both versions, 升级 downloads and hands the file to the installer; MainActivity offers it. */
	@Test
	public void versionCheckAndUpdate() throws Exception {
		VerActivity v = Robolectric.buildActivity(VerActivity.class).setup().get();
		// The versions come from background work, so the test waits until the new-version field
		// has text.
		TestServer.waitUntil(() -> text(v, R.id.newVerName).length() > 0);
		assertEquals("V1.0.0", text(v, R.id.oldVerName));
		assertEquals("V1.0.1", text(v, R.id.newVerName));
		assertEquals(View.VISIBLE, v.findViewById(R.id.description_lay).getVisibility()); // the release notes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		v.findViewById(R.id.upVer_but).performClick();
		// started() throws away every activity intent before the installer intent, so those
		// intents are gone for later checks.
		Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path points to the downloaded file, which must exist and have content.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// A freshly built MainActivity must raise its own 版本更新 dialog, whose custom view shows the
		// offered version without the V prefix.
		TestServer.main();
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		View body = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("1.0.1", ((TextView) body.findViewById(R.id.nVerName)).getText().toString());

		// Making the installed versionName equal the offered 1.0.1 makes the next 升级 tap report
		// that no update is needed.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		VerActivity current = Robolectric.buildActivity(VerActivity.class).setup().get();
		TestServer.waitUntil(() -> text(current, R.id.newVerName).length() > 0);
		current.findViewById(R.id.upVer_but).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** Job 3: WeChat timeline from a page's share menu; Sina (flags 0) and Tencent (flags 1) Weibo, authorizing first. */
	@Test
	public void share() throws Exception {
		String page = Global.url + "/jinzhou12345PhoneWeb/htmlnew/nt_detail.html?id=401";
		InformDetailActivity d = Robolectric.buildActivity(InformDetailActivity.class,
				new Intent().putExtra("goPage", page).putExtra("title", "市民通知")).setup().get();
		// The page's JavaScript bridge is the object the web view registered under "android",
		// fetched through its shadow so that getshare can be called as the page would.
		Object js = shadowOf(((PullToRefreshWebView) d.findViewById(R.id.pull_refresh_inform)).getRefreshableView())
				.getJavascriptInterface("android");
		shareMenu(js, page).findViewById(R.id.iv_vx_f).performClick();
		// The last element is the request sent by this tap.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("停水通知", req.message.title);
		assertEquals("明日停水", req.message.description);
		assertTrue(req.message.thumbData.length > 0);

		shareMenu(js, page).findViewById(R.id.iv_sina).performClick();
		// The share menu started ShareSendActivity through the detail screen, so its intent is
		// taken from d and used to build the next screen.
		ShareSendActivity sina = Robolectric.buildActivity(ShareSendActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("分享到SINA", text(sina, R.id.sendview_title));
		((TextView) sina.findViewById(R.id.et_share_send)).setText("明日停水");
		sina.findViewById(R.id.bt_send_share_send).performClick();
		// Sending is posted to the main looper, so it must be idled before the result is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("明日停水点击查看：" + page, StatusesAPI.posted.get(StatusesAPI.posted.size() - 1));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		shareMenu(js, page).findViewById(R.id.iv_tx).performClick();
		ShareSendActivity tx = Robolectric.buildActivity(ShareSendActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// No text is typed here, so the Tencent post below is only 点击查看： plus the URL. The tap
		// starts the sign-in screen for a result, and authorize completes it.
		tx.findViewById(R.id.bt_send_share_send).performClick();
		authorize(tx);
		assertEquals("点击查看：" + page, TAPI.posted.get(TAPI.posted.size() - 1));
		// The expected toast keeps a leading space, matching the text the app shows.
		assertEquals(" 发送成功", ShadowToast.getTextOfLatestToast());
	}

	/** Job 3: binding from the 个人中心 tab - a tap authorizes and stores the token, a second tap unbinds with 注销成功. */
	@Test
	public void binding() throws Exception {
		MainActivity main = TestServer.main().get();
		main.findViewById(R.id.bootom1_main).performClick();
		// The tab's screen runs as a child of MainActivity's LocalActivityManager, so its views
		// are found through the current child activity and not through main.
		Activity centre = main.getLocalActivityManager().getCurrentActivity();
		Intent open = TestServer.started(BindingshareActivity.class, () -> centre.findViewById(R.id.rl_share_my).performClick());
		BindingshareActivity b = Robolectric.buildActivity(BindingshareActivity.class, open).setup().get();
		SharedPreferences sp = b.getSharedPreferences("shareAccess", 0);
		// Sina binds without a sign-in screen, and idling runs its posted callbacks; Tencent needs
		// authorize to deliver the token.
		b.findViewById(R.id.sina_bind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		b.findViewById(R.id.tengxun_bind).performClick();
		authorize(b);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消", text(b, R.id.sina_bind));
		assertEquals("取消", text(b, R.id.tengxun_bind));
		assertNotNull(sp.getString("sinaAccessToken", null));
		assertNotNull(sp.getString("tencentAccessToken", null));

		b.findViewById(R.id.sina_bind).performClick();
		b.findViewById(R.id.tengxun_bind).performClick();
		// Only the latest toast is checked, which is the one from the Tencent tap.
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", text(b, R.id.sina_bind));
		assertEquals("绑定", text(b, R.id.tengxun_bind));
		assertNull(sp.getString("sinaAccessToken", null));
		assertNull(sp.getString("tencentAccessToken", null));
	}

	/** Job 4: the push service's bind answer reaches the running MainActivity, which stores and sends the ids. */
	@Test
	public void pushBinding() throws Exception {
		login("1001");
		ActivityController<MainActivity> main = TestServer.main();
		// The stub PushManager answers startWork with a bind broadcast, and the app reacts by
		// starting an activity with this action; the test waits for that intent.
		Intent answer = started(i -> "bccsclient.action.RESPONSE".equals(i.getAction()));
		// The target is declared singleTask, so the system gives such an intent to the
		// MainActivity already running. Robolectric does not route it, so the test passes it to
		// newIntent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(answer.getComponent(), 0).launchMode);
		main.newIntent(answer);
		SharedPreferences p = app.getSharedPreferences("userLogin", 0);
		String channel = p.getString("channel_id", "");
		assertTrue(channel.length() > 0 && p.getString("appid", "").length() > 0);
		// GetDevice is sent in the background, so the test waits until a recorded GetDevice body
		// holds the stored channel id.
		TestServer.waitUntil(() -> sent("GetDevice").contains(channel));
		assertTrue(sent("GetDevice").contains(p.getString("user_id", "-")));
		assertTrue(sent("GetDevice").contains("1001"));
	}

	/** Job 5: notification clicks - own letter (app not running), another user's exposure and a notice (running). */
	@Test
	public void notificationClick() throws Exception {
		login("1001");
		// The custom content becomes, for example,
		// {"userID":"1001","pushType":"xin","keyID":"115"}: the user's own letter while no task is
		// running.
		click("xin", "1001", "115");
		Intent viaMain = started(i -> "oldxin".equals(i.getStringExtra("oldxin")));
		TestServer.allowActivityGroup();
		// Building MainActivity from the intent marked oldxin must make it open OldXinInfoActivity
		// for keyID 115 with type 1.
		Robolectric.buildActivity(MainActivity.class, viaMain).setup();
		Intent letter = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(OldXinInfoActivity.class.getName()));
		assertEquals("115", letter.getStringExtra("index"));
		assertEquals(1, letter.getIntExtra("type", 0));

		// A task whose base activity is MainActivity makes the app look as if it is already
		// running to the click receiver, so the next clicks open their screens directly.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		click("exposure", "1002", "201");
		// The exposure belongs to user 1002 while 1001 is logged in, so CheckUserIdActivity is
		// opened and carries the notification text.
		Intent other = shadowOf(app).getNextStartedActivity();
		assertEquals(CheckUserIdActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("有新的回复", other.getStringExtra("content"));
		click("notice", "1001", "401");
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(InformDetailActivity.class.getName(), notice.getComponent().getClassName());
		// The notice's page URL is built from keyID 401 under Global.url, and it matches the page
		// used in share().
		assertEquals(Global.url + "/jinzhou12345PhoneWeb/htmlnew/nt_detail.html?id=401", notice.getStringExtra("goPage"));
		assertEquals("市民通知", notice.getStringExtra("title"));
	}

	/** Job 6: MainActivity starts ObserverService, which broadcasts OBSERVERSERVICE when the stored userID changes. */
	@Test
	public void loginObserver() throws Exception {
		TestServer.main();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ObserverService.class.getName(), start.getComponent().getClassName());
		// The service is started with the intent MainActivity sent, using flags 0 and startId 1.
		Robolectric.buildService(ObserverService.class, start).create().startCommand(0, 1);
		login("1002");
		// Stored prefs start empty in each test, so writing userID 1002 is a change the polling
		// thread must report by broadcast.
		TestServer.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "OBSERVERSERVICE".equals(i.getAction())));
	}

	/** Issue 28: one polling thread however often the service starts; destroying it ends the thread, a new start polls again. */
	@Test
	public void loginObserverPollsOnceAndStopsAtDestroy() throws Exception {
		// Threads from earlier tests can still be alive in the same JVM, so the count is taken
		// relative to this starting value.
		long before = observers();
		// Two start commands on one service instance must still add only one polling thread.
		ServiceController<ObserverService> s = Robolectric.buildService(ObserverService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(before + 1, observers());
		s.destroy();
		// The thread ends on its own schedule after destroy, so the test waits for the count to
		// drop back.
		TestServer.waitUntil(() -> observers() == before);
		Robolectric.buildService(ObserverService.class).create().startCommand(0, 1);
		assertEquals(before + 1, observers());
	}

	private static long observers() {
		// The thread class is nested inside ObserverService and not visible here, so threads are
		// matched by the end of their runtime class name and counted only while alive.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getClass().getName().endsWith("ObserverService$Mythread")).count();
	}

	private void login(String userID) {
		// commit writes synchronously, so the app sees the user at once; userID 1001 gives
		// userCode U1001.
		app.getSharedPreferences("userInfo", 0).edit().putString("userID", userID).putString("userCode", "U" + userID).commit();
	}

	/** What the push service broadcasts when the user taps its notification. */
	private void click(String pushType, String userID, String keyID) {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName())
				.putExtra("notification_title", "锦州12345").putExtra("notification_content", "有新的回复")
				.putExtra("extra_extra_custom_content", "{\"userID\":\"" + userID + "\",\"pushType\":\"" + pushType + "\",\"keyID\":\"" + keyID + "\"}"));
		// The receiver runs on the main looper, so idling it makes the click's effects visible
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started activity that matches, waiting for background work. */
	private Intent started(Predicate<Intent> match) throws Exception {
		// A one-element array lets the waitUntil lambda store its result for the caller.
		Intent[] found = new Intent[1];
		TestServer.waitUntil(() -> {
			Intent i;
			// Each pass empties the started-activity queue until a match is found; intents that do
			// not match are dropped, and the loop repeats while background work may still start
			// the wanted one.
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
				found[0] = match.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The Tencent sign-in screen started for result, and its answer delivered back. */
	private static void authorize(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		// Only create is run, so the sign-in screen must set its result code and intent during
		// onCreate for the values below to be present.
		Activity web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, i).create().get();
		// receiveResult passes the sign-in answer to the waiting activity's onActivityResult with
		// the request code of the original intent.
		shadowOf(a).receiveResult(i, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The page calls android.getshare: the share menu pops up. */
	private View shareMenu(Object js, String url) throws Exception {
		Method m = js.getClass().getMethod("getshare", String.class, String.class, String.class);
		// setAccessible allows the reflective call even if the bridge class is not public.
		m.setAccessible(true);
		m.invoke(js, "停水通知", "明日停水", url);
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private String sent(String method) {
		// Returns the most recent recorded body that contains the method name, or "" when none
		// does. For example, with two SendFeedback bodies the second is returned.
		return requests.stream().filter(r -> r.contains(method)).reduce((x, y) -> y).orElse("");
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no dialog has been shown, so callers can poll without a null check.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
