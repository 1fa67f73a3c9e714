/*
 * Starts the SOAP program stubs/server/SoapServer.java once per test JVM as a child java process
 * and reads its URL from the "listening on " line. It keeps that URL in a system property so later
 * start() calls reuse the running service, and points Global.url at it on every call. A daemon
 * thread keeps reading the child's output, echoing it and storing each "SMS to" message under a
 * per-phone property; takeSms() waits for that property and removes it. The other helpers drive
 * MainActivity under Robolectric: allowActivityGroup() has to run before MainActivity is built,
 * and started() and waitUntil() idle the main looper so work posted by taps and background threads
 * runs.
 */
package com.renlelix.jz12345;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.renlelix.jz12345.activity.MainActivity;
import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.view.PullToRefreshWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test harness: the replacement SOAP service (stubs/server) in its own process, one per test JVM,
 * with Global.url pointed at it; and the host set-up that MainActivity's embedded screens need.
 */
public final class TestServer {

	/**
	 * The service URL is a system property rather than a static field, so there is one value for
	 * the whole JVM; it is set only once the service has announced itself.
	 */
	private static final String KEY = "jz12345.test.url";
	/**
	 * Prefix of the per-phone SMS keys: the full key is this prefix followed by the phone number,
	 * and the value is the message text.
	 */
	private static final String SMS = "jz12345.test.sms.";

	private TestServer() {
	}

	/** Starts the service once (port 0: a free one) and points Global.url at it. */
	public static synchronized String start() throws Exception {
		// Null means no service has been started in this JVM yet; the method is synchronized so
		// two callers can't both see null and launch two servers.
		String url = System.getProperty(KEY);
		if (url == null) {
			// The child runs on the same java as the tests, given the .java source file directly,
			// with "0" as its port argument; the relative path is resolved against the working
			// directory.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"stubs/server/SoapServer.java", "0");
			// With stderr merged, the one reader below sees every line, and the child can't block
			// on an unread error pipe.
			pb.redirectErrorStream(true);
			final Process process = pb.start();
			// Kills the child when the test JVM exits, because nothing else stops it.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String line;
			// Output before the marker is echoed; the loop ends on the marker line or at end of
			// stream.
			while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
				System.out.println("[server] " + line);
			}
			// End of stream before the marker means the child exited without ever listening.
			if (line == null) {
				throw new IllegalStateException("the replacement service did not start");
			}
			// "listening on X" becomes X with surrounding spaces trimmed.
			url = line.substring("listening on ".length()).trim();
			// Keeps reading after start-up, so the child never blocks on a full output pipe and
			// later SMS lines are still caught.
			Thread drain = new Thread(() -> {
				try {
					String l;
					while ((l = out.readLine()) != null) {
						System.out.println("[server] " + l);
						if (l.startsWith("SMS to ")) { // the SMS gateway's message, kept by phone number
							// After the 7-character "SMS to ", the number runs up to the first ':'
							// and the text starts two characters later, after ": ". A newer
							// message to the same phone replaces one that was never taken.
							System.setProperty(SMS + l.substring(7, l.indexOf(':')), l.substring(l.indexOf(':') + 2));
						}
					}
				} catch (Exception ignored) {
				}
			});
			// Daemon, so this reader never keeps the JVM alive once the tests finish.
			drain.setDaemon(true);
			drain.start();
			System.setProperty(KEY, url);
		}
		// Assigned on every call, including reuse, so a test that pointed Global.url somewhere
		// unreachable restores it by calling start() again.
		Global.url = url;
		return url;
	}

	/** Waits for the next SMS that the service sends to this phone, and returns its text. */
	public static String takeSms(String tel) throws Exception {
		// Polls with waitUntil, so it fails after its 15-second limit if no message arrives for
		// this phone.
		waitUntil(() -> System.getProperty(SMS + tel) != null);
		// clearProperty returns the text and removes it, so the next call for the same phone waits
		// for a new message.
		return System.clearProperty(SMS + tel);
	}

	/** Lets LocalActivityManager start MainActivity's embedded screens under Robolectric on SDK 35. */
	public static void allowActivityGroup() {
		// Swaps the static FEATURE_FLAGS of Flags for an instance reporting
		// FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT as false; the swap lasts for the rest of the
		// JVM.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** MainActivity as the launcher's start leaves it, on its 首页 tab. */
	public static ActivityController<MainActivity> main() {
		// Must come before buildActivity, because setup() already starts the embedded screens.
		allowActivityGroup();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A tap on the home page's tile goPage, whose act() calls android.getWebLink(label, 1, goPage, "", 0, 1). */
	public static Intent homeTile(MainActivity main, String goPage, Class<?> screen) throws Exception {
		// The current embedded activity is the home tab; the tile handler lives on the WebView
		// inside its PullToRefreshWebView.
		WebView w = ((PullToRefreshWebView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.pull_refresh_home_webview)).getRefreshableView();
		// Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface, looked
		// up here by the name the page uses, "android".
		Object js = shadowOf(w).getJavascriptInterface("android");
		// Found by reflection because the interface's class isn't visible here; setAccessible lets
		// it be called even if that class isn't public.
		Method m = js.getClass().getMethod("getWebLink", String.class, int.class, String.class, String.class, int.class, int.class);
		m.setAccessible(true);
		// goPage is passed as both label and page, with the other arguments as the tile's act()
		// sends them.
		return started(screen, () -> m.invoke(js, goPage, 1, goPage, "", 0, 1));
	}

	/** The screen that a tap starts, checked to be of class screen (what was started before it, and the push service's answers, are passed over). */
	public static Intent started(Class<?> screen, Callable<?> tap) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drops every start recorded so far, so only starts caused by the tap are examined.
		while (app.getNextStartedActivity() != null) {
		}
		tap.call();
		// Runs whatever the tap posted to the main looper before the started intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		// Skips started intents that carry an action and stops at the first one without an action,
		// or when none are left.
		while ((i = app.getNextStartedActivity()) != null && i.getAction() != null) {
		}
		// A null here means the tap started nothing without an action; a different class name
		// means the wrong screen opened.
		if (i == null || !screen.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError(screen.getSimpleName() + " was not started: " + i);
		}
		return i;
	}

	/** Runs the main looper until the condition holds (work of background threads posts to it). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Hard deadline of 15 seconds from the first check.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets callbacks that background threads posted to the main
			// looper run, so the condition can see their results.
			shadowOf(Looper.getMainLooper()).idle();
			// Comparing with Boolean.TRUE treats a null from the condition as false instead of
			// throwing.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 50 ms pause gives background requests to the service time to finish between
			// checks.
			Thread.sleep(50);
		}
	}
}
