package com.renlelix.jz12345;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.common.Global;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start command of the README: launches the app from the manifest's launcher entry against the replacement
 * service, goes through the first-run guide into MainActivity and presses each bottom tab, printing each
 * screen reached (its activity and visible texts). Not named *Test, so the normal suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		TestServer.start();
		TestServer.allowActivityGroup();
		System.out.println("service: " + Global.url);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Activity welcome = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		settle(1200);
		Activity guide = open(shadowOf(welcome).getNextStartedActivity());
		ViewPager pager = guide.findViewById(R.id.whatsnew_viewpager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			settle(200);
		}
		print(guide, "swiped to the last page");
		guide.findViewById(R.id.startBtn).performClick();
		ActivityGroup main = (ActivityGroup) open(shadowOf(guide).getNextStartedActivity());
		int[] tabs = { R.id.bootom1_main, R.id.bootom2_main, R.id.bootom3_main, R.id.bootom5_main };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			settle(500);
			print(main, "pressed tab " + main.findViewById(tab).getContentDescription());
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("back key → dialog: " + shadowOf(exit).getTitle() + " / " + shadowOf(exit).getMessage());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		print(a, "opened");
		return a;
	}

	/** Runs the main looper (and its clock) until the app's background threads have been done for ms. */
	private static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		for (long quiet = 0; quiet < ms && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !t.isDaemon() && t.getName().matches("Thread-\\d+"));
			quiet = busy ? 0 : quiet + 100;
		}
	}

	private static void print(Activity a, String how) {
		String name = a.getClass().getSimpleName();
		if (a instanceof ActivityGroup) {
			name += " > " + ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
		}
		System.out.println("\n=== " + name + " (" + how + ")\n    " + texts(a.getWindow().getDecorView()));
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof WebView && v.isShown()) { // Robolectric's WebView stays 0x0
			out.add("(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")");
		}
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
