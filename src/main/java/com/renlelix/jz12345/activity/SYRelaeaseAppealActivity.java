/*
 * Collects a letter (title, content, name, phone, address and photos) and submits it through
 * CommunalImp on a worker thread. The releaseType intent extra sets the screen title, the category
 * code that is sent, and the wording of the missing-phone warning. A Baidu location client updates
 * longitudeStr and latitudeStr on every fix and starts a reverse geocode that fills the address
 * field; a result from the map screen can overwrite both. Camera or gallery images are scaled so
 * the longer side is at most MaxWH, JPEG-compressed, and shown as thumbnails; their encoded
 * strings are kept in strPhoto. sendInfo copies those strings into photoArray, and the handler's
 * message 500 reports the outcome on the UI thread.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.common.Global;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.utility.ErrorDictionary;
import com.renlelix.jz12345.utility.IoTools;
import com.renlelix.jz12345.utility.MessagesBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SYRelaeaseAppealActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private static final String TAG_LOG = "sysout";
	private Button black_title;
	private Animation shake;
	private Sq mSqs;
	/**
	 * title, content, phone and userName are copied from the edit fields when the submit button is
	 * tapped, and the worker thread in sendInfo reads them; latitudeStr and longitudeStr are set
	 * by location fixes or the map result and are still null if neither has arrived.
	 */
	private String title, content, phone, userName, latitudeStr, longitudeStr;
	private EditText tv_address_appeal, et_name_appeal, et_tel_appeal,
			et_title_appeal, et_content_appeal;
	private LinearLayout ly_photo_appeal, lldefu;
	/**
	 * Maps a btTag key to its thumbnail layout; strPhoto uses the same keys for the encoded
	 * images, and entries are added and removed from both maps together.
	 */
	private HashMap<Integer, LinearLayout> phtotlyHash;
	private Button but_submit_appeal, btn_send;
	private int sreenwidth;
	private CommunalImp mCommunal;
	private ProgressDialog mProgressDialog;
	private HashMap<Integer, String> strPhoto;
	private IoTools mIoTools;
	private PopupWindow popupWindow;
	private View popupWindow_menu;
	private int status;
	private String name;
	private String tel;
	private SharedPreferences mSharedPreferencesInfo;
	private int releaseType;
	private String userId = null;
	/**
	 * Next key for a new photo; it only counts up, so the key of a deleted photo is not reused.
	 */
	private int btTag = 0;
	private int tag = 0;
	private final int REQUEST_CAMERA = 1;
	private final String IMAGE_TYPE = "image/*";
	private final int REQUEST_IMAGE = 0;
	private String newCapturePhotoPath;
	/**
	 * Target length in pixels for the longer side of a photo, used both for decode subsampling and
	 * for scaling.
	 */
	private int MaxWH = 640;
	private String address = "";
	private String[] photoArray = new String[3];
	/**
	 * Last address from reverse geocoding; apart from filling the address field, it is only
	 * logged.
	 */
	private String timeAdrress = "";
	/**
	 * Category code sent with the letter, set from releaseType in initView; it stays 0 for an
	 * unlisted releaseType.
	 */
	private int category = 0;
	LocationClient mLocClient;
	private LocationListener mLocationListener = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	// 搜索模块
	GeoCoder mSearch = null;
	// Key
	private String mStrKey = "YOUR_BAIDU_MAP_KEY";

	private String SHARE_USERINFO_NAME = "userInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		// releaseType must be read before initView, which uses it to choose the title and the
		// category.
		getIntentInfo();
		setContentView(R.layout.release_appeal);
		initView();
	}

	/***
	 * 获取gps，百度地图定位
	 */
	private void getGps() {
		// Fixes are requested every 1000 ms in bd09ll coordinates. Every fix also starts a reverse
		// geocode. A client from an earlier call is stopped first.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void getIntentInfo() {
		releaseType = getIntent().getIntExtra("releaseType", 0);
	}

	/**
	 * Guards sendInfo: it is set true when a send starts and reset by the handler after message
	 * 500, so a second tap during a send does nothing.
	 */
	private boolean runing = false;

	private void initView() {
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME,
				MODE_PRIVATE);
		mIoTools = new IoTools();
		// These values are not put into the fields here; onActivityResult does that on result code
		// 28.
		userId = mSharedPreferencesInfo.getString("userID", null);
		name = mSharedPreferencesInfo.getString("name", null);
		tel = mSharedPreferencesInfo.getString("tel", null);
		strPhoto = new HashMap<Integer, String>();
		Button but_map_appeal = (Button) findViewById(R.id.but_map_appeal1);
		but_map_appeal.setOnClickListener(this);
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			but_map_appeal.setVisibility(View.GONE);
		}
		// 加载摇摆动画
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Side length of a thumbnail tile: a third of getWidth() minus 40, e.g. 1080 / 3 - 40 =
		// 320 px.
		sreenwidth = getWidth() / 3 - 40;

		mCommunal = new CommunalImp();

		black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		black_title.setOnClickListener(this);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);

		Button ry_but = (Button) findViewById(R.id.ry_but);
		ry_but.setText("    声明    ");
		ry_but.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.flat_but1));
		ry_but.setVisibility(View.VISIBLE);
		ry_but.setOnClickListener(this);

		tv_address_appeal = (EditText) findViewById(R.id.ev_address_appeal);
		et_name_appeal = (EditText) findViewById(R.id.et_name_appeal);
		et_tel_appeal = (EditText) findViewById(R.id.et_tel_appeal);
		et_title_appeal = (EditText) findViewById(R.id.title_appeal);
		et_content_appeal = (EditText) findViewById(R.id.content_appeal);
		ly_photo_appeal = (LinearLayout) findViewById(R.id.ly_photo_appeal);

		but_submit_appeal = (Button) findViewById(R.id.but_submit_appeal);
		but_submit_appeal.setOnClickListener(this);

		// 添加图片
		phtotlyHash = new HashMap<Integer, LinearLayout>();
		// The add-photo tile is kept in a field because the photo row is cleared and rebuilt, and
		// this tile is appended again after the thumbnails.
		lldefu = (LinearLayout) getLayouInflater(this).inflate(
				R.layout.photolayout, null);
		lldefu.setPadding(3, 0, 0, 0);
		ImageView addImage = (ImageView) lldefu
				.findViewById(R.id.iv_photo_item);
		addImage.setImageDrawable(getResources()
				.getDrawable(R.drawable.fb_pic));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				sreenwidth, sreenwidth);

		addImage.setLayoutParams(params);

		Button button = (Button) lldefu.findViewById(R.id.bt_delete_item);

		addImage.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.darker_gray));
		// Tapping the add tile hides the keyboard, builds a new menu popup, restarts location
		// (getGps stops the previous client), and shows the popup at the bottom.
		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SYRelaeaseAppealActivity.this
						.getResources().getConfiguration(); // 获取设置的配置信息
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				Log.v(TAG_LOG, "判断键盘是否隐藏");
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
				showShareMenu();
				getGps();
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});

		ly_photo_appeal.addView(lldefu);
		tv_address_appeal.setText("");
		// Makes the map button visible on every version, after the version check above.
		but_map_appeal.setVisibility(View.VISIBLE);

		getGps();
		// Posting the runnable delays the photo menu until after onCreate has returned, so the
		// menu opens by itself when the screen appears.
		Handler h = new Handler();
		Runnable showPhotoMenu = new Runnable() {
			@Override
			public void run() {
				showShareMenu();
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(lldefu, Gravity.BOTTOM, 0, 0);
			}
		};
		h.postDelayed(showPhotoMenu, 50);

		// For example, releaseType 3 shows "诉求" and sends category 1; types 2 and 4 both send
		// category 2; any other value leaves the layout title and category 0.
		switch (releaseType) {
		case 1:
			title_tv.setText("求助");
			category = 4;
			break;
		case 2:
			title_tv.setText("咨询");
			category = 2;
			break;
		case 3:
			title_tv.setText("诉求");
			category = 1;
			break;
		case 4:
			title_tv.setText("行动");
			category = 2;
			break;
		case 5:
			title_tv.setText("举报");
			category = 0;
			break;
		case 6:
			title_tv.setText("我的意见");
			category = 12;
			break;
		case 7:
			title_tv.setText("我的建议");
			category = 13;
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each menu button dismisses the popup before starting the camera or the gallery picker.
		case R.id.bt_photo_menu:
			popupWindow.dismiss();
			getCamera();
			break;
		case R.id.bt_album_menu:
			popupWindow.dismiss();
			getLocalAlbum();
			break;
		case R.id.bt_cancelphoto_menu:
			popupWindow.dismiss();
			break;
		case R.id.but_map_appeal1:
			// The map picker is started with request code 100, but its answer is recognized by
			// result code 25 in onActivityResult, not by the request code.
			if (isConnectingToInternet()) {
				Intent _mIntent = openActivity(MyLocationActivity.class);
				startActivityForResult(_mIntent, 100);
			}
			break;
		case R.id.but_submit_appeal:
			// The texts are stored in fields on the UI thread so the worker thread started by
			// sendInfo can read them.
			title = et_title_appeal.getText().toString();
			content = et_content_appeal.getText().toString();
			phone = et_tel_appeal.getText().toString();
			userName = et_name_appeal.getText().toString();
			// The title must count 1 to 20 and the content 1 to 1000 by MessagesBox.count. The
			// content-empty hint is shown when MessagesBox.isNotBlank returns false.
			if (MessagesBox.count(title) >= 1 && MessagesBox.count(title) <= 20) {
				if (!MessagesBox.isNotBlank(content)) {
					et_content_appeal.startAnimation(shake);
					showMsg(getResources().getString(R.string.conentnull_hint));
				} else {
					if (MessagesBox.count(content) >= 1
							&& MessagesBox.count(content) <= 1000) {
						// letterKind only changes the wording of the warning; the category sent
						// was set in initView. For example, releaseType 1 shows the title "求助" but
						// the warning uses "咨询".
						String letterKind = "";
						switch (releaseType) {
						case 1:
							letterKind = "咨询";
							break;
						case 2:
							letterKind = "咨询";
							break;
						case 3:
							letterKind = "投诉";
							break;
						case 4:
							letterKind = "咨询";
							break;
						case 5:
							letterKind = "举报";
							break;
						case 6:
							letterKind = "意见";
							break;
						case 7:
							letterKind = "建议";
							break;
						default:
							break;
						}
						// When MessagesBox.isNotBlank(phone) returns false, the user is warned first
						// and the letter is sent only on "确认发布". "继续填写" just closes the dialog.
						if (!MessagesBox.isNotBlank(phone)) {
							// This local title hides the field of the same name; the field still
							// holds the letter title that sendInfo sends.
							String title = "提示";
							String contentHint = "您未填写联系方式，如果您阐述的内容不够详细，相关部门无法联系到您，可能会影响本次"
									+ letterKind + "的处理效果。";
							showAlertDialog2(title, contentHint, "确认发布",
									"继续填写", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											sendInfo();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									});
						} else {
							sendInfo();
						}
					} else {
						et_content_appeal.startAnimation(shake);
						showMsg(getResources().getString(R.string.conentsize));
					}
				}
			} else {
				et_title_appeal.startAnimation(shake);
				showMsg(getResources().getString(R.string.themesize));
			}
			break;
		case R.id.black_title:
			// Same steps as the hardware back key in onKeyDown: hide the keyboard, finish, then
			// closeAmin.
			closeKeyboard(et_name_appeal);
			finish();
			closeAmin();
			break;
		case R.id.ry_but:
			// Opens InformListsActivity with a page address built from Global.url and a title
			// extra.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					InformListsActivity.class);
			intent.putExtra("goPage", Global.url
					+ "/jinzhou12345PhoneWeb/HTMLnew/declare.html");
			intent.putExtra("title", "写信须知");
			startActivity(intent);
			closeAmin();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event is still passed to super after finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出键盘
			closeKeyboard(et_name_appeal);
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发送信件
	 */
	private void sendInfo() {
		// runing is checked and set here and reset in the handler, both on the UI thread.
		if (runing == false) {
			mProgressDialog = showProgressDialog(getResources().getString(
					R.string.proress_sjjz));
			mProgressDialog.show();// 显示进度对话框
			runing = true;
			Thread mThread = new Thread() {
				public void run() {
					// Copies the encoded photos into a new photoArray in key-set order, starting at
					// slot 0, before the network call runs on this worker thread.
					Set<Integer> keySet = strPhoto.keySet();
					Iterator<Integer> iterator = keySet.iterator();
					int i = 0;
					// Slots fill from 0 in HashMap key order; unused slots stay null. For example,
					// two photos fill slots 0 and 1 and leave slot 2 null.
					photoArray = new String[3];
					while (iterator.hasNext()) {
						photoArray[i] = strPhoto.get(iterator.next());
						i++;
					}
					// The address is read when the letter is sent, so the latest geocode result,
					// map pick or user edit is what goes out.
					address = tv_address_appeal.getText().toString();

					mSqs = mCommunal.SendXinCategory(userId, userName, phone,
							title, content, address, photoArray, category,
							longitudeStr, latitudeStr);
					// Message 500 is handled on the thread that created the handler, so the result
					// is shown there rather than on this worker.
					Message mMessage = new Message();
					mMessage.what = 500;
					handler.sendMessage(mMessage);
				}
			};
			mThread.start();
		}
	}

	// 显示选择图片菜单
	private void showShareMenu() {
		// A new view and popup are made on every call and replace popupWindow, so this must run
		// before popupWindow.showAtLocation.
		popupWindow_menu = LayoutInflater.from(this).inflate(
				R.layout.photo_pop, null);
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		Button bt_photo_menu = (Button) popupWindow_menu
				.findViewById(R.id.bt_photo_menu);
		bt_photo_menu.setOnClickListener(this);
		Button bt_album_menu = (Button) popupWindow_menu
				.findViewById(R.id.bt_album_menu);
		bt_album_menu.setOnClickListener(this);
		Button but_cancel = (Button) popupWindow_menu
				.findViewById(R.id.bt_cancelphoto_menu);
		but_cancel.setOnClickListener(this);
	}

	/* 显示下显示目录框 */
	protected PopupWindow getPopupWindowMenu(View pLayout) {
		/* 生成一个 PopupWindow 对象 */
		PopupWindow popupWindow = new PopupWindow(pLayout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		/** 设置点击其他位置退出 **/
		popupWindow.setOutsideTouchable(true);
		// Goes with setOutsideTouchable: on older platform versions a popup without a background
		// does not close on an outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * 获取摄像头 照像
	 */
	private void getCamera() {
		// 调用照相机
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Nothing happens when external storage is not mounted.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Date date = new Date();
			// The file name is the capture time to the second, so two captures in the same second
			// use the same path.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			File dir=new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "lnfax");
			if (!dir.exists()) {
				 dir.mkdirs();
			}
			 newCapturePhotoPath = Environment.getExternalStorageDirectory()
			 .getAbsolutePath() + File.separator + "lnfax" + File.separator + formatter.format(date) + ".jpg";
			// With EXTRA_OUTPUT the camera writes the image to this file, so onActivityResult
			// reads it back from newCapturePhotoPath.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(newCapturePhotoPath)));
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	/***
	 * 获取本地相册
	 */
	private void getLocalAlbum() {
		Intent _IntentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		_IntentAlbum.setType(IMAGE_TYPE);
		startActivityForResult(_IntentAlbum, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 25 carries "log", "lat" and "address" extras. Both coordinates are read
		// as doubles with a default of 0, then stored as strings. The address field is changed only
		// when an address is present.
		if (resultCode == 25) {
			// 00 is the octal literal for zero, so a missing extra becomes "0.0".
			longitudeStr = String.valueOf(data.getDoubleExtra("log", 00));
			latitudeStr = String.valueOf(data.getDoubleExtra("lat", 00));
			String mapAddress = data.getStringExtra("address");
			Log.i(TAG_LOG, "address:"+ mapAddress);
			Log.i(TAG_LOG, "timeAdrress:"+ timeAdrress);
			if (mapAddress != null) {
				tv_address_appeal.setText(mapAddress);
			}
		}

		// Result code 28 rereads the stored user info and puts the name and phone into their
		// fields when present.
		if (resultCode == 28) {
			userId = mSharedPreferencesInfo.getString("userID", null);
			name = mSharedPreferencesInfo.getString("name", null);
			tel = mSharedPreferencesInfo.getString("tel", null);
			if (name != null) {
				et_name_appeal.setText(name);
			}
			et_tel_appeal = (EditText) findViewById(R.id.et_tel_appeal);
			if (tel != null) {
				et_tel_appeal.setText(tel);
			}
		}
		// Only RESULT_OK is sent to the camera and gallery handling; results 25 and 28 are checked
		// separately above.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				try {
					if(newCapturePhotoPath !=null&&!newCapturePhotoPath.equals("")){
						FileInputStream fis = new FileInputStream(newCapturePhotoPath);
						// Decoded at a power-of-two fraction that keeps the longer side at least
						// MaxWH, so a full-size camera image need not fit in memory.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						// The bounds pass reads only the size; the pixels are then decoded from
						// the stream opened before it.
						BitmapFactory.decodeFile(newCapturePhotoPath, opts);
						opts.inJustDecodeBounds = false;
						// Integer division: a 3264x2448 photo gives 3264 / 640 = 5; a photo whose
						// longer side is under 640 gives 0, which means no subsampling.
						// startPhotoZoom then scales the rest.
						opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / MaxWH;
						Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (bitmap != null) {
							startPhotoZoom(bitmap);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_IMAGE:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				// The path only checks that the pick is a media file; the image itself is read
				// through the resolver from the Uri.
				String _SelectedImagePath = getPath(originalUri);
				if(_SelectedImagePath == null)
				{
					showMsg("请到图片库选择图片文件");
				}
				else
				{
					try {
						InputStream in = resolver.openInputStream(originalUri);
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						// A file that fails to decode is skipped, as with the camera.
						if (bmp != null) {
							startPhotoZoom(bmp);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/***
	 * 使用content://姿势来获取本地相册中的图片路径
	 * @param uri 媒体的Uri
	 * @return 媒体的绝对路径
	 */
	private String getPath(Uri uri) {
		// Looks up the DATA column for a content Uri and returns null when the query gives no
		// cursor, no such column or no row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex returns -1 when the column is missing.
			if (column_index >= 0 && cursor.moveToFirst()) {
				return cursor.getString(column_index);
			}
		}

		return null;

	}

	/** 按最大边长缩放图片 */
	public void startPhotoZoom(Bitmap pbitmap) {
		int _width = pbitmap.getWidth();
		int _height = pbitmap.getHeight();
		Matrix matrix = new Matrix();
		// Photos with both sides within MaxWH are used at their own size.
		if (_width <= MaxWH && _height <= MaxWH) {
			createImagePhoto(pbitmap);
		} else {
			// The smaller ratio belongs to the longer side, which becomes MaxWH. For example,
			// 1280x960 gives 640/1280 = 0.5 < 0.667, so newHeight = 480 and scaleHeight = 480/960
			// = 0.5, giving a 640x480 result.
			if ((float) MaxWH / _width < (float) MaxWH / _height) {
				float scaleWidth = ((float) MaxWH) / _width;
				int newHeight = (int) (_height * scaleWidth);
				float scaleHeight = ((float) newHeight) / _height;
				matrix.postScale(scaleWidth, scaleHeight);
			} else {
				float scaleHeight = ((float) MaxWH) / _height;
				int newWidth = (int) (_width * scaleHeight);
				float scaleWidth = ((float) newWidth) / _width;
				matrix.postScale(scaleWidth, scaleHeight);
			}
			Bitmap bitmap = Bitmap.createBitmap(pbitmap, 0, 0, _width, _height,
					matrix, true);
			createImagePhoto(bitmap);
		}
	}

	private void createImagePhoto(Bitmap pBitmap) {
		// 图片进行压缩
		Bitmap compressed = compressImage(pBitmap);
		LinearLayout photo_lay = (LinearLayout) getLayouInflater(this)
				.inflate(R.layout.photolayout, null);
		ImageView iv = (ImageView) photo_lay.findViewById(R.id.iv_photo_item);
		Button bt_del = (Button) photo_lay.findViewById(R.id.bt_delete_item);
		bt_del.setVisibility(View.VISIBLE);
		// The delete button carries this photo's key so its click removes the matching entries
		// from both maps.
		bt_del.setTag(btTag);
		iv.setImageBitmap(compressed);
		// The string form of the compressed bitmap is what gets uploaded.
		String bsString = mIoTools.bitmaptoString(compressed);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new LinearLayout.LayoutParams(sreenwidth,
				sreenwidth));

		// Tapping a thumbnail sends its JPEG bytes, at quality 100, in the "bitmap" extra to
		// ImageZoomActivity.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = openActivity(ImageZoomActivity.class);
				// 将Bitmap图片压缩成字节数组输出流 ByteArrayOutputStream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				compressed.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				
				byte[] bitmapByte = baos.toByteArray();
	    		mIntent.putExtra("bitmap", bitmapByte);
	    		SYRelaeaseAppealActivity.this.startActivity(mIntent);
			
			}
		});
		// The row is cleared and rebuilt: thumbnails in key-set order, then the add tile only
		// while fewer than three photos remain.
		ly_photo_appeal.removeAllViews();
		// The photo is stored, and btTag advances, only while phtotlyHash has at most three
		// entries; otherwise the tile is built but not kept.
		if (phtotlyHash.size() <= 3) {
			phtotlyHash.put(btTag, photo_lay);
			strPhoto.put(btTag, bsString);
			btTag++;
		}

		// 重新显示所有已添加的图片
		if (phtotlyHash.size() != 0) {
			Set<Integer> keySet = phtotlyHash.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				ly_photo_appeal.addView(phtotlyHash.get(iterator.next()));
			}
		}
		if (phtotlyHash.size() < 3) {
			ly_photo_appeal.addView(lldefu);
		}
		// Deleting removes both map entries by tag, rebuilds the row, and then appends the add
		// tile again.
		bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int photoKey = (Integer) v.getTag();
				phtotlyHash.remove(photoKey);
				strPhoto.remove(photoKey);
				ly_photo_appeal.removeAllViews();
				if (phtotlyHash.size() != 0) {
					Set<Integer> keySet = phtotlyHash.keySet();
					Iterator<Integer> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						ly_photo_appeal
								.addView(phtotlyHash.get(iterator.next()));
					}
				}

				ly_photo_appeal.addView(lldefu);
			}
		});
	}

	/***
	 * 质量压缩方法
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The first pass re-encodes at quality 100, then the quality drops by 10 on each pass (90,
		// 80 and so on) until the size, in whole KB, is at most 100. For example, 102,399 bytes
		// counts as 99 KB and stops the loop.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Returns the decoded result of the final JPEG bytes; the caller encodes it again for the
		// thumbnail and the upload string.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		try {
			baos.close();
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


/**
 * Created during construction on the UI thread, so handleMessage can dismiss dialogs and show new
 * ones.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 500:
			mProgressDialog.dismiss();
			if (mSqs != null) {
				// Status 1 shows the success dialog with xinCode; any other status shows the
				// ErrorDictionary text; a null result shows a generic failure. runing is reset in
				// all three cases.
				status = mSqs.getRespStatus();
				mSqs.getXinID().toString();
				String xinCode = mSqs.getXinCode();
				String title = getResources().getString(R.string.sq_hint);
				String hint = getResources().getString(R.string.sqcode)
						+ xinCode
						+ getResources().getString(R.string.theme_sendok_hint);
				if (status == 1) {
					showDialog(title, hint);
				}
				else
				showDialog2(title,ErrorDictionary.getError(status));
			} else {
				showDialog2("提示：","发送失败，请稍后再试。");
			}
			runing = false;
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
};
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client that initView started through getGps, then drops the photo
		// data.
		mLocClient.stop();
		photoArray = null;
		strPhoto.clear();
		strPhoto = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*** get the address */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves the coordinates unchanged.
			if (location == null)
				return;
			// 纬度
			double latitude = location.getLatitude();
			// 经度
			double longitude = location.getLongitude();

			// Each fix overwrites the coordinates, including any set from the map screen, while
			// the client keeps running.
			longitudeStr = String.valueOf(longitude);
			latitudeStr = String.valueOf(latitude);

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// The reverse geocode reply arrives in onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Forward geocoding is never requested, so this callback does nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	// 获取反向地理编码的详细地址信息
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure a toast is shown and the address field keeps its text.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// On success the address field is overwritten, replacing typed text or a map pick.
		timeAdrress = result.getAddress();
		tv_address_appeal.setText(timeAdrress);
	}
}
