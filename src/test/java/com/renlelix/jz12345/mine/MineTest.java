/*
 * Drives the personal-centre screens and the exposure board in Robolectric against the test
 * server, which TestServer.start() brings up before each test, and checks both what the screens
 * show and what the service then holds. Each test logs a user in by writing the "userInfo"
 * preferences, builds the screen, and waits until the asynchronous reply has filled it. It then
 * clicks, pulls or feeds results, and reads views, adapters or private fields by reflection. Some
 * tests register a fresh account with a nanoTime-based name so its follows and letters start
 * empty. Two tests point Global.url at a local HttpServer and call TestServer.start() again in
 * finally.
 */
package com.renlelix.jz12345.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.adpter.ExposureListAdpter;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.busses.ExposureImp;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.view.MyListView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: my letters, my exposures, my follows, the exposure board (against stubs/server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG compression: WeChat refuses thumbnails over 32 KB
public class MineTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts with the test server up and can rely on its
		// fixed letters and exposures.
		TestServer.start();
	}

	private static void login(String userID) {
		// commit, not apply, stores the user synchronously, before the next screen built reads the
		// login; userCode and userName are derived from the id, so 1001 gives U1001 and u1001.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userID", userID)
				.putString("userCode", "U" + userID).putString("userName", "u" + userID).commit();
	}

	private static List<?> rows(ListView lv) {
		// The list screens wrap their adapter in a HeaderViewListAdapter, so the rows live in the
		// wrapped AdapterBase.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// Null until the screen's first reply sets an adapter, which is what callers wait for with
		// rows(lv) != null.
		return a == null ? null : ((AdapterBase) a.getWrappedAdapter()).getList();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Personal centre → 我的诉求 (user 1001), tap the row of letter xinID: the detail as the list opens it. */
	private static OldXinInfoActivity openMyLetter(String xinID) throws Exception {
		login("1001");
		// setup() runs create, start and resume, so the list starts loading user 1001's letters at
		// once.
		OldSqActivity list = Robolectric.buildActivity(OldSqActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.oldsq_List);
		TestServer.waitUntil(() -> rows(lv) != null);
		// Searches the loaded page for the letter; an id not on it runs past the end and fails
		// with IndexOutOfBoundsException.
		int i = 0;
		while (!((Sq) rows(lv).get(i)).getXinID().equals(xinID)) i++;
		// Click positions count the header row, so data row i is clicked at i + 1; a letter at
		// index 0 is clicked at position 1.
		lv.performItemClick(null, i + 1, 0);
		// The detail is built from the very intent the list started, so it gets exactly the extras
		// a real tap passes.
		OldXinInfoActivity d = Robolectric.buildActivity(OldXinInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The content text stays empty until the detail reply has been shown, so a non-empty text
		// means the detail has loaded.
		TestServer.waitUntil(() -> text(d, R.id.nr_mysqinfo).length() > 0);
		return d;
	}

	@Test
	public void myFinishedLetterIsRatedAndSharedToWeChat() throws Exception {
		// Letter 115 is a finished suggestion with one department to rate.
		OldXinInfoActivity d = openMyLetter("115");
		assertEquals("建议", text(d, R.id.title_tv));
		assertEquals("已办结", text(d, R.id.type_mysqinfo));
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_dept_mysqinfo)).getChildCount());
		LinearLayout stars = d.findViewById(R.id.star_lay_mysqinfo);
		// Chooses a rating; the checks below expect the service to store it as 8.
		stars.findViewById(R.id.radio2_star).performClick();
		((EditText) stars.findViewById(R.id.et_content_star)).setText("答复清楚");
		// Submitting writes the rating and, as the next checks show, empties the rating layout and
		// rebuilds the department list.
		d.findViewById(R.id.bt_star_mysqinfo).performClick();
		TestServer.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.waitUntil(() -> ((LinearLayout) d.findViewById(R.id.ll_dept_mysqinfo)).getChildCount() == 1);
		assertEquals(0, stars.getChildCount());
		// Reads the rating back from the service directly, apart from the screen.
		assertEquals("8", new UserInfoImp().GetMyXinDetail("115").getDetp().get(0).getStar());
		LinearLayout depts = d.findViewById(R.id.ll_dept_mysqinfo);
		TestServer.waitUntil(() -> depts.getChildCount() == 1 && ((RatingBar) depts.getChildAt(0).findViewById(R.id.tv_star_deptitem)).getRating() == 4f); // 满意 (8)

		// Remembers how many WeChat requests were already recorded, so the request this share
		// sends is the one at that index.
		int sent = WXAPIFactory.sent.size();
		d.findViewById(R.id.but_share_mysqinfo).performClick();
		// The share button opens a popup window; iv_frend_detail in it sends to a WeChat chat
		// session.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_frend_detail).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("建议简化低保申请材料", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("xin.html?id=115"));
	}

	@Test
	public void myLetterInHandIsFollowedCommentedNotShared() throws Exception {
		// Letter 112 is still being handled: the menu bar is shown, but sharing is refused with a
		// toast.
		OldXinInfoActivity d = openMyLetter("112");
		assertEquals(View.VISIBLE, d.findViewById(R.id.meun_mysqinfo).getVisibility());
		d.findViewById(R.id.but_share_mysqinfo).performClick();
		assertEquals("办结后可以分享", ShadowToast.getTextOfLatestToast());

		// The starting count comes from the service, so the +1 and back checks hold whatever the
		// server holds.
		int followers = new UserInfoImp().GetMyXinDetail("112").getAttractionCount();
		d.findViewById(R.id.bt_attention_mysqinfo).performClick();
		// The label turns to 取消关注 only after the follow reply arrives, so waiting on it puts the
		// service check after the write.
		TestServer.waitUntil(() -> "取消关注".equals(text(d, R.id.bt_attention_mysqinfo)));
		assertEquals(followers + 1, new UserInfoImp().GetMyXinDetail("112").getAttractionCount());
		d.findViewById(R.id.bt_attention_mysqinfo).performClick();
		TestServer.waitUntil(() -> "关注".equals(text(d, R.id.bt_attention_mysqinfo)));
		assertEquals(followers, new UserInfoImp().GetMyXinDetail("112").getAttractionCount());

		// The comment button starts CommentActivity with the letter id instead of commenting in
		// place.
		d.findViewById(R.id.bt_comment_mysqinfo).performClick();
		Intent c = shadowOf(d).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("112", c.getStringExtra("xinID"));
		new CommunalImp().sendComment(1, "112", "1001", "请尽快办理"); // what CommentActivity sends
		// Result code 21 with the letter id makes the detail clear its comment list and reload it
		// from the service.
		shadowOf(d).receiveResult(c, 21, new Intent().putExtra("xinID", "112"));
		LinearLayout comments = d.findViewById(R.id.comment_lay_mysqinfo);
		TestServer.waitUntil(() -> comments.getChildCount() > 0); // emptied by the result, filled by the reload
		// The new comment is expected last, so comments are listed oldest first.
		TextView last = comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.tv_cont_comment_itme);
		assertEquals("请尽快办理", last.getText().toString());
	}

	@Test
	public void myExposureAndPushOpenTheDetail() throws Exception {
		login("1001");
		MyExposureActivity list = Robolectric.buildActivity(MyExposureActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_myexposure);
		TestServer.waitUntil(() -> rows(lv) != null);
		// Finds exposure 201 on the first page the same way openMyLetter finds a letter.
		int i = 0;
		while (!((Exposure) rows(lv).get(i)).getXinID().equals("201")) i++;
		lv.performItemClick(null, i + 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// An exposure row opens the detail without the Xinlx_ID extra, and the detail still loads
		// the exposure.
		assertNull(open.getStringExtra("Xinlx_ID"));
		OldXinInfoActivity d = Robolectric.buildActivity(OldXinInfoActivity.class, open).setup().get();
		TestServer.waitUntil(() -> text(d, R.id.title_mysqinfo).equals("快餐店后厨卫生脏乱"));
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_dept_mysqinfo)).getChildCount());

		// A notification tap carries type 2 and the exposure id in index; the detail must load
		// exposure 204 from those extras alone.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), OldXinInfoActivity.class) // as PushMessageReceiver
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("notification_title", "曝光回复")
				.putExtra("notification_content", "您的曝光已办结").putExtra("type", 2).putExtra("index", "204");
		OldXinInfoActivity p = Robolectric.buildActivity(OldXinInfoActivity.class, push).setup().get();
		TestServer.waitUntil(() -> text(p, R.id.title_mysqinfo).equals("医院门口违章停车严重"));
	}

	@Test
	public void myFollowsPageOnTheActionTabAndUnfollow() throws Exception {
		// A fresh account, its name made unique by nanoTime, so it follows only what this test
		// adds.
		String uid = new UserInfoImp().sendRegister("mine" + System.nanoTime(), "123456", "关注者", "", "android", "", "")
				.getUserID();
		// Follows letters 101 to 112: twelve rows, two more than a page of ten.
		for (int id = 101; id <= 112; id++) new CommunalImp().sendAttention(1, String.valueOf(id), uid);
		login(uid);
		MyAttentionActivity a = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		// xinAdpter is set only once the first tab's reply has arrived.
		TestServer.waitUntil(() -> ReflectionHelpers.getField(a, "xinAdpter") != null);
		AdapterBase sq = ReflectionHelpers.getField(a, "xinAdpter");
		assertEquals(10, sq.getList().size());
		View more = ReflectionHelpers.getField(a, "moreTextView"); // one footer serves both tabs
		// The same 查看更多 view pages whichever tab is showing, so it is clicked again after the tab
		// switch.
		more.performClick();
		TestServer.waitUntil(() -> sq.getList().size() == 12);
		// Switches to the second tab, which loads its own first page into mAdapter.
		a.findViewById(R.id.exposure_attention).performClick();
		TestServer.waitUntil(() -> ReflectionHelpers.getField(a, "mAdapter") != null);
		AdapterBase xd = ReflectionHelpers.getField(a, "mAdapter");
		assertEquals(10, xd.getList().size());
		more.performClick();
		TestServer.waitUntil(() -> xd.getList().size() == 12);
		// Rows come newest follow first, so the earliest follow, 101, is the twelfth row (index
		// 11).
		assertEquals("101", ((Sq) xd.getList().get(11)).getXinID());

		MyListView lv = ReflectionHelpers.getField(a, "lv_xd_attention");
		// A row view built by the adapter itself carries the delete button for row 0, here letter
		// 112.
		xd.getView(0, null, lv).findViewById(R.id.del_xinItem).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row leaves the list only once the service has answered, and the service count must
		// also drop to 11.
		TestServer.waitUntil(() -> xd.getList().size() == 11);
		assertEquals(11, new UserInfoImp().GetMyAttentionXd(0, uid).getRecordCount());
		ReflectionHelpers.<MyListView.OnRefreshListener>getField(lv, "mOnRefreshListener").onRefresh(); // pulled down
		TestServer.waitUntil(() -> ReflectionHelpers.getField(a, "mAdapter") != null);
		// After the reload the newest remaining follow, 111, heads the list, so 112 is gone from
		// the service and not only from the screen.
		assertEquals("111", ((Sq) ((AdapterBase) ReflectionHelpers.getField(a, "mAdapter")).getList().get(0)).getXinID());
	}

	@Test
	public void myFollowsWithoutALoginAreEmpty() throws Exception {
		// No login is written in this test, so both tabs ask the service for an empty user.
		MyAttentionActivity a = Robolectric.buildActivity(MyAttentionActivity.class).setup().get(); // 个人中心's row has no login check
		TestServer.waitUntil(() -> ReflectionHelpers.getField(a, "xinAdpter") != null);
		// The adapter is still created, just with no rows.
		assertEquals(0, ((AdapterBase) ReflectionHelpers.getField(a, "xinAdpter")).getList().size());
		a.findViewById(R.id.exposure_attention).performClick();
		TestServer.waitUntil(() -> ReflectionHelpers.getField(a, "mAdapter") != null);
		assertEquals(0, ((AdapterBase) ReflectionHelpers.getField(a, "mAdapter")).getList().size());
	}

	@Test
	public void exposureBoardListAndWritingAnExposure() throws Exception {
		// The total comes straight from the service, so the screen's figure is compared with what
		// the service reports.
		String all = (String) new ExposureImp().getExposureCategory().get("allCount");
		// Starts the board with the intent the home page's tile would send.
		Intent tile = TestServer.homeTile(TestServer.main().get(), "bgt", CitizenActionActivity.class); // the home page's 曝光台
		CitizenActionActivity b = Robolectric.buildActivity(CitizenActionActivity.class, tile).setup().get();
		TestServer.waitUntil(() -> text(b, R.id.tv_allCount_baoguang).equals(all));
		ListView grid = b.findViewById(R.id.mygridview_bao);
		// The category grid holds eight entries; the first one opens the list with cateID 0.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(b).getNextStartedActivity();
		assertEquals(0, open.getIntExtra("cateID", -1));

		PullToRefreshActivity l = Robolectric.buildActivity(PullToRefreshActivity.class, open).setup().get();
		ListView lv = l.findViewById(R.id.list);
		TestServer.waitUntil(() -> rows(lv) != null);
		// A page holds at most ten rows: with 3 exposures in all, 3 rows are expected, and with 25
		// only 10.
		assertEquals(Math.min(10, Integer.parseInt(all)), rows(lv).size());
		// A refresh must fill the list again with at least one row.
		l.onRefresh();
		TestServer.waitUntil(() -> rows(lv) != null && rows(lv).size() > 0);

		// Without a login the write button first starts the login screen, whose intent must carry
		// flags 9.
		l.findViewById(R.id.ry_but).performClick();
		Intent login = shadowOf(l).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(9, login.getFlags());
		// Result code 31 from the login screen, with no data intent, makes the list go on to the
		// writing screen.
		shadowOf(l).receiveResult(login, 31, null);
		Intent write = shadowOf(l).getNextStartedActivity();
		assertEquals(RelaeaseAppealActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(2, write.getFlags()); // RelaeaseAppealActivity: 2 = 发布曝光
	}

	@Test
	public void exposureBoardRefusalShowsTheFailure() throws Exception {
		// GetExposureCategory of stubs/server never refuses: one local reply stands for a refusing service.
		HttpServer refuse = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the same SOAP envelope whose result is respStatus 0, whatever
		// was asked.
		refuse.createContext("/", ex -> {
			byte[] b = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<GetExposureCategoryResponse xmlns=\"http://tempuri.org/\"><GetExposureCategoryResult>{\"respStatus\":0}"
					+ "</GetExposureCategoryResult></GetExposureCategoryResponse></soap:Body></soap:Envelope>").getBytes("UTF-8");
			// The content length is the byte count of the UTF-8 body, not its character count.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		refuse.start();
		// The tile is taken from the home screen while Global.url still points at the test server;
		// only then is the address switched to the refusing server.
		Intent tile = TestServer.homeTile(TestServer.main().get(), "bgt", CitizenActionActivity.class);
		// Port 0 at creation lets the system choose a free port, and getAddress() reports the one
		// chosen.
		Global.url = "http://127.0.0.1:" + refuse.getAddress().getPort();
		try {
			CitizenActionActivity b = Robolectric.buildActivity(CitizenActionActivity.class, tile).setup().get();
			TestServer.waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			// On a refusal the total keeps its placeholder "...".
			assertEquals("...", text(b, R.id.tv_allCount_baoguang));
		} finally {
			// stop(0) closes the server at once, without waiting for open exchanges.
			refuse.stop(0);
			// Started again, as setUp does, so the next test does not run against the stopped
			// server.
			TestServer.start();
		}
	}

	/** Issue 28: two unfollows confirmed before either reply each remove their own exposure row. */
	@Test
	public void exposureUnfollowsRemoveTheirOwnRows() throws Exception {
		// Three local exposures, so no service load is needed; the adapter is built on this very
		// list, and the test checks its removals in it.
		ArrayList<Exposure> list = new ArrayList<Exposure>();
		for (String id : new String[] {"201", "202", "203"}) {
			Exposure e = new Exposure();
			e.setXinID(id);
			list.add(e);
		}
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ExposureListAdpter adapter = new ExposureListAdpter(list, a, 2, "1002");
		ListView lv = new ListView(a);
		// Both rows are built before any click, so each view keeps its own position.
		View first = adapter.getView(0, null, lv), second = adapter.getView(1, null, lv);
		// Each delete is confirmed at once, so both requests are outstanding before either reply
		// comes back.
		for (View row : new View[] {first, second}) {
			row.findViewById(R.id.tv_del_state).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Rows 201 and 202 must both go, leaving only 203.
		TestServer.waitUntil(() -> list.size() == 1);
		assertEquals("203", list.get(0).getXinID());
	}

	@Test
	public void myLettersListAfterARefusalAndAPullMidPage() throws Exception {
		login("1999"); // an account the service does not know: refused, "没有数据"
		OldSqActivity none = Robolectric.buildActivity(OldSqActivity.class).setup().get();
		// The refusal shows as an alert dialog, not as an empty list.
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// Calls the pull listener directly, as a pull-down gesture does.
		ReflectionHelpers.<MyListView.OnRefreshListener>getField(none.findViewById(R.id.oldsq_List), "mOnRefreshListener").onRefresh();
		// A new dialog instance shows that the refresh really asked the service again.
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != refused); // asked again

		String uid = new UserInfoImp().sendRegister("many" + System.nanoTime(), "123456", "写信人", "", "android", "", "").getUserID();
		// Eleven letters for the new account: a full page of ten plus one on page two.
		for (int n = 0; n < 11; n++) new CommunalImp().SendXinCategory(uid, "写信人", "", "路灯不亮" + n, "请修路灯。", "", new String[3], 1, "", "");
		login(uid);
		OldSqActivity list = Robolectric.buildActivity(OldSqActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.oldsq_List);
		TestServer.waitUntil(() -> rows(lv) != null);
		// Asks for page two.
		ReflectionHelpers.<View>getField(list, "moreTextView").performClick();
		Thread.sleep(500); // page 2 is asked for; its reply waits on the main looper
		ReflectionHelpers.<MyListView.OnRefreshListener>getField(lv, "mOnRefreshListener").onRefresh(); // pulled down meanwhile
		// Waits until the list no longer holds only the first page of 10; it must end with the
		// eleven letters, none twice and none lost.
		TestServer.waitUntil(() -> rows(lv).size() != 10);
		assertEquals(11, rows(lv).size());
	}

	@Test
	public void myLetterDetailRatingRowsShareAndAPartialDetail() throws Exception {
		// Letter 103 has a department to rate.
		OldXinInfoActivity d = openMyLetter("103");
		LinearLayout stars = d.findViewById(R.id.star_lay_mysqinfo);
		// A star is chosen before the comment result arrives.
		stars.findViewById(R.id.radio2_star).performClick();
		d.findViewById(R.id.bt_comment_mysqinfo).performClick();
		// The comment result rebuilds the rating layout, which drops the earlier choice.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), 21, new Intent().putExtra("xinID", "103"));
		TestServer.waitUntil(() -> stars.getChildCount() == 1); // rebuilt, nothing chosen in it
		((EditText) stars.findViewById(R.id.et_content_star)).setText("处理及时");
		// With text but no star, the submit is refused on the device with 请评星.
		d.findViewById(R.id.bt_star_mysqinfo).performClick();
		assertEquals("请评星", ShadowToast.getTextOfLatestToast());

		// A detail without its counts: the parse stops before the list of departments to rate.
		HttpServer older = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves, for any request, a detail without the follow and comment counts and without the
		// department list.
		older.createContext("/", ex -> {
			byte[] b = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetMyXinDetailResponse xmlns=\"http://tempuri.org/\">"
					+ "<GetMyXinDetailResult>{\"respStatus\":1,\"userCode\":\"\",\"xinID\":\"103\",\"xinCode\":\"\",\"xinDate\":\"\",\"xinTitle\":\"农贸市场\","
					+ "\"xinContent\":\"过期食品\",\"status\":\"已办结\",\"statusDetail\":\"\",\"statusTime\":\"\",\"webXinUrl\":\"\"}"
					+ "</GetMyXinDetailResult></GetMyXinDetailResponse></soap:Body></soap:Envelope>").getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		older.start();
		// type 1 and index 103 open the detail directly from extras, with no list in front of it.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OldXinInfoActivity.class).putExtra("type", 1).putExtra("index", "103");
		Global.url = "http://127.0.0.1:1"; // no network
		try {
			OldXinInfoActivity failed = Robolectric.buildActivity(OldXinInfoActivity.class, open).setup().get();
			// Waits for the connection failure dialog; the detail stays unloaded.
			TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // 网络连接失败
			failed.findViewById(R.id.but_share_mysqinfo).performClick();
			// An unloaded detail has no finished status, so sharing is refused.
			assertEquals("办结后可以分享", ShadowToast.getTextOfLatestToast());

			Global.url = "http://127.0.0.1:" + older.getAddress().getPort();
			OldXinInfoActivity p = Robolectric.buildActivity(OldXinInfoActivity.class, open).setup().get();
			// The partial detail still shows its title.
			TestServer.waitUntil(() -> text(p, R.id.title_mysqinfo).equals("农贸市场"));
			// With the parse stopped early, no rating rows are built.
			assertEquals(0, ((LinearLayout) p.findViewById(R.id.star_lay_mysqinfo)).getChildCount());
		} finally {
			older.stop(0);
			TestServer.start();
		}
	}

	// ---- issue 29: paging and pull-to-refresh of my exposures and my follows

	/** A pull from the top of the list far enough to refresh. */
	private static void pull(MyListView lv) {
		// Down at y 0, move to y 400 and up there: a 400-pixel pull from the top, which the tests
		// rely on to pass the refresh threshold.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** 查看更多, then a pull before page 2 answers; returns the rows the list then holds. */
	private static int pullWhilePageTwoLoads(Object screen, String adapter, String list) throws Exception {
		// Waits for the first page, so 查看更多 has a page to follow.
		TestServer.waitUntil(() -> ReflectionHelpers.getField(screen, adapter) != null);
		ReflectionHelpers.<View>getField(screen, "moreTextView").performClick();
		Thread.sleep(300); // page 2's reply waits on the main looper
		// Pulls while the reply for page two is still queued.
		pull(ReflectionHelpers.getField(screen, list));
		// The adapter field is read again, so any adapter the refresh put in place is the one
		// counted.
		TestServer.waitUntil(() -> ReflectionHelpers.getField(screen, adapter) != null);
		return ((AdapterBase) ReflectionHelpers.getField(screen, adapter)).getList().size();
	}

	@Test
	public void pullWhilePageTwoLoadsShowsPageOne() throws Exception {
		// A fresh account with twelve exposures and twelve follows, two pages of each.
		String uid = new UserInfoImp().sendRegister("mine" + System.nanoTime(), "123456", "曝光者", "", "android", "", "")
				.getUserID();
		// The twelve letters are sent with type 2, which the check on MyExposureActivity below
		// counts as this user's exposures.
		for (int k = 0; k < 12; k++) new CommunalImp().sendXin(uid, "曝光者", "", "路灯不亮" + k, "路灯不亮", "", new String[] {"", "", ""}, 2, "", "");
		for (int id = 101; id <= 112; id++) new CommunalImp().sendAttention(1, String.valueOf(id), uid);
		login(uid);
		// After the pull each screen must show only page one, 10 rows, not page one plus a late
		// page two.
		assertEquals(10, pullWhilePageTwoLoads(Robolectric.buildActivity(MyExposureActivity.class).setup().get(), "eAdpater", "mListView"));
		// MyAttentionActivity's first tab is checked the same way, with its own field names.
		assertEquals(10, pullWhilePageTwoLoads(Robolectric.buildActivity(MyAttentionActivity.class).setup().get(), "xinAdpter", "lv_sq_attention"));
	}

	/** Without a login (an InformList page's 历史曝光 link opens it unchecked) a pull ends when 没有数据 comes. */
	@Test
	public void myExposurePullEndsOnARefusal() throws Exception {
		// Without a login the first load is refused with a dialog.
		MyExposureActivity e = Robolectric.buildActivity(MyExposureActivity.class).setup().get();
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.cancel(); // back key
		MyListView lv = e.findViewById(R.id.lv_myexposure);
		// Pulls after the dialog is gone.
		pull(lv);
		// A new dialog means the pulled refresh got its reply.
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		// mRefreshing must be false again, so the refresh state ends after a refusal too.
		assertEquals(false, ReflectionHelpers.getField(lv, "mRefreshing"));
	}
}
