/*
 * Walks the 评议 screens starting from the home page's tile: the intro page, PyHomeActivity's
 * department list and search, then window (CKActivity) and staff (RYActivity) lists and their
 * detail screens. Each next screen is built from the intent the previous one started, after
 * checking its class. The service's answers supply the names, codes and counts the assertions
 * expect. Lists are counted without header and footer rows, and paging is driven by tapping the
 * footer or by a synthetic pull-down. Rating never calls the service: after its local checks it
 * only starts an SMS composer intent, which rate() inspects.
 */
package com.renlelix.jz12345.evaluation;

import static com.renlelix.jz12345.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.CKActivity;
import com.renlelix.jz12345.activity.CKInfoActivity;
import com.renlelix.jz12345.activity.PyHomeActivity;
import com.renlelix.jz12345.activity.PyIntroduceActivity;
import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.activity.RYActivity;
import com.renlelix.jz12345.activity.RYInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** 评议: departments, windows, staff and rating by SMS, against the replacement service. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

	@Before
	public void setUp() throws Exception {
		// Starts the service if needed and restores Global.url, which a previous test may have
		// changed.
		TestServer.start();
		// a phone used by touch (Robolectric starts out of touch mode, where the lists select their first row)
		new android.app.Instrumentation().setInTouchMode(true);
	}

	/** The intro page as the home page's 评议 tile opens it, then its button. */
	private PyHomeActivity openHome() throws Exception {
		// main() sets up MainActivity; homeTile() fires the "py" tile and fails unless
		// PyIntroduceActivity was started.
		Intent tile = TestServer.homeTile(TestServer.main().get(), "py", PyIntroduceActivity.class);
		PyIntroduceActivity intro = Robolectric.buildActivity(PyIntroduceActivity.class, tile).setup().get();
		intro.findViewById(R.id.but_introduce).performClick();
		return next(intro, PyHomeActivity.class);
	}

	/** Builds the screen the given one has just started. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if a different screen was started; with nothing started, intent is null and the
		// next line throws.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Rows of a list without its header and footer rows. */
	private static int rows(ListView list) {
		// Returns -1 while there is no adapter, so a wait for a given row count keeps waiting; an
		// adapter of 12 items with one header and one footer gives 10.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void search(PyHomeActivity home, String key, int button) {
		((EditText) home.findViewById(R.id.cheak_py_et)).setText(key);
		// No looper idle is needed: the empty-key check and screen start happen inside the click
		// itself.
		home.findViewById(button).performClick();
	}

	@Test
	public void departmentsAreListedAndOpened() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With the network reported inactive the first load fails, leaving the retry layout shown
		// and a 加载失败 toast.
		network.setDefaultNetworkActive(false);
		PyHomeActivity home = openHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.sx_lay).getVisibility());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		network.setDefaultNetworkActive(true);
		// Tapping retry with the network back hides the retry layout and loads the departments.
		home.findViewById(R.id.sx_tv).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.sx_lay).getVisibility());
		ListView list = home.findViewById(R.id.py_dwList);
		waitUntil(() -> list.getAdapter() != null);
		// The adapter count includes any header or footer rows; the first department is expected
		// at position 1.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("市交通运输局", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.dwName_tv)).getText());

		// An empty key is refused with a toast and starts no screen.
		search(home, "", R.id.cheak_pyry_but);
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// Performs the tap with a null view; the screen must work from the position alone.
		list.performItemClick(null, 1, 0);
		CKActivity windows = next(home, CKActivity.class);
		// The department's window list shows its total record count, 2 here.
		waitUntil(() -> text(windows, R.id.sl_py).equals("共计2 条记录  "));
	}

	@Test
	public void windowsArePagedRefreshedAndOpened() throws Exception {
		PyHomeActivity home = openHome();
		search(home, "窗口", R.id.cheak_pyck_but);
		CKActivity ck = next(home, CKActivity.class);
		ListView list = ck.findViewById(R.id.ck_pyList);
		// The first page shows 10 of the 12 windows.
		waitUntil(() -> rows(list) == 10);
		assertEquals("共计12 条记录  ", text(ck, R.id.sl_py));
		TextView more = ck.findViewById(R.id.more_id);
		assertEquals("查看更多...", more.getText().toString());
		// The footer loads the remaining 2, then reads as the last page.
		more.performClick();
		waitUntil(() -> rows(list) == 12);
		assertEquals("已经是最后一页", more.getText().toString());

		// 400 dp in pixels, so the pull is long enough at any display density.
		float dy = 400 * ck.getResources().getDisplayMetrics().density;
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
		// A tap while the refresh is still loading must start nothing.
		list.performItemClick(null, 1, 0); // a row tapped while the refresh loads opens nothing
		assertNull(shadowOf(ck).getNextStartedActivity());
		// The refresh reloads only the first page, so the count drops back from 12 to 10.
		waitUntil(() -> rows(list) == 10);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10630068W0101", ((TextView) row.findViewById(R.id.ckCode_tv)).getText().toString());
		// The tap carries the row view, unlike the null-view taps elsewhere.
		list.performItemClick(row, 1, 0);
		CKInfoActivity info = next(ck, CKInfoActivity.class);
		waitUntil(() -> text(info, R.id.ck_name_tv).length() > 0);
		assertEquals("不动产登记窗口", text(info, R.id.ck_name_tv));
		assertEquals("0416-2110101", text(info, R.id.ck_phoneTxt_tv));
		assertEquals("市政务服务中心一楼A区", text(info, R.id.ck_adressTxt_tv));
		assertEquals("办理不动产首次登记、转移登记、抵押登记。", text(info, R.id.ck_functionTxt_tv));
		info.findViewById(R.id.ry_but).performClick();
		Intent staff = shadowOf(info).getNextStartedActivity();
		// The staff list is opened with the window code without its leading digit prefix, plus the
		// window's name.
		assertEquals("W0101", staff.getStringExtra("dept2WinCode"));
		assertEquals("不动产登记窗口", staff.getStringExtra("win_Name"));
	}

	@Test
	public void staffArePagedAndOpened() throws Exception {
		PyHomeActivity home = openHome();
		search(home, "窗口", R.id.cheak_pyry_but);
		RYActivity ry = next(home, RYActivity.class);
		ListView list = ry.findViewById(R.id.list_ry);
		// Waits for the first page of staff rows to be shown.
		waitUntil(() -> rows(list) == 12);
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitUntil(() -> rows(list) == 13);

		View tile = adapter.getView(1, null, list);
		assertEquals("刘洋", ((TextView) tile.findViewById(R.id.ryName_tv)).getText().toString());
		// The list row must have a photo loaded, not just a name.
		assertNotNull(((ImageView) tile.findViewById(R.id.ryPhoto_iv)).getDrawable());
		list.performItemClick(tile, 1, 0);
		RYInfoActivity info = next(ry, RYInfoActivity.class);
		waitUntil(() -> text(info, R.id.ry_ryNameTxt_info).length() > 0);
		assertEquals("刘洋", text(info, R.id.ry_ryNameTxt_info));
		assertEquals("男", text(info, R.id.sexTxt_info));
		assertEquals("中共党员", text(info, R.id.attributeTxt_info));
		assertEquals("10630068P010101", text(info, R.id.ry_codeTxt_info));
		assertEquals("不动产登记受理", text(info, R.id.ry_fdutyTxt_info));
		assertEquals("科长", text(info, R.id.ry_rankTxt_info));
		assertEquals("不动产登记窗口", text(info, R.id.ckName_info));
		// The detail screen loads its own copy of the photo.
		assertNotNull(((ImageView) info.findViewById(R.id.ryPhoto_info)).getDrawable());
	}

	/** Refusals, then the SMS composer with 10630068+code and the labelled text. */
	private static void rate(Activity a, int radio, int edit, int ok, String code, String label) {
		// Pressing OK with no rating type chosen is refused first.
		a.findViewById(ok).performClick();
		assertEquals("请选择评议类型", ShadowToast.getTextOfLatestToast());
		a.findViewById(radio).performClick();
		EditText et = a.findViewById(edit);
		// Three refused inputs: blanks only, 9 characters and 101 characters, below and above the
		// 10 to 100 range.
		String[] texts = { "  ", "九个字的评议内容啊", "长".repeat(101) };
		String[] refusals = { "评议内容不能为空", "评议内容为10-100个字", "评议内容为10-100个字" };
		for (int i = 0; i < texts.length; i++) {
			et.setText(texts[i]);
			a.findViewById(ok).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals may have started the composer.
		assertNull(shadowOf(a).getNextStartedActivity());
		et.setText("窗口服务热情周到，值得表扬");
		a.findViewById(ok).performClick();
		// Valid text starts an ACTION_SENDTO intent whose number is the fixed prefix plus the
		// rated code, and whose sms_body is the type label followed by the text.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10630068" + code, sms.getDataString());
		assertEquals(label + "窗口服务热情周到，值得表扬", sms.getStringExtra("sms_body"));
	}

	@Test
	public void windowsAndStaffAreRatedBySms() throws Exception {
		// The detail screen is built straight from its winCode extra, without going through the
		// lists.
		CKInfoActivity ck = Robolectric.buildActivity(CKInfoActivity.class,
				new Intent().putExtra("winCode", "W0701")).setup().get();
		waitUntil(() -> text(ck, R.id.ck_name_tv).length() > 0);
		// The third radio button labels the message 投诉:.
		rate(ck, R.id.ck_radio3, R.id.et_content, R.id.ck_ok_btn, "W0701", "投诉:");
		RYInfoActivity ry = Robolectric.buildActivity(RYInfoActivity.class,
				new Intent().putExtra("index", "P070101")).setup().get();
		waitUntil(() -> text(ry, R.id.ry_ryNameTxt_info).length() > 0);
		// The staff detail takes its code in the "index" extra; the first radio button labels the
		// message 表扬:.
		rate(ry, R.id.radio1_ry, R.id.et_content_ry, R.id.ry_ok_btn, "P070101", "表扬:");
	}
}
