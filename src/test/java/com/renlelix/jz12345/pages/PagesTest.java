/*
 * Checks the screens that show web pages. It covers the address each screen loads (for a logged-in
 * user it carries smrxi derived from the user id), the methods the pages reach through the
 * "android" JavaScript bridge, and how those methods start screens or ask for a login. It also
 * checks HTML that screens load from SOAP replies, pull-to-refresh, the page stack, the load-error
 * page, news comments, the bridge appearing only on the app's own pages, and sharing called from a
 * non-main thread. The helpers open screens, unwrap WebViews, call bridge methods by reflection,
 * read the next started intent and wait for loaded HTML.
 */
package com.renlelix.jz12345.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.view.PullToRefreshBase;
import com.renlelix.jz12345.view.PullToRefreshWebView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Web pages, their android bridge, notices and news (issue 12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	/**
	 * Base address of the app's HTML pages on the test server; every expected URL is built from
	 * it.
	 */
	private String web;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Set after TestServer.start(), because Global.url is read from it.
		web = Global.url + "/jinzhou12345PhoneWeb/htmlnew/";
	}

	/** Job 1: the home tab of MainActivity, its login/logout reloads and its bridge. */
	@Test
	public void homeTab() throws Exception {
		login("1001");
		ActivityController<MainActivity> ctl = TestServer.main();
		MainActivity main = ctl.get();
		// MainActivity hosts its tabs as child activities; the current one is the home tab.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		WebView w = view(home, R.id.pull_refresh_home_webview);
		// The logged-in home URL carries smrxi = userID * 429 + 37529, here 1001 * 429 + 37529 =
		// 466958.
		String mine = web + "home.html?smrxi=" + (1001 * 429 + 37529);
		assertEquals(mine, shadowOf(w).getLastLoadedUrl());
		// The object the page sees as window.android.
		Object js = shadowOf(w).getJavascriptInterface("android");
		// Calls the bridge method directly, as the page's script would.
		call(js, "getWebLink", "咨询", 1, "zx", "", 0, 1);
		// The 咨询 tile opens the letter-writing screen with releaseType 2.
		assertEquals(2, next(SYRelaeaseAppealActivity.class).getIntExtra("releaseType", 0));

		home.getSharedPreferences("userInfo", 0).edit().clear().commit();
		// Status 0 in the OBSERVERSERVICE broadcast reports a logout; idling the main looper
		// delivers it to the home tab.
		home.sendBroadcast(new Intent("OBSERVERSERVICE").putExtra("Status", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Logged out, the home page loads without smrxi.
		assertEquals(web + "home.html", shadowOf(w).getLastLoadedUrl());
		call(js, "getWebLink", "举报", 1, "jb", "", 0, 1);
		// Reporting needs a login, so the login screen opens; the low eight bits of its flags must
		// be 105.
		assertEquals(105, next(UserLoginActivity.class).getFlags() & 0xff);
		call(js, "getWebLink", "通知", 3, web + "nt_detail.html?id=401", "", 0, 1);
		// With last argument 1 the notice waits behind a login, and the login intent carries a
		// serialized extra.
		assertNotNull(next(UserLoginActivity.class).getSerializableExtra("com.renlelix.jz12345.model.ser"));
		call(js, "getWebLink", "通知", 3, web + "nt_detail.html?id=401", "", 0, 0);
		// With last argument 0 the same notice opens directly in InformDetailActivity.
		assertEquals(web + "nt_detail.html?id=401", next(InformDetailActivity.class).getStringExtra("goPage"));
		call(js, "showImage", Global.url + "/images/news_301.png");
		// The image is fetched from the test server and handed over as bytes.
		assertTrue(next(ImageZoomActivity.class).getByteArrayExtra("bitmap").length > 0);
		call(js, "getSms", "短信内容");
		// Any class is accepted here; the SMS intent is checked only by its sms_body extra.
		assertEquals("短信内容", next(null).getStringExtra("sms_body"));
		call(js, "getWebAlert", "欢迎");
		assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
		call(js, "getshare", "标题", "内容", web + "news.html");
		// getshare opens the share popup; iv_tx in it starts ShareSendActivity with the page
		// address.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_tx).performClick();
		assertEquals(web + "news.html", next(ShareSendActivity.class).getStringExtra("url"));
		call(js, "getsharehy", "好友", "内容", web + "news.html");
		// getsharehy sends straight to WeChat; the newest recorded request must carry the page's
		// title.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals("好友", req.message.title);

		login("1002");
		// Status 1 reports a login; the reload uses 1002's value, 1002 * 429 + 37529 = 467387.
		home.sendBroadcast(new Intent("OBSERVERSERVICE").putExtra("Status", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web + "home.html?smrxi=" + (1002 * 429 + 37529), shadowOf(w).getLastLoadedUrl());

		call(js, "getWebLink", "市民服务", 1, "cs", "", 0, 1);
		ctl.newIntent(next(MainActivity.class)); // singleTask: the running MainActivity takes it
		// MainActivity switches to the citizen-service tab, whose page carries the user's smrxi.
		assertEquals("市民服务", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
		WebView cs = view(main.getLocalActivityManager().getCurrentActivity(), R.id.pull_refresh_home_webview);
		assertEquals(web + "cs_index.html?smrxi=" + (1002 * 429 + 37529), shadowOf(cs).getLastLoadedUrl());
	}

	/** Job 2: screens showing the HTML a SOAP method returns; getLink; pull to refresh. */
	@Test
	public void serverHtml() throws Exception {
		// HomeActivity shows HTML from a SOAP reply, loaded with loadDataWithBaseURL and not by
		// address.
		HomeActivity home = open(HomeActivity.class, new Intent());
		WebView w = view(home, R.id.pull_refresh_home_webview);
		assertTrue(html(w).contains("历史投诉"));
		// lsbg needs a login, so the login screen opens with 3 in the low byte of its flags.
		call(js(w), "getLink", "lsbg", "");
		assertEquals(3, next(UserLoginActivity.class).getFlags() & 0xff);
		call(js(w), "getLink", "notelist", "");
		InformListActivity list = open(InformListActivity.class, next(InformListActivity.class));
		WebView lw = view(list, R.id.pull_refresh_inform);
		assertTrue(html(lw).contains("停水通知"));
		// notedetail with id 403 opens one notice; its page must hold that notice and not the
		// others on the list.
		call(js(lw), "getLink", "notedetail", "403");
		WebView dw = view(open(InformDetailListActivity.class, next(InformDetailListActivity.class)), R.id.pull_refresh_inform);
		String note = html(dw);
		assertTrue(note.contains("停水通知") && !note.contains("客户端新版本发布"));

		NewsActivity news = open(NewsActivity.class, new Intent());
		WebView nw = view(news, R.id.pull_refresh_news_webview);
		assertTrue(html(nw).contains("公交12路早高峰加密班次"));
		// Marks the view with "old" so html() waits for the reload the pull brings.
		nw.loadDataWithBaseURL("", "old", "text/html", "utf-8", "");
		refresh(news, R.id.pull_refresh_news_webview);
		assertTrue(html(nw).contains("公交12路早高峰加密班次"));
	}

	/** Job 3: pages loaded by address, their bridges, the page stack and the load error. */
	@Test
	public void pageScreens() throws Exception {
		login("1002");
		String smrxi = "smrxi=" + (1002 * 429 + 37529);
		// activityList is static, so pages that other tests opened would otherwise count in the
		// goBack check below.
		BaseActivity.activityList.clear(); // as a fresh start: no pages on the stack
		CivilserviceActivity cs = open(CivilserviceActivity.class, new Intent());
		WebView cw = view(cs, R.id.people_server_webview);
		assertEquals(web + "cs_index.html?" + smrxi, shadowOf(cw).getLastLoadedUrl());
		// This screen's getWebLink takes four arguments, the type among them as a String.
		call(js(cw), "getWebLink", "交通", "3", web + "cate.html?id=2", "");
		LifeServerActivitys life = open(LifeServerActivitys.class, next(LifeServerActivitys.class));
		// The linked address already has a query, so smrxi is joined with &.
		assertEquals(web + "cate.html?id=2&" + smrxi, shadowOf((WebView) view(life, R.id.life_server_webview)).getLastLoadedUrl());
		// AboutActivity and GyActivity both load about.html, without smrxi.
		assertEquals(web + "about.html", shadowOf((WebView) view(open(AboutActivity.class, new Intent()), R.id.webview_about)).getLastLoadedUrl());
		assertEquals(web + "about.html", shadowOf((WebView) view(open(GyActivity.class, new Intent()), R.id.webview_about)).getLastLoadedUrl());
		Intent declare = new Intent().putExtra("goPage", web + "declare.html").putExtra("title", "写信须知");
		WebView lw = view(open(InformListsActivity.class, declare), R.id.inform_list_webview);
		assertEquals(web + "declare.html", shadowOf(lw).getLastLoadedUrl());

		Intent first = new Intent().putExtra("goPage", web + "news.html").putExtra("title", "每日聚焦");
		InformDetailActivity a = open(InformDetailActivity.class, first);
		assertEquals("每日聚焦", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		// Opens b from a, and below c from b; goBack with 1 in c then finishes c and b but keeps
		// a.
		call(js(view(a, R.id.pull_refresh_inform)), "getWebLink", "新闻", 3, web + "news_detail.html?id=301", "", 1, 0);
		InformDetailActivity b = open(InformDetailActivity.class, next(InformDetailActivity.class));
		WebView bw = view(b, R.id.pull_refresh_inform);
		assertEquals(web + "news_detail.html?id=301&" + smrxi, shadowOf(bw).getLastLoadedUrl());
		call(js(bw), "getWebLink", "通知", 3, web + "nt_detail.html?id=401", "", 2, 1);
		InformDetailActivity c = open(InformDetailActivity.class, next(InformDetailActivity.class));
		call(js(view(c, R.id.pull_refresh_inform)), "goBack", 1);
		assertTrue(c.isFinishing() && b.isFinishing() && !a.isFinishing());

		// Error code -2 replaces the page with the bundled error.html and shows 加载失败.
		shadowOf(bw).getWebViewClient().onReceivedError(bw, -2, "net", web + "x.html");
		assertEquals("file:///android_asset/error.html", shadowOf(bw).getLastLoadedUrl());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** Job 4: comments of one news item from the page's getComment, paged, posted, count back to the page. */
	@Test
	public void newsComments() throws Exception {
		login("1003");
		ActivityController<MainActivity> main = TestServer.main();
		main.newIntent(TestServer.homeTile(main.get(), "news", MainActivity.class)); // the home page's 每日聚焦: MainActivity with news=1
		// MainActivity, given the news tile's intent, starts DailyfocusActivity.
		DailyfocusActivity focus = open(DailyfocusActivity.class, next(DailyfocusActivity.class));
		WebView fw = view(focus, R.id.pull_refresh_news_webview);
		assertEquals(web + "news.html?smrxi=" + (1003 * 429 + 37529), shadowOf(fw).getLastLoadedUrl());
		// getComment starts the comment screen for a result, so a count can come back to the page.
		call(js(fw), "getComment", "news", "305");
		Intent toComments = shadowOf(focus).getNextStartedActivityForResult().intent;
		NewsCommentActivity c = open(NewsCommentActivity.class, toComments);
		ListView list = c.findViewById(R.id.lv_comment_newsC);
		TextView count = c.findViewById(R.id.tv_commentCount_topnews);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		// before counts the list rows, the head row included, before any comment is sent.
		int before = list.getAdapter().getCount();
		EditText input = c.findViewById(R.id.et_sub_newsC);
		shadowOf(c).setCurrentFocus(input); // the user types into the field (Robolectric keeps no focus itself)
		c.findViewById(R.id.bt_sub_newsC).performClick();
		// An empty field is refused on the device.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 11; i++) {
			input.setText("评论" + i);
			c.findViewById(R.id.bt_sub_newsC).performClick();
			final int n = i;
			// The label shows the rows without the head plus the comments sent: with before = 1,
			// after the first send it reads 评论：1条.
			TestServer.waitUntil(() -> count.getText().toString().equals("评论：" + (before - 1 + n) + "条"));
		}
		assertEquals(11, list.getAdapter().getCount()); // the head and the first page of 10
		// The footer refresh adds page two, so the head and every comment show: before + 11 rows.
		c.onFooterRefresh(null);
		TestServer.waitUntil(() -> list.getAdapter().getCount() == before + 11);
		// The header refresh goes back to the head and page one only.
		c.onHeaderRefresh(null);
		TestServer.waitUntil(() -> list.getAdapter().getCount() == 11);

		c.findViewById(R.id.black_title).performClick();
		// Hands the comment screen's result to the news screen, which passes item 305 and the
		// count 11 to the page's updateCommCount.
		shadowOf(focus).receiveResult(toComments, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("javascript:updateCommCount(305,11)", shadowOf(fw).getLastLoadedUrl());
	}

	/** Issue 25: the bridge and the user id reach the app's own pages only, at the start and on each page a link opens. */
	@Test
	public void bridgeOwnPagesOnly() throws Exception {
		login("1002");
		// An address outside the app's pages.
		String other = "http://example.com/a.html";
		WebView life = view(open(LifeServerActivitys.class, new Intent().putExtra("goPage", other)), R.id.life_server_webview);
		assertEquals(other, shadowOf(life).getLastLoadedUrl());
		WebView list = view(open(InformListsActivity.class, new Intent().putExtra("goPage", other)), R.id.inform_list_webview);
		WebView detail = view(open(InformDetailActivity.class, new Intent().putExtra("goPage", other).putExtra("title", "外部")), R.id.pull_refresh_inform);
		// Pages from elsewhere get no android bridge.
		assertTrue(js(life) == null && js(list) == null && js(detail) == null);
		SYHomeActivity homeScreen = open(SYHomeActivity.class, new Intent().putExtra("url", web + "home.html"));
		WebView home = view(homeScreen, R.id.pull_refresh_home_webview);
		// The home page's link still opens the outside page in InformDetailActivity.
		call(js(home), "getWebLink", "外部", 3, other, "", 0, 0);
		assertEquals(other, next(InformDetailActivity.class).getStringExtra("goPage"));
		WebView focus = view(open(DailyfocusActivity.class, new Intent()), R.id.pull_refresh_news_webview);
		WebView civil = view(open(CivilserviceActivity.class, new Intent()), R.id.people_server_webview);
		// Navigation within each view adds the bridge on an own page and removes it on an outside
		// one.
		for (WebView w : new WebView[] { life, list, detail, home, focus, civil }) {
			shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, web + "about.html");
			assertNotNull(js(w));
			shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, other);
			assertNull(js(w));
		}
		// Refreshing reloads the home page, so the bridge comes back.
		refresh(homeScreen, R.id.pull_refresh_home_webview); // back to the home page: its tiles work again
		assertNotNull(js(home));
	}

	/** Issue 25: a page's getshare runs on the bridge's own thread; the share menu still pops up. */
	@Test
	public void shareFromBridgeThread() throws Exception {
		// Screens whose pages call getshare, each paired by index with its WebView id below.
		Activity[] screens = { open(LifeServerActivitys.class, new Intent().putExtra("goPage", web + "about.html")),
				open(InformListsActivity.class, new Intent().putExtra("goPage", web + "declare.html")),
				open(SYHomeActivity.class, new Intent().putExtra("url", web + "home.html")),
				open(InformDetailActivity.class, new Intent().putExtra("goPage", web + "news.html").putExtra("title", "每日聚焦")),
				open(DailyfocusActivity.class, new Intent()) };
		int[] ids = { R.id.life_server_webview, R.id.inform_list_webview, R.id.pull_refresh_home_webview, R.id.pull_refresh_inform,
				R.id.pull_refresh_news_webview };
		for (int i = 0; i < screens.length; i++) {
			Object js = js(view(screens[i], ids[i]));
			Exception[] failed = new Exception[1];
			// Calls getshare from a thread other than the main one.
			Thread bridge = new Thread(() -> {
				try {
					call(js, "getshare", "标题", "内容", web + "news.html");
				} catch (Exception e) {
					failed[0] = e;
				}
			});
			bridge.start();
			// join comes before the check, so failed[0] is read only after the call has ended.
			bridge.join();
			if (failed[0] != null) {
				// Rethrows on the test thread, where JUnit reports it.
				throw failed[0];
			}
			// The popup shows only after the work posted to the main looper has run.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ReflectionHelpers.<PopupWindow>getField(screens[i], "popupWindow").isShowing());
		}
	}

	private static void login(String userID) {
		// Committed synchronously so the screen built next sees the user; only userID enters the
		// expected smrxi values.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userID", userID)
				.putString("userCode", "u" + userID).putString("userName", "user" + userID).commit();
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setClass points the intent at c, so both an intent returned by next() and a bare new
		// Intent() open that screen.
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** The WebView of a layout id (a plain WebView or a pull-to-refresh one). */
	private static WebView view(Activity a, int id) {
		Object v = a.findViewById(id);
		// A pull-to-refresh view is unwrapped to the WebView it holds.
		return v instanceof PullToRefreshWebView ? ((PullToRefreshWebView) v).getRefreshableView() : (WebView) v;
	}

	private static Object js(WebView w) {
		// Null while the page has no bridge.
		return shadowOf(w).getJavascriptInterface("android");
	}

	/** What a page's android.name(args) does: the bridge method of that name and arity. */
	private static void call(Object bridge, String name, Object... args) throws Exception {
		// getMethods lists public methods only, inherited ones included; the first with the right
		// name and argument count is called, and reflection unboxes Integer arguments for int
		// parameters.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				// Exceptions the bridge throws arrive wrapped in InvocationTargetException.
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	/** The next activity started, checked to be of class c (null: any). */
	private static Intent next(Class<?> c) {
		// Takes and removes the oldest started intent the application recorded, whichever screen
		// started it.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(i);
		if (c != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return i;
	}

	/** Waits for the HTML the screen's SOAP call puts into the WebView. */
	private static String html(WebView w) throws Exception {
		// Skips the "old" marker, so content already in the view is not taken for the reload.
		TestServer.waitUntil(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null
				&& !"old".equals(shadowOf(w).getLastLoadDataWithBaseURL().data));
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/** A pull on the screen's pull-to-refresh view. */
	private static void refresh(Activity a, int id) {
		// Calls the refresh listener directly, as a completed pull would.
		PullToRefreshBase<?> p = a.findViewById(id);
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(p, "mOnRefreshListener")).onRefresh();
	}
}
