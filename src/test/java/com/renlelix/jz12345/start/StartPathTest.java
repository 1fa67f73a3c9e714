/*
 * Follows the launch path from WelcomeActivity to the guide or straight to MainActivity, and
 * checks the home tab and the letters tab against the service. setUp starts TestServer before each
 * test. afterWelcome walks WelcomeActivity's timed hand-off by advancing the main looper's clock,
 * and child() reads the tab screen hosted by MainActivity's LocalActivityManager.
 */
package com.renlelix.jz12345.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.MYSqListActivity;
import com.renlelix.jz12345.activity.MainActivity;
import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.activity.SYHomeActivity;
import com.renlelix.jz12345.activity.WelcomeActivity;
import com.renlelix.jz12345.activity.Whatsnew;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.Sq;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.allowActivityGroup();
	}

	/** Launches WelcomeActivity as the launcher does and returns the screen it opens after its second. */
	private Intent afterWelcome() {
		// The launcher intent is read from the package manager, which checks that the manifest
		// marks WelcomeActivity as the entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertFalse(welcome.isFinishing());
		// Advancing the looper clock by one second runs WelcomeActivity's delayed step, after
		// which it has finished and started the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static Activity child(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheHomePage() {
		Intent next = afterWelcome();
		assertEquals(Whatsnew.class.getName(), next.getComponent().getClassName());
		Whatsnew guide = Robolectric.buildActivity(Whatsnew.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3, false);
		guide.findViewById(R.id.startBtn).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(child(main) instanceof SYHomeActivity);
		WebView web = ((com.renlelix.jz12345.view.PullToRefreshWebView) child(main)
				.findViewById(R.id.pull_refresh_home_webview)).getRefreshableView();
		// Without stored login data, the home page loads with no user parameter.
		assertEquals(Global.url + "/jinzhou12345PhoneWeb/htmlnew/home.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("锦州群众诉求服务", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
	}

	@Test
	public void laterRunOpensMainDirectlyWithTheUsersHomePage() {
		// A stored islogin of 1 skips the guide, and the stored userID is encoded into the home
		// URL.
		RuntimeEnvironment.getApplication().getSharedPreferences("userLogin", 0).edit().putInt("islogin", 1).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userID", "1001").commit();
		Intent next = afterWelcome();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		WebView web = ((com.renlelix.jz12345.view.PullToRefreshWebView) child(main)
				.findViewById(R.id.pull_refresh_home_webview)).getRefreshableView();
		// smrxi is userID * 429 + 37529, so for 1001: 1001 * 429 = 429429, and 429429 + 37529 =
		// 466958.
		assertEquals(Global.url + "/jinzhou12345PhoneWeb/htmlnew/home.html?smrxi=" + (1001 * 429 + 37529),
				shadowOf(web).getLastLoadedUrl());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(exit).getTitle().toString());
		assertEquals("确定退出吗？", shadowOf(exit).getMessage().toString());
	}

	@Test
	public void lettersTabShowsTheLettersTheServiceHolds() throws Exception {
		// Built without an intent, MainActivity still hosts its tab screens.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bootom2_main).performClick();
		assertTrue(child(main) instanceof MYSqListActivity);
		assertEquals("群众诉求", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
		// The list is filled from background work, and rows gives null until the list view and its
		// adapter exist.
		TestServer.waitUntil(() -> rows(child(main).findViewById(R.id.lv_sqlist)) != null);
		ListView list = child(main).findViewById(R.id.lv_sqlist);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			shown.add(((Sq) rows(list).getItem(i)).getXinTitle());
		}
		List<String> held = new ArrayList<String>();
		// The same query is sent straight to the service and must give the rows the screen shows,
		// in the same order.
		for (Object o : new SqImp().getXinList(0, 0, "", "0").getmDataList()) {
			held.add(((Sq) o).getXinTitle());
		}
		assertFalse(held.isEmpty());
		assertEquals(held, shown);
		// getChildAt counts header views first, so the first letter row is at index
		// getHeaderViewsCount().
		TextView firstRow = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title_xinItem);
		assertEquals(held.get(0), firstRow.getText().toString());
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list == null ? null : list.getAdapter();
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
		// that wrapper is unwrapped to reach the letter rows; a null list gives null.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
