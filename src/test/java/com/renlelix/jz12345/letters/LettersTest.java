/*
 * Exercises the letter screens: writing appeals and exposures with photos, a map pick and the
 * device's location; the letter, category and action lists with one page per tab; search; the
 * detail screen with images, comments and following; and load failures. Expected rows come from
 * calling SqImp directly against the same service, so each assertion compares what the screen
 * shows with what the service returns now, not with fixed data. Many checks read or set private
 * fields through ReflectionHelpers ("datalistMap" entries, "moreTextView", "view", "handler",
 * "runing", "photoArray"), so renaming those fields breaks these tests. Some tests point
 * Global.url at an address where nothing answers and must call TestServer.start() to restore it.
 */
package com.renlelix.jz12345.letters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renlelix.jz12345.TestServer.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.busses.*;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: write, list, search, read, comment on and follow letters, against the replacement service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LettersTest {
	/**
	 * The application context, used for the "userInfo" preferences, system services and string
	 * resources.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A client of the same service, used to compute the rows each screen is expected to show.
	 */
	private final SqImp sq = new SqImp();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a phone used by a finger
	}

	@Test
	public void writeLetter() throws Exception {
		// Writing a letter needs a logged-in user; login() stores account 1002 without a phone
		// prompt being involved.
		login();
		Location fix = new Location("gps");
		fix.setLatitude(41.12);
		fix.setLongitude(121.13);
		// The last known GPS fix is what the form reverse-geocodes into its address field on open.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
		// as MainActivity's 我要投诉 opens it
		SYRelaeaseAppealActivity a = open(SYRelaeaseAppealActivity.class, new Intent().putExtra("releaseType", 3).setFlags(3));
		EditText address = a.findViewById(R.id.ev_address_appeal);
		waitUntil(() -> address.length() > 0); // its own location, reverse geocoded
		assertEquals("诉求", text(a, R.id.title_tv));
		a.findViewById(R.id.ry_but).performClick();
		// The notes button opens a screen titled 写信须知.
		assertEquals("写信须知", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
		// A 1280x960 gallery picture ends up as a 640-pixel-wide thumbnail.
		ImageView thumb = takePhoto(a).getChildAt(0).findViewById(R.id.iv_photo_item);
		assertEquals(640, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		ImageView shot = cameraPhoto(a).getChildAt(1).findViewById(R.id.iv_photo_item);
		assertEquals(640, ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth()); // 1600x1200 sampled to 800, then scaled

		a.findViewById(R.id.but_map_appeal1).performClick();
		// The map is started for a result; its answer is delivered by hand below.
		Intent toMap = shadowOf(a).getNextStartedActivityForResult().intent;
		MyLocationActivity map = open(MyLocationActivity.class, toMap);
		map.findViewById(R.id.bMap).performClick();
		// Lets the pick's posted work finish before the map's back button returns the result.
		ShadowLooper.idleMainLooper();
		map.findViewById(R.id.black_title).performClick();
		Intent place = shadowOf(map).getResultIntent();
		// The two activities are built separately, so the map's result is handed over by hand.
		shadowOf(a).receiveResult(toMap, shadowOf(map).getResultCode(), place);
		assertEquals(place.getStringExtra("address"), address.getText().toString());
		// latitudeStr holds the map's value as a string; 41.12 must come back exactly.
		assertEquals(41.12, Double.parseDouble(ReflectionHelpers.getField(a, "latitudeStr")), 1e-9); // the map's pick, unrounded

		// A suffix from nanoTime mod 10000, e.g. "路灯坏了1234", makes the title findable in the
		// service's lists below.
		String title = "路灯坏了" + System.nanoTime() % 10000;
		type(a, R.id.title_appeal, title);
		type(a, R.id.content_appeal, "路灯坏了半个月。");
		a.findViewById(R.id.but_submit_appeal).performClick();
		assertTrue(message().contains("本次投诉的处理效果")); // no phone: asked first
		// Confirming that question sends the letter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> message().contains("您的信件编号"));
		assertEquals("其他", ((Sq) sq.getXinList(0, 0, title, "0").getmDataList().get(0)).getCategory()); // the subject, as SendXin gives it
		assertEquals("诉求", ((Sq) sq.getXinDataLX(0, 1, title, "0").getmDataList().get(0)).getCategory()); // the type sent
	}

	@Test
	public void tooLongTitleIsRefused() {
		SYRelaeaseAppealActivity a = open(SYRelaeaseAppealActivity.class, new Intent().putExtra("releaseType", 1));
		// 21 characters, one over what the form accepts, refused before any request.
		type(a, R.id.title_appeal, "一二三四五六七八九十一二三四五六七八九十一");
		a.findViewById(R.id.but_submit_appeal).performClick();
		assertEquals(ctx.getString(R.string.themesize), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeExposure() throws Exception {
		login();
		RelaeaseAppealActivity a = open(RelaeaseAppealActivity.class, new Intent().addFlags(2)); // HomeActivity's 我要曝光
		assertEquals("发布曝光", text(a, R.id.title_tv));
		type(a, R.id.title_appeal, "路边井盖缺失");
		type(a, R.id.content_appeal, "松山新区某路段井盖缺失已有一周，夜间行人车辆都很危险。");
		a.findViewById(R.id.but_submit_appeal).performClick();
		// An exposure must have at least one picture.
		assertEquals("请添加要曝光的图片", ShadowToast.getTextOfLatestToast());
		cameraPhoto(a); // the camera branch, as in 写信
		a.findViewById(R.id.but_submit_appeal).performClick();
		// The success dialog includes the theme_sq_hint text.
		waitUntil(() -> message().contains(ctx.getString(R.string.theme_sq_hint)));
	}

	@Test
	public void letterList() throws Exception {
		MYSqListActivity a = open(MYSqListActivity.class, new Intent().putExtra("type", 0));
		// Page 0 (全部) exists once its adapter has been created by the first reply.
		waitUntil(() -> rows(a, 0) != null);
		// Page 0 of category 0 from the service, the same request the screen's first load makes.
		ResultInfo all = sq.getXinList(0, 0, "", "0");
		assertEquals(titles(all.getmDataList()), titles(rows(a, 0)));
		// The footer's "more" view, read from the private moreTextView field.
		TextView more = ReflectionHelpers.getField(a, "moreTextView");
		more.performClick();
		// After "more" the list holds the first 20 rows, or every row if there are fewer.
		waitUntil(() -> rows(a, 0).size() == Math.min(20, all.getRecordCount()));
		// The footer text depends on whether the service has rows beyond 20.
		assertEquals(all.getRecordCount() > 20 ? "查看更多..." : "已经是最后一页", more.getText().toString());
		a.findViewById(R.id.main_iv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_class1).performClick(); // 房产物业
		// settle waits for the first reply and then a little longer, in case a second reply
		// changes the rows.
		settle(() -> rows(a, 1) != null);
		assertEquals(titles(sq.getXinList(0, 1, "", "0").getmDataList()), titles(rows(a, 1)));
		// A new letter in category 1 from account 1002 makes the service's list differ from what
		// the screen shows.
		new CommunalImp().SendXinCategory("1002", "李四", "", "物业乱收费" + System.nanoTime(), "多收公摊费", "", new String[3], 1, "", "");
		List<String> now = titles(sq.getXinList(0, 1, "", "0").getmDataList());
		// Pulling down must reload page 1 and show the service's current rows.
		pull(list(a, 1));
		waitUntil(() -> rows(a, 1) != null && titles(rows(a, 1)).equals(now));
		// Position 1 is the first row after the list's header.
		list(a, 1).performItemClick(null, 1, 0);
		// The detail screen receives the row's XinID as "index".
		assertEquals(((Sq) rows(a, 1).get(0)).getXinID(), shadowOf(a).getNextStartedActivity().getStringExtra("index"));
		type(a, R.id.editText_search, "电梯");
		a.findViewById(R.id.but_search).performClick();
		// Searching from the 房产物业 filter passes its category id 1 to the search screen.
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("cateID", -1));
	}

	@Test
	public void classGridAndList() throws Exception {
		SqListActivity a = open(SqListActivity.class, new Intent());
		waitUntil(() -> rows(a, 0) != null);
		a.findViewById(R.id.main_iv_right).performClick();
		// The category grid is opened for a result; the chosen category comes back through
		// receiveResult.
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		SqClassActivity c = open(SqClassActivity.class, toClass);
		Sq cate = (Sq) sq.getXinCategory().get(6); // 水电气暖
		// Category index 6 fills the seventh cell; the wait ends once its accepted count is shown.
		waitUntil(() -> text(c, R.id.num_7).equals("受理：" + cate.getCount()));
		assertEquals("办结：" + cate.getCountFinish(), text(c, R.id.accomplish_7));
		c.findViewById(R.id.rl_class7).performClick();
		// Hands the grid's answer back to the list, which then loads page 7.
		shadowOf(a).receiveResult(toClass, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		settle(() -> rows(a, 7) != null);
		assertEquals(titles(sq.getXinList(0, 7, "", "0").getmDataList()), titles(rows(a, 7)));
	}

	@Test
	public void actionList() throws Exception {
		MYXdListActivity a = open(MYXdListActivity.class, new Intent());
		waitUntil(() -> rows(a, 0) != null);
		RadioGroup tabs = a.findViewById(R.id.tab_content);
		// One tab for 全部 plus one per listed type: 6 children.
		assertEquals(6, tabs.getChildCount()); // 全部 and the 5 listed types
		ResultInfo all = sq.getXinDataLX(0, 0, "", "0");
		assertEquals(titles(all.getmDataList()), titles(rows(a, 0)));
		((TextView) ReflectionHelpers.getField(a, "moreTextView")).performClick();
		waitUntil(() -> rows(a, 0).size() == Math.min(20, all.getRecordCount()));
		tabs.getChildAt(4).performClick();
		// The fifth tab is labelled 意见.
		assertEquals("意见", ((TextView) tabs.getChildAt(4)).getText().toString());
		waitUntil(() -> rows(a, 4) != null);
		pull(list(a, 4));
		// 意见 is category 12 on the service, so page 4 must show category 12's rows.
		List<String> ideas = titles(sq.getXinDataLX(0, 12, "", "0").getmDataList());
		waitUntil(() -> rows(a, 4) != null && titles(rows(a, 4)).equals(ideas));
		a.findViewById(R.id.but_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The search screen gets type 1 and the current tab's category, 12.
		assertEquals(1, search.getIntExtra("type", -1));
		assertEquals(12, search.getIntExtra("cateID", -1));
	}

	@Test
	public void search() throws Exception {
		SqSearchActivity s = search(0, 0, "电梯");
		assertEquals("小区电梯长期故障无人维修", cell(s, 0, R.id.tv_xinTitle_search));
		assertEquals("房产物业", cell(s, 0, R.id.tv_xinCategory_search));
		((ListView) s.findViewById(R.id.lv_sarch_gv)).performItemClick(null, 0, 0);
		assertEquals("101", shadowOf(s).getNextStartedActivity().getStringExtra("index"));
		// A key of only a space counts as empty and is refused.
		type(s, R.id.ev_search_sqsearch, " ");
		s.findViewById(R.id.but_search_sqsearch).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		// Type 1 with an empty key lists every action, like the 全部 tab.
		SqSearchActivity x = search(1, 0, ""); // from the action list's 全部 tab
		ResultInfo all = sq.getXinDataLX(0, 0, "", "0");
		assertEquals(((Sq) all.getmDataList().get(0)).getCategory(), cell(x, 0, R.id.tv_xinCategory_search));
		// The pull-up handler is called directly to load the next page.
		x.onFooterRefresh(x.findViewById(R.id.search_refresh_view)); // pulled up
		ListView lv = x.findViewById(R.id.lv_sarch_gv);
		// After one more page the list holds 20 rows, or all of them if there are fewer.
		waitUntil(() -> lv.getCount() == Math.min(20, all.getRecordCount()));
		lv.performItemClick(null, 12, 0);
		// A row from this list opens the detail with flags 2.
		assertEquals(2, shadowOf(x).getNextStartedActivity().getFlags());
		SqSearchActivity y = search(1, 12, ""); // its 意见 tab
		type(y, R.id.ev_search_sqsearch, "垃圾");
		y.findViewById(R.id.but_search_sqsearch).performClick();
		// Within category 12, "垃圾" matches exactly one letter.
		waitUntil(() -> ((ListView) y.findViewById(R.id.lv_sarch_gv)).getCount() == 1);
		assertEquals("小凌河沿岸垃圾清理不及时", cell(y, 0, R.id.tv_xinTitle_search));
	}

	@Test
	public void readLetter() throws Exception {
		SqLitDetailActivity d = detail("101");
		assertEquals("小区电梯长期故障无人维修", text(d, R.id.title_sqdetail));
		assertEquals("市住房和城乡建设局>物业管理科", text(d, R.id.tv_leve2_deptitem));
		assertTrue(text(d, R.id.tv_cont_comment_itme).length() > 0);
		LinearLayout images = d.findViewById(R.id.dept_img_lay);
		// The letter's single image is loaded in the background.
		waitUntil(() -> images.getChildCount() == 1);
		images.getChildAt(0).performClick();
		// Tapping the image starts a zoom screen with the picture as a non-empty byte array.
		assertTrue(shadowOf(d).getNextStartedActivity().getByteArrayExtra("bitmap").length > 0); // ImageZoomActivity
	}

	@Test
	public void comment() throws Exception {
		login();
		SqLitDetailActivity d = detail("102");
		// The comment screen is started for a result, so the detail can reload when it returns.
		d.findViewById(R.id.bt_comment_det).performClick();
		Intent toComment = shadowOf(d).getNextStartedActivityForResult().intent;
		CommentActivity c = open(CommentActivity.class, toComment);
		EditText box = c.findViewById(R.id.et_commentNl);
		// An empty comment is refused with the content_hint text.
		c.findViewById(R.id.ry_but).performClick();
		assertEquals(ctx.getString(R.string.content_hint), ShadowToast.getTextOfLatestToast());
		// 201 characters of 长 exceed the comment limit and are refused with the commentsize text.
		box.setText(new String(new char[201]).replace('\0', '长'));
		c.findViewById(R.id.ry_but).performClick();
		assertEquals(ctx.getString(R.string.commentsize), ShadowToast.getTextOfLatestToast());
		// nanoTime makes the comment unique, so the last comment shown can only match this one.
		String said = "同意" + System.nanoTime();
		box.setText(said);
		c.findViewById(R.id.ry_but).performClick();
		// The comment screen finishes once the service accepts the comment.
		waitUntil(c::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Returning the result makes the detail reload, and the new comment must then be last in
		// the list.
		shadowOf(d).receiveResult(toComment, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		ViewGroup comments = d.findViewById(R.id.comment_lay_sqdetail);
		waitUntil(() -> said.equals(((TextView) comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.tv_cont_comment_itme)).getText().toString()));
	}

	@Test
	public void followAndUnfollow() throws Exception {
		SqLitDetailActivity d = detail("103");
		// Follower count before following, as the screen shows it.
		int before = Integer.parseInt(text(d, R.id.gz_sqdetail));
		d.findViewById(R.id.bt_attention_det).performClick();
		// Without a login, following opens the login screen for a result with flags 7.
		Intent toLogin = shadowOf(d).getNextStartedActivityForResult().intent; // UserLoginActivity
		assertEquals(7, toLogin.getFlags());
		login(); // what UserLoginActivity stores before it answers 29
		shadowOf(d).receiveResult(toLogin, 29, null);
		// With the login in place the detail retries the follow by itself.
		waitUntil(() -> message().startsWith("关注成功"));
		assertEquals("取消关注", text(d, R.id.bt_attention_det));
		// A fresh detail screen reads the count from the service, which must have gone up by one.
		assertEquals(String.valueOf(before + 1), text(detail("103"), R.id.gz_sqdetail));
		d.findViewById(R.id.bt_attention_det).performClick();
		// The second press unfollows, and the service's count returns to where it was.
		waitUntil(() -> message().equals("取消成功"));
		assertEquals(String.valueOf(before), text(detail("103"), R.id.gz_sqdetail));
	}

	@Test
	public void detailStarsAndReloadAfterAFailedLoad() throws Exception {
		// The star bar shows 4 stars for a letter rated 8 of 10, i.e. 8/2 = 4.
		assertEquals(4f, ((RatingBar) detail("101").findViewById(R.id.tv_star_deptitem)).getRating(), 0f); // rated 8 of 10
		com.renlelix.jz12345.common.Global.url = "http://127.0.0.1:1"; // no network
		SqLitDetailActivity d;
		try {
			// Same extras as detail(), but without its wait: this load is expected to fail.
			d = open(SqLitDetailActivity.class, new Intent().putExtra("index", "104").addFlags(1));
			waitUntil(() -> message().equals("网络连接失败"));
		} finally {
			// In finally, so Global.url is restored even when the wait above times out.
			TestServer.start();
		}
		d.findViewById(R.id.bt_comment_det).performClick(); // a comment comes back: reload
		// Result code 20 with the letter's xinID makes the detail load again, and with the service
		// back it now succeeds.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, 20, new Intent().putExtra("xinID", "104"));
		waitUntil(() -> text(d, R.id.title_sqdetail).equals("家中暖气不热"));
	}

	@Test
	public void classGridWithFewerCategories() throws Exception {
		SqClassActivity c = open(SqClassActivity.class, new Intent());
		// Waits until the grid's own load has finished, so it can't overwrite the list set below.
		waitUntil(() -> !ReflectionHelpers.<Boolean>getField(c, "runing"));
		// Only the first 15 categories, so the reply lacks 其他.
		ReflectionHelpers.setField(c, "mlist", new ArrayList<>(sq.getXinCategory().subList(0, 15)));
		// Message 500 runs the handler's path for a category reply on the shortened list.
		ReflectionHelpers.<Handler>getField(c, "handler").handleMessage(Message.obtain(null, 500)); // a reply without 其他
		// The first cell must still be filled correctly when a category is missing.
		assertEquals("房产物业", text(c, R.id.cateID_1));
	}

	@Test
	public void listPagesKeepTheirOwnRows() throws Exception {
		// Opening on type 7 loads both page 0 and page 7.
		SqListActivity a = open(SqListActivity.class, new Intent().putExtra("type", 7)); // opened on 水电气暖
		settle(() -> rows(a, 0) != null && rows(a, 7) != null);
		assertEquals(titles(sq.getXinList(0, 0, "", "0").getmDataList()), titles(rows(a, 0)));
		assertEquals(titles(sq.getXinList(0, 7, "", "0").getmDataList()), titles(rows(a, 7)));
		ViewPager pager = a.findViewById(R.id.vPager);
		// Page 8's request is sent, then the pager goes back to 7 before its reply arrives.
		pager.setCurrentItem(8); // and back before 城建环保's reply
		pager.setCurrentItem(7);
		// The late reply for page 8 must fill page 8 only.
		settle(() -> rows(a, 8) != null);
		// A tap on page 7 must still use page 7's rows, not page 8's.
		list(a, 7).performItemClick(null, 1, 0);
		assertEquals(((Sq) rows(a, 7).get(0)).getXinID(), shadowOf(a).getNextStartedActivity().getStringExtra("index"));
		// footer0 is page 0's footer; its "more" is checked across tab switches.
		tabsThenMore(a, (TextView) ((View) page(a, "footer0")).findViewById(R.id.more_id), Math.min(20, sq.getXinList(0, 0, "", "0").getRecordCount()));
	}

	@Test
	public void listPagesKeepTheirOwnFooter() throws Exception {
		SqListActivity a = open(SqListActivity.class, new Intent());
		waitUntil(() -> rows(a, 0) != null);
		ViewPager pager = a.findViewById(R.id.vPager);
		pager.setCurrentItem(1); // 房产物业: all on one page, so its footer goes
		pager.setCurrentItem(0); // back before its reply
		settle(() -> rows(a, 1) != null);
		// The shared footer, held in the private field "view".
		View footer = ReflectionHelpers.getField(a, "view");
		assertEquals(View.VISIBLE, footer.getVisibility()); // 全部's 查看更多 is still there
		for (int i = 0; i < list(a, 1).getChildCount(); i++) {
			// Page 1 fits on one page, so the footer must not have been moved into its list.
			assertTrue(footer != list(a, 1).getChildAt(i)); // and in 全部's list only
		}
		Handler h = ReflectionHelpers.getField(a, "handler");
		// Page 1 of category 0, fed to the handler as if 查看更多 had been answered.
		ResultInfo next = sq.getXinList(1, 0, "", "0");
		h.handleMessage(Message.obtain(h, 100, next)); // 查看更多's reply
		// After that reply the footer stays only if the service has more rows than are now shown.
		assertEquals(next.getRecordCount() > rows(a, 0).size() ? View.VISIBLE : View.GONE, footer.getVisibility());
		ResultInfo noList = new ResultInfo();
		// Status 1 without any rows.
		noList.setRespStatus(1);
		h.handleMessage(Message.obtain(h, 100, noList)); // a reply without rows
		pull(list(a, 0));
		// A pull-down refresh brings page 0 back to its first 10 rows.
		waitUntil(() -> rows(a, 0) != null && rows(a, 0).size() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility()); // a refresh brings it back
	}

	@Test
	public void searchRowTappedWhileSearching() throws Exception {
		SqSearchActivity s = search(0, 0, "电梯");
		s.findViewById(R.id.but_search_sqsearch).performClick(); // the old rows stay until the reply
		((ListView) s.findViewById(R.id.lv_sarch_gv)).performItemClick(null, 0, 0);
		assertEquals("101", shadowOf(s).getNextStartedActivity().getStringExtra("index"));
		waitUntil(() -> ReflectionHelpers.getField(s, "mAdpter") != null); // the reply, before the next test
	}

	/** Issue 27: each tab of the letter list keeps its own rows, pages and footer. */
	@Test
	public void letterListTabsKeepTheirPages() throws Exception {
		// Type 2 opens the list on its 交通 tab.
		MYSqListActivity a = open(MYSqListActivity.class, new Intent().putExtra("type", 2)); // 交通
		waitUntil(() -> rows(a, 2) != null);
		// The 交通 page must show category 2's rows from the service.
		assertEquals(titles(sq.getXinList(0, 2, "", "0").getmDataList()), titles(rows(a, 2)));
		tabsThenMore(a, (TextView) ReflectionHelpers.getField(a, "moreTextView"), Math.min(20, sq.getXinList(0, 0, "", "0").getRecordCount()));
		// Result code 20 with flags 3 switches to tab 3, which has not been loaded yet.
		shadowOf(a).callOnActivityResult(0, 20, new Intent().setFlags(3)); // 食品药品, not loaded yet
		// Tab 3 must load on that switch and show category 3's rows.
		settle(() -> rows(a, 3) != null);
		assertEquals(titles(sq.getXinList(0, 3, "", "0").getmDataList()), titles(rows(a, 3)));
		((RadioGroup) a.findViewById(R.id.tab_content)).getChildAt(2).performClick(); // the page next to it
		// The shared footer follows the current page, so after the switch its parent must be page
		// 2's list.
		waitUntil(() -> ((View) ReflectionHelpers.getField(a, "view")).getParent() == list(a, 2));
	}

	/** Issue 27: the same for the action list; a failed load can be pulled or loaded again, and search works without types. */
	@Test
	public void actionListTabsAndFailures() throws Exception {
		Global.url = "http://127.0.0.1:1"; // nothing answers
		MYXdListActivity x = open(MYXdListActivity.class, new Intent());
		// Without any types from the service, search covers all categories: cateID 0.
		x.findViewById(R.id.but_search).performClick(); // no types came: all of them
		assertEquals(0, shadowOf(x).getNextStartedActivity().getIntExtra("cateID", -1));
		// Restores Global.url so the next screen loads normally.
		TestServer.start();
		MYXdListActivity a = open(MYXdListActivity.class, new Intent());
		waitUntil(() -> rows(a, 0) != null);
		RadioGroup tabs = a.findViewById(R.id.tab_content);
		tabs.getChildAt(4).performClick();
		waitUntil(() -> rows(a, 4) != null);
		tabs.getChildAt(5).performClick();
		waitUntil(() -> rows(a, 5) != null);
		tabs.getChildAt(4).performClick(); // 意见 and 建议, short lists side by side
		// The footer must end up in 意见's list after going back from 建议.
		waitUntil(() -> ((View) ReflectionHelpers.getField(a, "view")).getParent() == list(a, 4));
		TextView more = ReflectionHelpers.getField(a, "moreTextView");
		tabsThenMore(a, more, Math.min(20, sq.getXinDataLX(0, 0, "", "0").getRecordCount()));
		// Points Global.url at the unreachable address again, so the refresh below fails.
		Global.url = "http://127.0.0.1:1";
		pull(list(a, 0)); // a refresh that fails
		waitUntil(() -> "点击加载".equals(more.getText().toString()));
		// The list must no longer be refreshing, so it can be pulled again.
		assertEquals(false, ReflectionHelpers.getField(list(a, 0), "mRefreshing"));
		TestServer.start();
		more.performClick();
		// With the service back, the footer's 点击加载 reloads page 0.
		waitUntil(() -> rows(a, 0) != null);
		assertEquals(titles(sq.getXinDataLX(0, 0, "", "0").getmDataList()), titles(rows(a, 0)));
	}

	/** Tab 0 loads its next page after tab 1 loaded, and not again after another visit to tab 1. */
	private static void tabsThenMore(Activity a, TextView more, int all) throws Exception {
		RadioGroup tabs = a.findViewById(R.id.tab_content);
		// Visits 0, 1 and back to 0, waiting until each tab's rows have loaded.
		for (int tab : new int[] {0, 1, 0}) {
			tabs.getChildAt(tab).performClick();
			waitUntil(() -> rows(a, tab) != null);
		}
		// The footer loads page 0's second page, up to all rows (20 or fewer).
		more.performClick();
		waitUntil(() -> rows(a, 0).size() == all);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		// After another visit to tab 1, pressing "more" again must not add rows: with 25 on the
		// service and all 20, the list must stay at 20.
		more.performClick();
		// Waits briefly in case a second reply would still change the rows.
		settle(() -> true);
		assertEquals(all, rows(a, 0).size());
	}

	@Test
	public void resendAfterDeletingAPhoto() throws Exception {
		login();
		for (Activity a : new Activity[] {open(SYRelaeaseAppealActivity.class, new Intent().putExtra("releaseType", 3)), open(RelaeaseAppealActivity.class, new Intent().addFlags(2))}) {
			for (int n = 0; n < 2; n++) {
				// Two small bitmaps go in through startPhotoZoom, as if picked; that method is
				// private, hence the reflection.
				ReflectionHelpers.callInstanceMethod(a, "startPhotoZoom", ReflectionHelpers.ClassParameter.from(Bitmap.class, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
			}
			type(a, R.id.title_appeal, "街头有人办假证"); // the service refuses it
			type(a, R.id.content_appeal, "松山新区某路段有人在街头拉客办假证，已有一周。");
			type(a, R.id.et_tel_appeal, "13800000002");
			a.findViewById(R.id.but_submit_appeal).performClick();
			// runing turns false once the refused send has finished.
			waitUntil(() -> !(Boolean) ReflectionHelpers.getField(a, "runing"));
			((LinearLayout) a.findViewById(R.id.ly_photo_appeal)).getChildAt(0).findViewById(R.id.bt_delete_item).performClick();
			a.findViewById(R.id.but_submit_appeal).performClick();
			waitUntil(() -> !(Boolean) ReflectionHelpers.getField(a, "runing"));
			// With one photo left, the second slot of photoArray must be null after the resend.
			assertEquals(null, ((String[]) ReflectionHelpers.getField(a, "photoArray"))[1]); // the deleted photo is not sent
		}
	}

	@Test
	public void pickWithoutPathOrNotAnImage() throws Exception {
		for (Activity a : new Activity[] {open(SYRelaeaseAppealActivity.class, new Intent().putExtra("releaseType", 3)), open(RelaeaseAppealActivity.class, new Intent().addFlags(2))}) {
			// One URI whose cursor has no _data column, and one whose cursor has no row.
			Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A8"), empty = Uri.parse("content://media/external/images/media/9");
			shadowOf(a.getContentResolver()).setCursor(doc, rows("_id", null)); // no file path column
			shadowOf(a.getContentResolver()).setCursor(empty, rows("_data", null)); // no row
			for (Uri u : new Uri[] {doc, empty}) {
				// Clears earlier toasts so a toast from a previous pick can't make the assertion
				// pass.
				ShadowToast.reset();
				picked(a, u);
				assertEquals("请到图片库选择图片文件", ShadowToast.getTextOfLatestToast());
			}
			Uri text = Uri.parse("content://com.android.gallery3d.provider/image/10");
			shadowOf(a.getContentResolver()).setCursor(text, rows("_data", "/sdcard/DCIM/10.txt"));
			// The path looks usable, but the bytes don't decode as an image.
			shadowOf(a.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("not a picture".getBytes()));
			picked(a, text);
			// Nothing is added to the strip for the undecodable file.
			assertEquals(1, ((LinearLayout) a.findViewById(R.id.ly_photo_appeal)).getChildCount()); // only the add tile
		}
	}

	@Test
	public void addPhotoTileBeforeAnyField() {
		SYRelaeaseAppealActivity a = open(SYRelaeaseAppealActivity.class, new Intent().putExtra("releaseType", 3));
		// The photo menu appears after a short delay, so the looper runs 100 ms ahead first.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the photo menu pops up by itself
		// Cancels the menu that popped up by itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_cancelphoto_menu).performClick();
		((LinearLayout) a.findViewById(R.id.ly_photo_appeal)).getChildAt(0).findViewById(R.id.iv_photo_item).performClick(); // no field has focus
		// The add tile must open the menu again even with no field focused.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** A provider's answer with one column and, unless value is null, one row. */
	private static BaseCursor rows(String column, String value) {
		// One-column MatrixCursor; a null value leaves it without any row.
		android.database.MatrixCursor m = new android.database.MatrixCursor(new String[] {column});
		if (value != null) m.addRow(new Object[] {value});
		// BaseCursor overridden only for the calls the forms make on a picked image's cursor.
		return new BaseCursor() {
			@Override public int getColumnIndex(String c) { return m.getColumnIndex(c); }
			@Override public int getColumnIndexOrThrow(String c) { return m.getColumnIndexOrThrow(c); }
			@Override public boolean moveToFirst() { return m.moveToFirst(); }
			@Override public String getString(int i) { return m.getString(i); }
		};
	}

	/** The gallery's answer to the photo menu's 相册. */
	private static void picked(Activity a, Uri uri) {
		// onActivityResult is protected, so it is called through reflection with request code 0
		// and RESULT_OK.
		ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(uri)));
	}

	private void login() {
		// Account 1002 with a phone number; committed synchronously so screens opened next see it.
		ctx.getSharedPreferences("userInfo", 0).edit().putString("userID", "1002").putString("userCode", "JZ1002")
				.putString("userName", "lisi").putString("name", "李四").putString("tel", "13800000002").commit();
	}

	/** The photo menu pops up by itself; a 1280x960 picture comes back the way the gallery hands it. */
	private LinearLayout takePhoto(Activity a) throws Exception {
		Uri pic = Uri.parse("content://com.android.gallery3d.provider/image/7");
		// The content resolver answers with a file path for this URI.
		shadowOf(a.getContentResolver()).setCursor(pic, rows("_data", "/sdcard/DCIM/7.jpg"));
		Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		// A single-colour 1280x960 picture, compressed to JPEG, is what the resolver returns as
		// the image's content.
		picture.eraseColor(0xFF5A8CC8);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(a.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(jpeg.toByteArray()));
		// Lets the photo menu pop up on its own before its album button is pressed.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_album_menu).performClick();
		// The gallery's result is delivered to the activity that asked for it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(pic));
		LinearLayout strip = a.findViewById(R.id.ly_photo_appeal);
		assertEquals(2, strip.getChildCount()); // the picture and the add tile
		return strip;
	}

	/** The add tile's 拍照: the camera writes a 1600x1200 JPEG to the form's EXTRA_OUTPUT file. */
	private LinearLayout cameraPhoto(Activity a) throws Exception {
		LinearLayout strip = a.findViewById(R.id.ly_photo_appeal);
		int before = strip.getChildCount();
		// With mounted external storage the form takes the camera branch that writes to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its SD card in
		// Registers MediaScanner under MediaStore's authority, so the form's call to that provider
		// gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The strip's last child is the add tile.
		strip.getChildAt(before - 1).findViewById(R.id.iv_photo_item).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_photo_menu).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFC85A5A);
		// Writes the picture to the file the form named in EXTRA_OUTPUT, as the camera would.
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera returns no data; the form must read the file it named.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo is added next to the add tile.
		assertEquals(before + 1, strip.getChildCount());
		return strip;
	}

	/** The device's media scanner, as far as starting the camera asks it: a file it has not scanned keeps its file Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with the path's file Uri under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * The remaining provider operations do nothing and return null or 0.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** As the letter list opens it (index, flags 1, stuats 1). */
	private SqLitDetailActivity detail(String id) throws Exception {
		Intent i = new Intent().putExtra("index", id).addFlags(1).putExtra("stuats", 1);
		SqLitDetailActivity d = open(SqLitDetailActivity.class, i);
		// The title appears once the letter has loaded from the service.
		waitUntil(() -> text(d, R.id.title_sqdetail).length() > 0);
		return d;
	}

	private SqSearchActivity search(int type, int cateID, String str) throws Exception {
		Intent i = new Intent().putExtra("type", type).putExtra("str", str).putExtra("cateID", cateID);
		SqSearchActivity s = open(SqSearchActivity.class, i);
		// Waits until at least one result row is shown.
		waitUntil(() -> ((ListView) s.findViewById(R.id.lv_sarch_gv)).getCount() > 0);
		return s;
	}

	/** Waits for a reply, and a little longer for a second one if one was asked for. */
	private static void settle(Callable<Boolean> replied) throws Exception {
		// The first reply is awaited, then 300 ms and an idle let a second reply, if any, be
		// applied before the checks.
		waitUntil(replied);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	private static Object page(Activity a, String key) {
		// The activity keeps each page's list, adapter and footer in datalistMap under string
		// keys.
		return ((Map<?, ?>) ReflectionHelpers.getField(a, "datalistMap")).get(key);
	}

	private static ListView list(Activity a, int page) {
		return (ListView) page(a, "mListView" + page);
	}

	private static List<?> rows(Activity a, int page) {
		// Null until that page's adapter has been created by its first reply.
		AdapterBase ad = (AdapterBase) page(a, "adpter_" + page);
		return ad == null ? null : ad.getList();
	}

	private static List<String> titles(List<?> rows) {
		// Rows are compared by title, in order.
		return rows.stream().map(r -> ((Sq) r).getXinTitle()).collect(java.util.stream.Collectors.toList());
	}

	/** A pull down on a letter list, as the finger does it. */
	private static void pull(ListView list) {
		// A finger at x 10 drags down 400 pixels, then lifts.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	private static String cell(Activity s, int row, int id) {
		ListView lv = s.findViewById(R.id.lv_sarch_gv);
		// Builds the row's view from the adapter, whether or not it is on screen.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setClass makes even a bare new Intent() name the screen being built.
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Unlike a check on isShowing, a dialog that has already been dismissed still counts here.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}
}
