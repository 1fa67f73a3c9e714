/*
 * Drives each account screen the way a user does: text is set in fields, buttons are clicked, and
 * the next activity is built from the intent the previous one started. Every test creates its own
 * account directly through UserInfoImp.sendRegister, using random names and phone numbers, so
 * tests sharing the one service don't collide. logInAs writes the "userInfo" preferences the
 * screens read instead of going through the login screen. Outcomes are checked through toasts, the
 * latest alert dialog, those preferences, and a second CheckLogin call to the service; SMS codes
 * and new passwords come from TestServer.takeSms.
 */
package com.renlelix.jz12345.account;

import static com.renlelix.jz12345.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.*;
import com.renlelix.jz12345.busses.UserInfoImp;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.PageInfo;
import com.renlelix.jz12345.model.UserInfo;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (issue 7), each from its screen through the app's classes to the replacement service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Source of the random user names, passwords and phone numbers that keep accounts distinct on
	 * the shared service.
	 */
	private static final Random RND = new Random();

	@Before
	public void setUp() throws Exception {
		// Only the first call in the JVM launches the service; later calls just point Global.url
		// at it again.
		TestServer.start();
	}

	@Test
	public void logIn() throws Exception {
		// u is laid out as {userID, userCode, userName, password, name, tel}; see newUser.
		String[] u = newUser(tel());
		UserLoginActivity a = open(UserLoginActivity.class, // MainActivity's title button (:689-692)
				new Intent().setFlags(8).putExtra("status", "noStatrtAiman"));
		// An empty user name is refused before any request, so the toast can be checked at once
		// without waiting.
		click(a, R.id.bt_dl_login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_uerName_login, u[2]);
		type(a, R.id.et_Password_login, "wrong99");
		click(a, R.id.bt_dl_login);
		// A wrong password is only rejected by the service, whose answer comes back on a
		// background thread, hence the wait.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.et_Password_login, u[3]);
		click(a, R.id.bt_dl_login);
		// A successful login finishes the screen, which marks the end of the request.
		waitUntil(a::isFinishing);
		SharedPreferences p = prefs();
		// All five stored fields are joined into one string and compared in a single assertion
		// against the account's values.
		assertEquals(u[0] + u[1] + u[2] + u[4] + u[5], p.getString("userID", "") + p.getString("userCode", "")
				+ p.getString("userName", "") + p.getString("name", "") + p.getString("tel", ""));
		// Takes the first OBSERVERSERVICE broadcast and requires its Status extra to be 1; get()
		// throws if no such broadcast was sent.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "OBSERVERSERVICE".equals(i.getAction())).findFirst().get().getIntExtra("Status", 0));
		assertEquals(30, shadowOf(a).getResultCode()); // MainActivity then opens SYRelaeaseAppealActivity
	}

	@Test
	public void logInFromPageOpensThePage() throws Exception {
		String[] u = newUser(tel());
		// Two pages: one on the service's own host, which gets the user id added, and one on
		// another host, which must come back unchanged.
		for (String page : new String[] { Global.url + "/p.html", "http://h/p.html" }) { // the user id goes to the app's own pages only
			Bundle b = new Bundle(); // as InformDetailActivity.getWebLink builds it
			b.putSerializable("com.renlelix.jz12345.model.ser", new PageInfo("办事指南", 3, page, "", 2, 1));
			UserLoginActivity a = open(UserLoginActivity.class, new Intent().putExtras(b));
			type(a, R.id.et_uerName_login, u[2]);
			type(a, R.id.et_Password_login, u[3]);
			click(a, R.id.bt_dl_login);
			waitUntil(a::isFinishing);
			Intent i = next(a);
			assertEquals(InformDetailActivity.class.getName(), i.getComponent().getClassName());
			// For the service's page the expected URL ends in "?smrxi=" plus userID*429+37529; for
			// userID 5 that is 5*429+37529 = 39674.
			assertEquals(page.startsWith("http://h") ? page : page + "?smrxi=" + (Integer.parseInt(u[0]) * 429 + 37529), i.getStringExtra("goPage"));
			assertEquals("办事指南", i.getStringExtra("title"));
			assertEquals(2, i.getIntExtra("popPageNumber", 0));
		}
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		String[] taken = newUser(tel());
		// Flags 1 is the caller's typeTag, which decides the screen opened after registration and
		// is checked at the end.
		UserLoginActivity login = open(UserLoginActivity.class, new Intent().addFlags(1));
		click(login, R.id.bt_zx_login);
		// The controller is kept so the intent coming back from AuthCode can be delivered to this
		// same instance with newIntent.
		ActivityController<RegisterActivity> form = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup();
		RegisterActivity r = form.get();
		// The first attempt uses a name that newUser has just taken, so the service must refuse
		// it.
		fillRegister(r, taken[2]);
		waitUntil(() -> "注册失败，用户名已存在".equals(dialogMessage()));
		click(r, R.id.tel_tv_reg);
		String tel = tel(), name = "reg" + RND.nextInt(1000000);
		Intent back = verifyPhone(next(r), tel); // AuthCode's intent goes to the running form
		// The manifest's singleTask launch mode is what makes handing the intent to the running
		// form, rather than building a new one, match the device.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, r.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		form.newIntent(back);
		assertEquals(tel, text(r, R.id.tel_tv_reg));
		fillRegister(r, name);
		waitUntil(() -> dialogMessage().startsWith("注册成功！\n您的用户ID是"));
		String shown = dialogMessage();
		ok();
		// The account is only stored once the dialog is dismissed, and it may be stored on another
		// thread, so the test waits for userID.
		waitUntil(() -> prefs().getString("userID", null) != null);
		// The dialog must show the stored userCode followed directly by a comma.
		assertTrue(shown.contains("用户ID是" + prefs().getString("userCode", "?") + ","));
		assertEquals(name + tel, prefs().getString("userName", "") + prefs().getString("tel", ""));
		assertEquals(PersonalActivity.class.getName(), next(r).getComponent().getClassName()); // the caller's typeTag 1
	}

	@Test
	public void forgottenPasswordSendsANewOne() throws Exception {
		String tel = tel();
		String[] u = newUser(tel);
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		click(login, R.id.tv_PasswordRetrieve_login);
		BackPasswordActivity a = open(BackPasswordActivity.class, next(login));
		click(a, R.id.bt_sub_backpassword);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Seven digits: a phone number that is present but too short, refused locally.
		type(a, R.id.et_tel_backpassword, "1390000");
		click(a, R.id.bt_sub_backpassword);
		assertEquals("请输入11位电话号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_tel_backpassword, tel);
		click(a, R.id.bt_sub_backpassword);
		waitUntil(() -> "新密码已发送到您的手机，请在30分钟内使用新密码登录。".equals(dialogMessage()));
		// A further idle lets the countdown update the button text before it is matched.
		shadowOf(Looper.getMainLooper()).idle();
		// After a successful send the button shows a countdown made of digits followed by 秒.
		assertTrue(text(a, R.id.bt_sub_backpassword).matches("\\d+秒"));
		// The new password taken from the SMS must log in on the service, which proves the service
		// changed it.
		assertEquals(1, checkLogin(u[2], sms(tel)));
	}

	@Test
	public void changePassword() throws Exception {
		String[] u = newUser(tel());
		logInAs(u);
		PersonalActivity p = open(PersonalActivity.class, new Intent());
		click(p, R.id.rl_xgmm_per);
		MyPasswordActivity m = open(MyPasswordActivity.class, next(p));
		// A three-character new password is under the six-character minimum and is refused before
		// any request.
		passwords(m, u[3], "abc", "abc");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		passwords(m, "wrong99", "newpw123", "newpw123");
		waitUntil(() -> "原密码输入有误，请重新输入。".equals(dialogMessage()));
		passwords(m, u[3], "newpw123", "newpw123");
		waitUntil(() -> "修改成功".equals(dialogMessage()));
		// The service, not just the screen, must accept the new password.
		assertEquals(1, checkLogin(u[2], "newpw123"));
	}

	@Test
	public void editProfileNameAndPhone() throws Exception {
		String[] u = newUser(tel());
		logInAs(u);
		PersonalActivity p = open(PersonalActivity.class, new Intent());
		// The profile shows userCode, userName, name and tel, compared as one joined string.
		assertEquals(u[1] + u[2] + u[4] + u[5], text(p, R.id.ev_idT_per) + text(p, R.id.tv_accontText_per)
				+ text(p, R.id.tv_username_per) + text(p, R.id.tv_tel_per));
		click(p, R.id.tv_accontText_per);
		Intent req = next(p);
		ModificationInfoActivity m = open(ModificationInfoActivity.class, req);
		String newName = u[2] + "x";
		type(m, R.id.et_info_modification, newName);
		click(m, R.id.bt_save_modification);
		waitUntil(m::isFinishing);
		// The two activities are built separately, so the editor's result is handed to the profile
		// by hand.
		shadowOf(p).receiveResult(req, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals(newName, text(p, R.id.tv_accontText_per));
		assertEquals(newName, prefs().getString("userName", ""));
		// The rename must also hold on the service: the new name logs in with the old password.
		assertEquals(1, checkLogin(newName, u[3]));
		click(p, R.id.rl_tel_per);
		String tel = tel();
		// The phone row opens GetAuthCode; the intent AuthCode starts at the end of verifyPhone
		// opens a fresh PersonalActivity.
		PersonalActivity p2 = open(PersonalActivity.class, verifyPhone(next(p), tel));
		waitUntil(() -> checkLogin(tel, u[3]) == 1); // SendMyProfile stored the phone
		assertEquals(tel, text(p2, R.id.tv_tel_per));
	}

	@Test
	public void logOut() throws Exception {
		logInAs(newUser(tel()));
		PersonalActivity p = open(PersonalActivity.class, new Intent());
		click(p, R.id.bt_sub_per);
		assertEquals("是否注销？", dialogMessage());
		ok();
		waitUntil(p::isFinishing);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logging out clears every key in "userInfo", not just userID.
		assertTrue(prefs().getAll().isEmpty());
		logInAs(newUser(tel()));
		// Second route to log out, through the personal centre, with a freshly logged-in account.
		PersonalCenterActivity c = open(PersonalCenterActivity.class, new Intent().putExtra("url", ""));
		// "共0条" appears once the logged-in data has loaded, so the logout below starts from a
		// loaded screen.
		waitUntil(() -> "共0条".equals(text(c, R.id.tv_gz_my)));
		click(c, R.id.rl_login);
		assertEquals("是否注销用户？", dialogMessage());
		ok();
		waitUntil(() -> "未登录".equals(text(c, R.id.userId_main)));
		assertNull(prefs().getString("userID", null));
	}

	@Test
	public void personalCentre() throws Exception {
		ActivityController<PersonalCenterActivity> ctl = Robolectric.buildActivity(PersonalCenterActivity.class,
				new Intent().putExtra("url", "")).setup(); // MainActivity's 个人中心 tab
		PersonalCenterActivity c = ctl.get();
		assertEquals("未登录", text(c, R.id.userId_main));
		click(c, R.id.rl_zx_main);
		// Not logged in, the 注销 row opens the login screen with flags 1.
		assertEquals(1, next(c).getFlags());
		click(c, R.id.rl_sq_my);
		Intent i = next(c);
		// The row opens UserLoginActivity with flags 2, checked as the class name with the flag
		// value appended.
		assertEquals(UserLoginActivity.class.getName() + 2, i.getComponent().getClassName() + i.getFlags());
		String[] u = newUser(tel());
		logInAs(u);
		// A pause-to-resume cycle, like returning from the login screen, makes the centre read the
		// new login from preferences.
		ctl.pause().stop().restart().start().resume(); // back from the login screen
		waitUntil(() -> "共0条".equals(text(c, R.id.tv_gz_my)));
		assertEquals("用户ID:" + u[1], text(c, R.id.userId_main));
		MyCenterActivity m = open(MyCenterActivity.class, new Intent());
		waitUntil(() -> "共0条".equals(text(m, R.id.tv_gz_my)));
		// Each row here is paired by index with the screen it must open in the array below.
		int[] rows = {R.id.rl_zx_my, R.id.rl_gz_my, R.id.rl_share_my, R.id.rl_gx_my, R.id.rl_gy_my};
		Class<?>[] opens = {PersonalActivity.class, MyAttentionActivity.class, BindingshareActivity.class,
				VerActivity.class, AboutActivity.class};
		for (int k = 0; k < rows.length; k++) {
			click(m, rows[k]);
			assertEquals(opens[k].getName(), next(m).getComponent().getClassName());
		}
	}

	@Test
	public void pushForAnotherAccount() {
		// The dialog screen only shows the given title and content, and its close button finishes
		// it.
		CheckUserIdActivity d = open(CheckUserIdActivity.class,
				new Intent().putExtra("title", "切换账号").putExtra("content", "这条消息属于另一个账号")); // MainActivity:909-913
		assertEquals("切换账号", text(d, R.id.dialoTitle));
		assertEquals("这条消息属于另一个账号", text(d, R.id.dialogContent));
		click(d, R.id.closeDialog);
		assertTrue(d.isFinishing());
	}

	// ---- helpers

	/** GetAuthCode (as opened by the caller) → SMS code → AuthCode → 知道了; returns the intent AuthCode starts. */
	private Intent verifyPhone(Intent toGetAuthCode, String tel) throws Exception {
		GetAuthCode g = open(GetAuthCode.class, toGetAuthCode);
		type(g, R.id.et_code_getauth, tel);
		click(g, R.id.bt_codeHint_getauth);
		// GetAuthCode finishes once the service has accepted the request to send a code.
		waitUntil(g::isFinishing);
		AuthCode a = open(AuthCode.class, next(g));
		click(a, R.id.bt_codeHint_auth);
		// An empty code is refused locally, before any request.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The code is the digits of the SMS the service sent to this phone.
		type(a, R.id.et_code_auth, sms(tel));
		click(a, R.id.bt_codeHint_auth);
		waitUntil(() -> "手机号验证成功".equals(dialogMessage()));
		ok();
		// The intent AuthCode starts once its dialog is confirmed; where it leads depends on who
		// opened GetAuthCode.
		return next(a);
	}

	private void fillRegister(RegisterActivity r, String userName) {
		type(r, R.id.account_tv_reg, userName);
		type(r, R.id.passed_tv_reg, "secret1");
		type(r, R.id.qrpassed_tv_reg, "secret1");
		type(r, R.id.uerName_tv_reg, "新用户");
		click(r, R.id.bt_register_reg);
	}

	private void passwords(MyPasswordActivity m, String old, String p1, String p2) {
		type(m, R.id.et_oldp_myPassword, old);
		type(m, R.id.et_newp_myPassword, p1);
		type(m, R.id.et_newqr_myPassword, p2);
		click(m, R.id.bt_save_password);
	}

	/** Registers an account on the service: {userID, userCode, userName, password, name, tel}. */
	private static String[] newUser(String tel) {
		// Random user names up to "acc99999999" and passwords up to "pw999999" keep each test's
		// account distinct.
		String name = "acc" + RND.nextInt(100000000), pw = "pw" + RND.nextInt(1000000);
		UserInfo i = new UserInfoImp().sendRegister(name, pw, "测试", tel, "android", "", "");
		// A status of 1 is the only accepted registration; anything else fails the test before it
		// runs.
		assertEquals(1, i.getRespStatus());
		return new String[] {i.getUserID(), i.getUserCode(), name, pw, "测试", tel};
	}

	private static int checkLogin(String name, String pw) {
		// Asks the service directly; the tests treat 1 as a successful login.
		return new UserInfoImp().CheckLogin(name, pw, "android", "", "").getRespStatus();
	}

	private static void logInAs(String[] u) {
		// commit() writes synchronously, so a screen built right after this already sees the
		// login.
		prefs().edit().putString("userID", u[0]).putString("userCode", u[1]).putString("userName", u[2])
				.putString("name", u[4]).putString("tel", u[5]).commit();
	}

	private static String tel() {
		// Zero-padding keeps the number at 11 digits, e.g. 4821 gives "13900004821", which passes
		// the screens' 11-digit check.
		return "139" + String.format("%08d", RND.nextInt(100000000));
	}

	/** The digits of the SMS the service sends to this phone (code or new password). */
	private static String sms(String tel) throws Exception {
		// Keeps the first run of digits in the message, e.g. "验证码1234，5分钟内有效" gives "1234"; text
		// with no digits is returned unchanged.
		return TestServer.takeSms(tel).replaceFirst("\\D*(\\d+).*", "$1");
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE: the same "userInfo" file the app's screens read and write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume, so its views and first
		// requests exist when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Activity a) {
		// Removes and returns the oldest recorded start, or null if there are none.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted, so locally decided toasts and dialogs can be checked
		// right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no dialog exists or the latest one has been dismissed, so waitUntil
		// conditions can compare strings without null checks.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	private static void ok() {
		// Presses the latest dialog's positive button, then idles so its handler's posted work
		// runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
