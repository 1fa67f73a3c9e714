/*
 * Drives the lookup screens of the services grid under Robolectric against the test server, which
 * setUp starts before every test. Each test either reaches a form through fromGrid or builds a
 * result screen directly with screen and open, fills fields with type, presses buttons through
 * next or click, and waits with TestServer.waitUntil until the asynchronous answer has reached the
 * views. It then compares several fields at once as one pipe-joined string from texts. Started
 * activities are read from Robolectric's queue of started intents, and dialogs and toasts from the
 * latest-shown shadows, so each step depends on the one before it having queued exactly one
 * activity or dialog.
 */
package com.renlelix.jz12345.lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lookups of the services grid, reached from the home page, against the replacement service (stubs/server/seed.txt). */
@RunWith(RobolectricTestRunner.class)
public class LookupsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each lookup has a live server to answer it.
		TestServer.start();
	}

	@Test
	public void vehicleViolationsAreListed() throws Exception {
		Activity form = fromGrid(0);
		// Pressed with both fields empty, the button must refuse with the toast and start nothing;
		// the second press, with only one field filled, must do the same.
		click(form, R.id.sub_but);
		refused(form);
		type(form, R.id.num_et, "12345");
		click(form, R.id.sub_but);
		refused(form);
		type(form, R.id.sb_et, "123456");
		ListView list = next(form, R.id.sub_but).findViewById(R.id.list_traffic);
		// The adapter is set only once the server answer is parsed, so reading the count before
		// this wait would see a null adapter.
		TestServer.waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("机动车违反禁令标志指示", text(list.getAdapter().getView(0, null, list), R.id.tv_eventTxt_gajj));
		assertEquals("北京路", text(list.getAdapter().getView(1, null, list), R.id.tv_addressTxt_gajj));
	}

	@Test
	public void vehicleWithoutViolationsFindsNothing() throws Exception {
		// Extras are placed directly on the result screen's intent, skipping the form, so the test
		// sees only how the screen handles an answer with no records.
		Intent intent = screen(TrafficViolationActivity.class)
				.putExtra("autoType", "1").putExtra("autoNo", "56789").putExtra("autoMemo", "778899");
		open(intent);
		// the progress dialog is an AlertDialog too: wait for the answer's dialog
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("没有数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void driverLicenceIsShown() throws Exception {
		Activity form = fromGrid(0);
		// Switches the form to its driver-licence mode before its fields are filled.
		click(form, R.id.der_traffic);
		type(form, R.id.cardNo_driver, "210700123456");
		type(form, R.id.idNo_driver, "210702198001011234");
		Activity result = next(form, R.id.but_sub_driver);
		// The state field is the one this wait uses to tell that the answer has been bound; the
		// other fields are checked only after it has text.
		TestServer.waitUntil(() -> text(result, R.id.stateTxt_driver).length() > 0);
		assertEquals("张三|3|2023-06-15|2018-06-15|2028-06-15|正常", texts(result, R.id.nameTxt_driver, R.id.accumulateTxt_driver,
				R.id.dateTxt_driver, R.id.validityTxt_start, R.id.validityTxt_end, R.id.stateTxt_driver));
		appealOpensLetter(result, R.id.bt_sq_deiver);
	}

	@Test
	public void gasBillIsShown() throws Exception {
		Activity form = fromGrid(3);
		click(form, R.id.but_sub_gas);
		refused(form);
		type(form, R.id.et_input_gas, "10001001");
		Activity result = next(form, R.id.but_sub_gas);
		TestServer.waitUntil(() -> text(result, R.id.finalAmountTxt_gas).length() > 0);
		assertEquals("10001001|张三|2024-03-28|1520|1583|3.00|63|189.00|300.00|111.00|0.00|200.00", texts(result,
				R.id.gasCodeTxt_gas, R.id.nameTxt_gas, R.id.dateTxt_gas, R.id.lastCountTxt_gas, R.id.countTxt_gas,
				R.id.priceTxt_gas, R.id.qtyTxt_gas, R.id.amountTxt_gas, R.id.lastBalanceTxt_gas, R.id.balanceTxt_gas,
				R.id.latefeeTxt_gas, R.id.finalAmountTxt_gas));
		appealOpensLetter(result, R.id.bt_sq_gas);
	}

	@Test
	public void invoiceAuthenticityThenDepth() throws Exception {
		Activity form = fromGrid(2);
		type(form, R.id.invoiceCode_InvoiceInfo, "121070800004");
		type(form, R.id.invoiceNo_InvoiceInfo, "00000888");
		Activity info = next(form, R.id.but_InvoiceInfo);
		// The info layout becomes visible only after a successful answer, so visibility serves as
		// the signal that the answer has arrived.
		TestServer.waitUntil(() -> info.findViewById(R.id.invoiceinfo_lay).getVisibility() == View.VISIBLE);
		assertEquals("微机发票|正常", texts(info, R.id.type_info, R.id.status_info));
		type(info, R.id.et_money_Depth, "66.00");
		Activity depth = next(info, R.id.bt_money_Depth);
		TestServer.waitUntil(() -> depth.findViewById(R.id.invoiceInfoDepth_lay).getVisibility() == View.VISIBLE);
		assertEquals("赵六|2024-03-15", texts(depth, R.id.payer_Depth, R.id.opendate_Depth));
		appealOpensLetter(depth, R.id.bt_sq_detail);
	}

	@Test
	public void invoicePrizeIsShown() throws Exception {
		Activity form = fromGrid(1);
		type(form, R.id.invoiceCode_tInvoiceWin, "121070800001");
		type(form, R.id.invoiceNo_tInvoiceWin, "00012345");
		Activity win = next(form, R.id.but_InvoiceWin);
		TestServer.waitUntil(() -> win.findViewById(R.id.invoiceWin_lay).getVisibility() == View.VISIBLE);
		ListView list = win.findViewById(R.id.lvwin_invoice);
		assertEquals("开奖期:2024-03", text(win, R.id.tv_time_win));
		assertEquals("二等奖", text(list.getAdapter().getView(0, null, list), R.id.invoiceCodeT_WinList));
	}

	@Test
	public void letterFromAResultGoesThroughLogin() throws Exception {
		Intent intent = screen(TrafficViolationActivity.class)
				.putExtra("autoType", "0").putExtra("autoNo", "88888").putExtra("autoMemo", "654321");
		Activity result = open(intent);
		// No userInfo preferences exist yet for this activity, so the letter button leads to the
		// login screen instead of the letter form.
		Activity login = next(result, R.id.bt_sq_traffic_result);
		assertEquals(10, login.getIntent().getFlags());
		type(login, R.id.et_uerName_login, "zhangsan");
		type(login, R.id.et_Password_login, "123456");
		click(login, R.id.bt_dl_login);
		// Login finishes asynchronously; peek is used here so that the intent stays queued for the
		// getNextStartedActivity call that follows.
		TestServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent letter = shadowOf(login).getNextStartedActivity();
		assertEquals(SYRelaeaseAppealActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(1, letter.getIntExtra("releaseType", 0));
		// Once preferences are stored, the same button on the same result skips login and opens
		// the letter form directly.
		appealOpensLetter(result, R.id.bt_sq_traffic_result);
	}

	@Test
	public void gasBillUnknownOrOfflineIsSaid() throws Exception {
		open(screen(GasResultActivity.class).putExtra("num", "99999999"));
		// The first open runs without waiting for a dialog, so this loop waits until the latest
		// dialog is no longer the progress dialog.
		TestServer.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("没有数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the default network marked inactive, the next open is expected to fail at once with
		// the connection message, with no server round trip to wait for.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		open(screen(GasResultActivity.class).putExtra("num", "10001001"));
		assertEquals("网络连接失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Checks that the failure path closed its progress dialog and did not leave it showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
	}

	/** Logged in, the result's button opens the letter form as type 1 (求助). */
	private static void appealOpensLetter(Activity result, int button) {
		// commit writes the values synchronously, so the activity reads a logged-in user as soon
		// as the click is handled.
		result.getSharedPreferences("userInfo", 0).edit().putString("userID", "1001").putString("userName", "zhangsan")
				.putString("name", "张三").putString("tel", "13800000001").commit();
		click(result, button);
		// getNextStartedActivity removes the intent from the queue; if the click started nothing
		// it returns null, and the next line then throws.
		Intent letter = shadowOf(result).getNextStartedActivity();
		assertEquals(SYRelaeaseAppealActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(1, letter.getIntExtra("releaseType", 0));
	}

	/** The home page's 便民查询 tile opens the services grid; a tap on one of its lookups. */
	private static Activity fromGrid(int position) throws Exception {
		Activity serve = open(TestServer.homeTile(TestServer.main().get(), "fw", ServeActivity.class));
		GridView grid = serve.findViewById(R.id.gv_home);
		// Tests use position 0 for traffic, 1 for invoice prize, 2 for invoice authenticity and 3
		// for gas. getChildAt only works because open has already laid out and idled the grid.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return open(shadowOf(serve).getNextStartedActivity());
	}

	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static Activity next(Activity from, int button) throws Exception {
		click(from, button);
		return open(shadowOf(from).getNextStartedActivity());
	}

	private static Activity open(Intent intent) throws Exception {
		// The activity class is resolved by name from the intent's explicit component; an intent
		// with no component, or one naming a class that is not an Activity, throws here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the main looper's queued work, so anything the screen posted during setup has run
		// before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The empty field was refused with its message, and nothing was opened. */
	private static void refused(Activity form) {
		assertEquals("查询号码不能为空", ShadowToast.getTextOfLatestToast());
		// Asserting null here also proves the refused press queued no activity that a later next()
		// could pick up by mistake.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Object from, int id) {
		// Accepts an Activity or a View, such as an adapter row; any other type fails with
		// ClassCastException.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// The separator is added only once the builder holds text. Texts "a" and "b" give
			// "a|b", but if the first text is empty, "" followed by "b" gives plain "b".
			b.append(b.length() > 0 ? "|" : "").append(text(a, id));
		}
		return b.toString();
	}

	private static String title(Activity a) {
		return text(a, R.id.title_tv);
	}
}
