package com.renlelix.jz12345.letters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Letter and action lists, search, a letter's detail, comments and following. */
@RunWith(RobolectricTestRunner.class)
public class ReadLettersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SqImp sq = new SqImp();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void letterListPagesChoosesCategoryRefreshesAndOpens() throws Exception {
		MYSqListActivity a = Robolectric.buildActivity(MYSqListActivity.class, new Intent(ctx, MYSqListActivity.class).putExtra("type", 0)).setup().get();
		TestServer.waitUntil(() -> rows(a, 0) != null);
		ResultInfo all = sq.getXinList(0, 0, "", "0");
		assertEquals(titles(all.getmDataList()), titles(rows(a, 0)));
		TextView more = ReflectionHelpers.getField(a, "moreTextView");
		assertEquals("查看更多...", more.getText().toString());
		more.performClick();
		TestServer.waitUntil(() -> rows(a, 0).size() == Math.min(20, all.getRecordCount()));
		a.findViewById(R.id.main_iv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_class1).performClick(); // 房产物业
		TestServer.waitUntil(() -> rows(a, 1) != null);
		settle();
		assertEquals(titles(sq.getXinList(0, 1, "", "0").getmDataList()), titles(rows(a, 1)));
		new CommunalImp().SendXinCategory("1001", "张三", "", "物业乱收费" + System.nanoTime(), "物业每月多收二十元公摊费。", "", new String[3], 1, "", "");
		List<String> now = titles(sq.getXinList(0, 1, "", "0").getmDataList());
		pull(list(a, 1));
		TestServer.waitUntil(() -> rows(a, 1) != null && titles(rows(a, 1)).equals(now));
		list(a, 1).performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(((Sq) rows(a, 1).get(0)).getXinID(), detail.getStringExtra("index"));
		assertEquals(1, detail.getFlags());
		((EditText) a.findViewById(R.id.editText_search)).setText("电梯");
		a.findViewById(R.id.but_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(1, search.getIntExtra("cateID", -1));
		assertEquals("电梯", search.getStringExtra("str"));
	}

	@Test
	public void classGridShowsCountsAndPicksTheListCategory() throws Exception {
		SqListActivity a = Robolectric.buildActivity(SqListActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(a, 0) != null);
		a.findViewById(R.id.main_iv_right).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		SqClassActivity c = Robolectric.buildActivity(SqClassActivity.class, toClass).setup().get();
		Sq cate = (Sq) sq.getXinCategory().get(6); // 水电气暖
		TestServer.waitUntil(() -> text(c, R.id.num_7).equals("受理：" + cate.getCount()));
		assertEquals("办结：" + cate.getCountFinish(), text(c, R.id.accomplish_7));
		c.findViewById(R.id.rl_class7).performClick();
		assertEquals(20, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(toClass, 20, shadowOf(c).getResultIntent());
		TestServer.waitUntil(() -> rows(a, 7) != null);
		settle();
		assertEquals(titles(sq.getXinList(0, 7, "", "0").getmDataList()), titles(rows(a, 7)));
	}

	@Test
	public void actionListTabsPagesRefreshesAndSearches() throws Exception {
		MYXdListActivity a = Robolectric.buildActivity(MYXdListActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(a, 0) != null);
		RadioGroup tabs = a.findViewById(R.id.tab_content);
		assertEquals("[全部, 诉求, 咨询, 求助, 意见, 建议]", labels(tabs));
		ResultInfo all = sq.getXinDataLX(0, 0, "", "0");
		assertEquals(titles(all.getmDataList()), titles(rows(a, 0)));
		((TextView) ReflectionHelpers.getField(a, "moreTextView")).performClick();
		TestServer.waitUntil(() -> rows(a, 0).size() == Math.min(20, all.getRecordCount()));
		pull(list(a, 0));
		TestServer.waitUntil(() -> rows(a, 0).size() == 10);
		tabs.getChildAt(4).performClick(); // 意见
		TestServer.waitUntil(() -> rows(a, 4) != null);
		assertEquals(titles(sq.getXinDataLX(0, 12, "", "0").getmDataList()), titles(rows(a, 4)));
		a.findViewById(R.id.but_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(1, search.getIntExtra("type", -1));
		assertEquals(12, search.getIntExtra("cateID", -1));
	}

	@Test
	public void searchRefusesEmptyListsPagesAndOpens() throws Exception {
		SqSearchActivity s = search(0, 0, "电梯");
		assertEquals("小区电梯长期故障无人维修", cell(s, 0, R.id.tv_xinTitle_search));
		assertEquals("房产物业", cell(s, 0, R.id.tv_xinCategory_search));
		ListView lv = s.findViewById(R.id.lv_sarch_gv);
		lv.performItemClick(null, 0, 0);
		assertEquals("101", shadowOf(s).getNextStartedActivity().getStringExtra("index"));
		((EditText) s.findViewById(R.id.ev_search_sqsearch)).setText(" ");
		s.findViewById(R.id.but_search_sqsearch).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		SqSearchActivity x = search(1, 0, ""); // from the action list
		ResultInfo all = sq.getXinDataLX(0, 0, "", "0");
		assertEquals(((Sq) all.getmDataList().get(0)).getCategory(), cell(x, 0, R.id.tv_xinCategory_search));
		x.onFooterRefresh(x.findViewById(R.id.search_refresh_view));
		TestServer.waitUntil(() -> ((ListView) x.findViewById(R.id.lv_sarch_gv)).getCount() == Math.min(20, all.getRecordCount()));
		((ListView) x.findViewById(R.id.lv_sarch_gv)).performItemClick(null, 12, 0);
		assertEquals(2, shadowOf(x).getNextStartedActivity().getFlags());
	}

	@Test
	public void letterDetailShowsContentRepliesCommentsAndImages() throws Exception {
		SqLitDetailActivity d = detail("101");
		assertEquals("小区电梯长期故障无人维修", text(d, R.id.title_sqdetail));
		assertEquals("市住房和城乡建设局>物业管理科", ((TextView) d.findViewById(R.id.dept_lay).findViewById(R.id.tv_leve2_deptitem)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.comment_lay_sqdetail).findViewById(R.id.tv_cont_comment_itme)).getText().length() > 0);
		android.widget.LinearLayout images = d.findViewById(R.id.dept_img_lay);
		TestServer.waitUntil(() -> images.getChildCount() == 1);
		images.getChildAt(0).performClick();
		Intent zoom = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getByteArrayExtra("bitmap").length > 0);
	}

	@Test
	public void commentIsCheckedSentAndShown() throws Exception {
		login();
		SqLitDetailActivity d = detail("102");
		d.findViewById(R.id.bt_comment_det).performClick();
		Intent toComment = shadowOf(d).getNextStartedActivityForResult().intent;
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, toComment).setup().get();
		EditText box = c.findViewById(R.id.et_commentNl);
		c.findViewById(R.id.ry_but).performClick();
		assertEquals(ctx.getString(R.string.content_hint), ShadowToast.getTextOfLatestToast());
		box.setText(new String(new char[201]).replace('\0', '长'));
		c.findViewById(R.id.ry_but).performClick();
		assertEquals(ctx.getString(R.string.commentsize), ShadowToast.getTextOfLatestToast());
		String said = "同意，路口确实危险" + System.nanoTime();
		box.setText(said);
		c.findViewById(R.id.ry_but).performClick();
		TestServer.waitUntil(c::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		shadowOf(d).receiveResult(toComment, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		ViewGroup comments = d.findViewById(R.id.comment_lay_sqdetail);
		TestServer.waitUntil(() -> said.equals(cell(comments.getChildAt(comments.getChildCount() - 1), R.id.tv_cont_comment_itme)));
	}

	@Test
	public void followAfterLoginAndUnfollowMoveTheCount() throws Exception {
		SqLitDetailActivity d = detail("103");
		int before = Integer.parseInt(text(d, R.id.gz_sqdetail));
		d.findViewById(R.id.bt_attention_det).performClick();
		Intent toLogin = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		login(); // what UserLoginActivity stores before it answers 29
		shadowOf(d).receiveResult(toLogin, 29, null);
		TestServer.waitUntil(() -> message().startsWith("关注成功"));
		assertEquals("取消关注", text(d, R.id.bt_attention_det));
		assertEquals(String.valueOf(before + 1), text(detail("103"), R.id.gz_sqdetail));
		d.findViewById(R.id.bt_attention_det).performClick();
		TestServer.waitUntil(() -> message().equals("取消成功"));
		assertEquals(String.valueOf(before), text(detail("103"), R.id.gz_sqdetail));
	}

	private void login() {
		ctx.getSharedPreferences("userInfo", 0).edit().putString("userID", "1002").putString("userCode", "JZ1002")
				.putString("userName", "lisi").putString("name", "李四").putString("tel", "13800000002").commit();
	}

	/** As the letter list opens it (MYSqListActivity: index, flags 1, stuats 1). */
	private SqLitDetailActivity detail(String id) throws Exception {
		Intent i = new Intent(ctx, SqLitDetailActivity.class).putExtra("index", id).addFlags(1).putExtra("stuats", 1);
		SqLitDetailActivity d = Robolectric.buildActivity(SqLitDetailActivity.class, i).setup().get();
		TestServer.waitUntil(() -> text(d, R.id.title_sqdetail).length() > 0);
		return d;
	}

	private SqSearchActivity search(int type, int cateID, String str) throws Exception {
		Intent i = new Intent(ctx, SqSearchActivity.class).putExtra("type", type).putExtra("str", str).putExtra("cateID", cateID);
		SqSearchActivity s = Robolectric.buildActivity(SqSearchActivity.class, i).setup().get();
		TestServer.waitUntil(() -> ((ListView) s.findViewById(R.id.lv_sarch_gv)).getCount() > 0);
		return s;
	}

	/** Lets a second reply, if any was asked for, arrive too. */
	private static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, Object> pages(Activity a) {
		return ReflectionHelpers.getField(a, "datalistMap");
	}

	private static ListView list(Activity a, int page) {
		return (ListView) pages(a).get("mListView" + page);
	}

	private static List<?> rows(Activity a, int page) {
		AdapterBase ad = (AdapterBase) pages(a).get("adpter_" + page);
		return ad == null ? null : ad.getList();
	}

	private static List<String> titles(List<?> rows) {
		List<String> t = new ArrayList<>();
		for (Object r : rows) t.add(((Sq) r).getXinTitle());
		return t;
	}

	private static String labels(RadioGroup g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) l.add(((TextView) g.getChildAt(i)).getText().toString());
		return l.toString();
	}

	/** A pull down on a letter list scrolled to its top, as the finger does it. */
	private static void pull(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	private static String cell(Activity s, int row, int id) {
		ListView lv = s.findViewById(R.id.lv_sarch_gv);
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static String cell(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}
}
