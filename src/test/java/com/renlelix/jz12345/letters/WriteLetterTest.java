package com.renlelix.jz12345.letters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.activity.InformListsActivity;
import com.renlelix.jz12345.activity.MyLocationActivity;
import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.activity.RelaeaseAppealActivity;
import com.renlelix.jz12345.activity.SYRelaeaseAppealActivity;
import com.renlelix.jz12345.busses.SqImp;
import com.renlelix.jz12345.model.Sq;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Writing a letter (SYRelaeaseAppealActivity) and a complaint or exposure (RelaeaseAppealActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteLetterTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx.getSharedPreferences("userInfo", 0).edit().putString("userID", "1001").putString("userCode", "JZ1001")
				.putString("userName", "zhangsan").putString("name", "张三").putString("tel", "13800000001").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScan.class, "media");
	}

	/** Android turns the camera's file:// output into a media Uri through this provider; here it keeps the file. */
	public static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void letterWithOwnPlaceMapPlaceAndPhotoIsStoredInItsCategory() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.12);
		fix.setLongitude(121.13);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// as MainActivity's 我要投诉 opens it
		Intent open = new Intent(ctx, SYRelaeaseAppealActivity.class).putExtra("releaseType", 3).setFlags(3);
		SYRelaeaseAppealActivity a = Robolectric.buildActivity(SYRelaeaseAppealActivity.class, open).setup().get();
		EditText address = a.findViewById(R.id.ev_address_appeal);
		TestServer.waitUntil(() -> address.length() > 0);
		assertEquals("诉求", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		a.findViewById(R.id.ry_but).performClick();
		Intent declare = shadowOf(a).getNextStartedActivity();
		assertEquals(InformListsActivity.class.getName(), declare.getComponent().getClassName());
		assertEquals("写信须知", declare.getStringExtra("title"));

		LinearLayout strip = takePhoto(a);
		ImageView thumb = strip.getChildAt(0).findViewById(R.id.iv_photo_item);
		assertEquals(640, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.but_map_appeal1).performClick();
		Intent toMap = shadowOf(a).getNextStartedActivityForResult().intent;
		MyLocationActivity map = Robolectric.buildActivity(MyLocationActivity.class, toMap).setup().get();
		map.findViewById(R.id.bMap).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.black_title).performClick();
		assertEquals(25, shadowOf(map).getResultCode());
		Intent place = shadowOf(map).getResultIntent();
		shadowOf(a).receiveResult(toMap, 25, place);
		assertEquals(place.getStringExtra("address"), address.getText().toString());

		String title = "路灯坏了" + System.nanoTime() % 10000;
		((EditText) a.findViewById(R.id.title_appeal)).setText(title);
		((EditText) a.findViewById(R.id.content_appeal)).setText("小区门口的路灯坏了半个月，晚上出行很不方便。");
		a.findViewById(R.id.but_submit_appeal).performClick();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog(); // no phone: the warning first
		assertTrue(shadowOf(warn).getMessage().toString().contains("本次投诉的处理效果"));
		warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> message().contains("您的信件编号"));

		ArrayList<?> rows = new SqImp().getXinList(0, 1, title, "0").getmDataList();
		assertEquals(1, rows.size());
		assertEquals("房产物业", ((Sq) rows.get(0)).getCategory());
	}

	@Test
	public void tooLongTitleIsRefused() {
		SYRelaeaseAppealActivity a = Robolectric.buildActivity(SYRelaeaseAppealActivity.class,
				new Intent(ctx, SYRelaeaseAppealActivity.class).putExtra("releaseType", 1)).setup().get();
		((EditText) a.findViewById(R.id.title_appeal)).setText("一二三四五六七八九十一二三四五六七八九十一");
		((EditText) a.findViewById(R.id.content_appeal)).setText("内容");
		a.findViewById(R.id.but_submit_appeal).performClick();
		assertEquals(ctx.getString(R.string.themesize), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exposureNeedsAPhotoAndIsSent() throws Exception {
		// as HomeActivity's 我要曝光 opens it
		Intent open = new Intent(ctx, RelaeaseAppealActivity.class).addFlags(2);
		RelaeaseAppealActivity a = Robolectric.buildActivity(RelaeaseAppealActivity.class, open).setup().get();
		assertEquals("发布曝光", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		((EditText) a.findViewById(R.id.title_appeal)).setText("路边井盖缺失");
		((EditText) a.findViewById(R.id.content_appeal)).setText("松山新区某路段井盖缺失已有一周，夜间行人车辆都很危险。");
		a.findViewById(R.id.but_submit_appeal).performClick();
		assertEquals("请添加要曝光的图片", ShadowToast.getTextOfLatestToast());
		takePhoto(a);
		a.findViewById(R.id.but_submit_appeal).performClick();
		TestServer.waitUntil(() -> message().contains(ctx.getString(R.string.theme_sq_hint)));
	}

	/** The photo menu pops up by itself; take a 1280x960 picture the way the camera hands it back. */
	private LinearLayout takePhoto(Activity a) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_photo_menu).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(90, 140, 200));
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		LinearLayout strip = a.findViewById(R.id.ly_photo_appeal);
		assertEquals(2, strip.getChildCount()); // the picture and the add tile
		return strip;
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}
}
