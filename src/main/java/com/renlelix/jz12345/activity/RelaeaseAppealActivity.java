/*
 * Collects a consultation, help or complaint request (releaseType 1) or an exposure post
 * (releaseType 2), with attached photos, and submits it through CommunalImp on a background
 * thread. The launching intent's flags choose the type. Type 1 hides the address field and map
 * button. Type 2 opens the photo menu on its own and refuses to submit without a photo. Camera or
 * gallery images are scaled, recompressed and stored twice under one shared key: as a thumbnail
 * layout in phtotlyHash and as a string in strPhoto. sendInfo copies strPhoto into photoArray for
 * the upload, and the handler's message 500 shows the outcome and clears the runing flag.
 */
package com.renlelix.jz12345.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.CommunalImp;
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

/****
 * 发布申请,发布投诉,发表露光界面
 * 
 *
 */
public class RelaeaseAppealActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG_LOG = "sysout";
	private BMapManager mBMapMan = null;
	private String mStrKey = "YOUR_BAIDU_MAP_KEY"; 
	private String  SHARE_USERINFO_NAME = "userInfo";
	/**
	 * Set by sendInfo and cleared only by the handler after the upload finishes; while true,
	 * further submits are ignored.
	 */
	private boolean runing = false;
	private Sq  mSqs;
	private String userId = null,longitudeStr,latitudeStr;
	private String content,name,tel,userName,title,phone;
	private Button black_title,but_submit_appeal,btn_send;
	private EditText tv_address_appeal,et_title_appeal,et_content_appeal,et_name_appeal,et_tel_appeal;
	private SharedPreferences mSharedPreferencesInfo;
	private LinearLayout  slfw_sq,ly_photo_appeal,lldefu;	
	private ProgressDialog mProgressDialog;
	private HashMap<Integer, String> strPhoto;
	private HashMap<Integer,LinearLayout> phtotlyHash;
	private ImageView iv_photo_appeal;
	private View popupWindow_menu;
	private PopupWindow popupWindow;
	/**
	 * btTag is the next photo key and only ever grows, so a key freed by deleting a photo is never
	 * reused; sreenwidth is the thumbnail side in pixels.
	 */
	private int btTag = 0,sreenwidth,tag = 0,status;
	private final int REQUEST_CAMERA=1	;
	private final String IMAGE_TYPE = "image/*"	;
	private final int REQUEST_IMAGE=0;
	private CommunalImp mCommunal;
	private IoTools mIoTools;
	private String newCapturePhotoPath;
	/**
	 * Longest side allowed for an attached image, in pixels; used both as the decode sampling
	 * target and as the scaling bound in startPhotoZoom.
	 */
	private int MaxWH = 640 ;
	private String address = "";
	private int releaseType;//1: 咨询/求助/投诉，2: 发布曝光
	// 摇摆动画   
	private Animation shake; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, and getIntentInfo must run before initView because initView
		// branches on releaseType.
		setScreen();
		getIntentInfo();
		setContentView(R.layout.release_appeal);
		initView();
	}
	private void getGps(){
	}
	private void getIntentInfo() {
		Intent mIntent = getIntent();
		// The type travels in the intent flags rather than an extra; only 1 and 2 change the
		// layout, and any other value keeps both the address field and the photo menu as they are.
		releaseType = mIntent.getFlags();
	}
	// 初始化界面 .
	private void initView() {
		// Name and phone from the stored user info prefill the form; a missing key leaves the
		// field empty rather than writing null.
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
		mIoTools = new IoTools();
		userId = mSharedPreferencesInfo.getString("userID", null);
		name = mSharedPreferencesInfo.getString("name", null);
		tel = mSharedPreferencesInfo.getString("tel", null);
		strPhoto = new HashMap<Integer, String>();
		Button but_map_appeal = (Button) findViewById(R.id.but_map_appeal1);
		but_map_appeal.setOnClickListener(this);
		//判断手机系统版本 4.2或4.2以上版本隐藏地图选点按钮
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			but_map_appeal.setVisibility(View.GONE);
		}
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Three thumbnails share the row: for example, a getWidth() of 720 gives 720/3-40 = 200
		// pixel squares.
		sreenwidth = getWidth()/3-40; 
		mCommunal = new CommunalImp();
		black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		black_title.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		tv_address_appeal = (EditText) findViewById(R.id.ev_address_appeal);
		et_name_appeal = (EditText) findViewById(R.id.et_name_appeal);
		if(name != null)
			et_name_appeal.setText(name);
		et_tel_appeal = (EditText) findViewById(R.id.et_tel_appeal);
		if(tel != null)
			et_tel_appeal.setText(tel);
		et_title_appeal = (EditText) findViewById(R.id.title_appeal);
		et_content_appeal =  (EditText) findViewById(R.id.content_appeal);
		ly_photo_appeal = (LinearLayout) findViewById(R.id.ly_photo_appeal);
		but_submit_appeal = (Button) findViewById(R.id.but_submit_appeal);
		but_submit_appeal.setOnClickListener(this);
		phtotlyHash = new HashMap<Integer,LinearLayout>();
		// lldefu is the grey add-photo tile; it is put back at the end of the row after every
		// rebuild while fewer than three photos are shown.
		lldefu = (LinearLayout) getLayouInflater(this).inflate(
				R.layout.photolayout, null);
		lldefu.setPadding(3, 0, 0, 0);
		ImageView iv = (ImageView) lldefu.findViewById(R.id.iv_photo_item);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.fb_pic));
		iv.setLayoutParams(new LinearLayout.LayoutParams(sreenwidth, sreenwidth));
		Button   button = (Button) lldefu.findViewById(R.id.bt_delete_item);
		iv.setBackgroundDrawable(getResources().getDrawable(android.R.color.darker_gray));
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				showShareMenu();
				popupWindow.setAnimationStyle(R.style.PopupAnimation); // 动画效果			
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);	 
			}
		});
		ly_photo_appeal.addView(lldefu);
		// For type 1 both the address field and the map button are hidden, so the address sent is
		// whatever the hidden field holds.
		if(releaseType == 1){
			title_tv.setText("咨询/求助/投诉");
			tv_address_appeal.setVisibility(View.GONE);
			but_map_appeal.setVisibility(View.GONE);
		}
		if(releaseType == 2){
			title_tv.setText("发布曝光");
			getGps();
			// 延迟自动弹出发布图片
			new Handler().postDelayed(new Runnable() { 
			    public void run() {	
			    	showShareMenu();
					popupWindow.setAnimationStyle(R.style.PopupAnimation); // 动画效果			
					popupWindow.showAtLocation(lldefu, Gravity.BOTTOM, 0, 0);		
			    } 
			 }, 50); 
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_map_appeal1:
			if (isConnectingToInternet()) {
				// Request code 100 is not checked on return; the location screen's answer is
				// recognised by resultCode 25 in onActivityResult.
				Intent _mIntent = openActivity(MyLocationActivity.class);
				startActivityForResult(_mIntent, 100);
			}
			break;
		// These three buttons exist only in the popup built by showShareMenu, so popupWindow is
		// always set when they fire.
		case R.id.bt_photo_menu://拍照 	
			popupWindow.dismiss();
			getCamera(); 
			break;
		case R.id.bt_album_menu://相册
			popupWindow.dismiss();
			getLocalAlbum() ;	
			break;
		case R.id.bt_cancelphoto_menu://取消
			popupWindow.dismiss();
			break;
		case R.id.black_title:
			closeKeyboard(et_name_appeal);
			finish();
			closeAmin();
			break;
		case R.id.but_submit_appeal://申请
			// Each failed check shakes the field, shows a hint and breaks out of the switch, so
			// sendInfo is reached only after every check passes. For example, a 4-character title
			// stops here before content is looked at.
			title = et_title_appeal.getText().toString();
			content = et_content_appeal.getText().toString();
			phone = et_tel_appeal.getText().toString();
			userName = et_name_appeal.getText().toString();
			if(MessagesBox.count(title)< 5 || MessagesBox.count(title)> 20){
				et_title_appeal.startAnimation(shake);
				showMsg(getResources().getString(R.string.themesize));
				break;
			}
			if (!MessagesBox.isNotBlank(content)) {
				et_content_appeal.startAnimation(shake);
				showMsg(getResources().getString(R.string.conentnull_hint));
				break;
			}
			if(MessagesBox.count(content)< 20 || MessagesBox.count(content)> 200){
				et_content_appeal.startAnimation(shake);
				showMsg(getResources().getString(R.string.conentsize));
				break;
			}
			// Photos are required only for exposure posts; type 1 may be sent with none.
			if(releaseType == 2 && strPhoto.size() < 1){
				showMsg("请添加要曝光的图片");
				break;
			}
			if (!MessagesBox.isNotBlank(phone)) {
				// This local title only labels the dialog; the field title read above is what gets
				// sent.
				String title = "提示";
				String contentHint = "";
				if(releaseType ==1)
					contentHint = "您未填写联系方式，相关部门无法联系到您，可能会影响本次诉求的处理效果。";
				else
					contentHint = "您未填写联系方式，相关部门无法联系到您，可能会影响本次曝光的处理效果。";
				// A blank phone does not block sending: the positive button still calls sendInfo,
				// while the negative one does nothing and leaves the form open.
				showAlertDialog2(title,contentHint,"确认发布","继续填写",  
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sendInfo();
							}
						},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				
				break;
			}else{
				sendInfo();
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 提交发布数据
	 */
	private void sendInfo() {
		if (!runing) {
			// The dialog is dismissed in the handler, which also resets runing, so both stay in
			// step for one submission.
			mProgressDialog = showProgressDialog(getResources().getString(R.string.proress_sjjz));
			mProgressDialog.show();
			runing = true;	
			Thread thread = new Thread() {
				@Override
				public void run() {
					Set<Integer> set = strPhoto.keySet();
					Iterator<Integer> it = set.iterator();
					int i = 0;
					// With fewer than three photos the remaining slots stay null; for example, one
					// photo gives {photo, null, null}.
					photoArray = new String[3];
					while (it.hasNext()){
						// photoArray is filled from slot 0 in key-set order, into a new array, so a
						// photo deleted since the last submit is not sent again.
						photoArray[i] = strPhoto.get(it.next());
						i++;
					}
					address = tv_address_appeal.getText().toString();
					// Runs on the worker thread; mSqs is read by the handler only after message
					// 500 is posted, so the result is written before it is used.
					mSqs = mCommunal.sendXin(userId, userName,phone, title, content, address, photoArray,
							releaseType ,longitudeStr,latitudeStr);
					Message msg = new Message();
					msg.what = 500;
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}	
	}
	private String[] photoArray = new String[3];
	 /**
	  * Created with the activity on the main thread, so handleMessage runs there and may touch the
	  * dialog and views.
	  */
	 private Handler handler = new Handler() {
		 public void handleMessage(android.os.Message msg) {					
				switch (msg.what) {
				case 500:
					mProgressDialog.dismiss();
					// A null mSqs means no usable reply and gets the generic failure dialog;
					// otherwise respStatus 1 shows the code-bearing hint and any other status is
					// looked up in ErrorDictionary.
					if (mSqs != null) {					
						status = mSqs.getRespStatus();
						String id = mSqs.getXinID().toString();
						String xinCode = mSqs.getXinCode();
						String title = getResources().getString(R.string.sq_hint);
						String hint = "";
						// Both hints embed xinCode; only the trailing sentence differs between
						// request and exposure posts.
						if(releaseType == 1)
							hint = getResources().getString(R.string.sqcode)+xinCode+getResources().getString(R.string.theme_sendok_hint);
						else
							hint = getResources().getString(R.string.sqcode)+xinCode+getResources().getString(R.string.theme_sq_hint);
						if(status ==1){
							showDialog(title,hint);
						}else{
							showDialog2(title,ErrorDictionary.getError(status));
						}
					}else {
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
	/**
	 * 显示拍照菜单
	 * */
	private void showShareMenu() {
		// A fresh menu and PopupWindow are built on every call, replacing the popupWindow field
		// that the menu buttons later dismiss.
		popupWindow_menu = LayoutInflater.from(RelaeaseAppealActivity.this)
				.inflate(R.layout.photo_pop, null);
		popupWindow = getPopupWindowMenu(popupWindow_menu);
		Button bt_photo_menu = (Button) popupWindow_menu
				.findViewById(R.id.bt_photo_menu);
		bt_photo_menu.setOnClickListener(this);
		Button  bt_album_menu = (Button) popupWindow_menu
				.findViewById(R.id.bt_album_menu);
		bt_album_menu.setOnClickListener(this);
		Button but_cancel = (Button) popupWindow_menu
				.findViewById(R.id.bt_cancelphoto_menu);
		but_cancel.setOnClickListener(this);
	}
	protected PopupWindow getPopupWindowMenu(View pLayout) {
		PopupWindow popupWindow = new PopupWindow(pLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}
	//开启相机
	private void getCamera() {
		// Without external storage the camera is not opened at all.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent  intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Date date=new Date();
			SimpleDateFormat  formatter=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  "lnfax");
			
			if(!file.exists()){
				file.mkdirs();
			}
			// The file name is the capture time to the second. The path is kept in a field because
			// the camera writes the picture to EXTRA_OUTPUT, and the result handler reopens it
			// from this path.
			newCapturePhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  "lnfax" +  File.separator + formatter.format(date)+".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(newCapturePhotoPath)));
			startActivityForResult(intent,REQUEST_CAMERA);
		}
	}
	// 获取手机相册
	private void getLocalAlbum() {
		// The answer comes back with request code REQUEST_IMAGE (0) and the picked content URI in
		// data.
		Intent _IntentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		_IntentAlbum.setType(IMAGE_TYPE);
		startActivityForResult(_IntentAlbum, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 25 and 28 are checked without looking at requestCode. Either can arrive from
		// any screen this activity started. Missing log or lat extras become "0.0".
		if(resultCode == 25){
			longitudeStr = String.valueOf(data.getDoubleExtra("log", 0));
			latitudeStr = String.valueOf(data.getDoubleExtra("lat", 0));
			String address = data.getStringExtra("address");
			if(address != null)
				tv_address_appeal.setText(address);
		}
		if(resultCode == 28){			
			// Refreshes user ID, name and phone from the stored prefs and refills the form fields
			// when they are present.
			userId = mSharedPreferencesInfo.getString("userID", null);
			name = mSharedPreferencesInfo.getString("name", null);
			tel = mSharedPreferencesInfo.getString("tel", null);
			if(name != null)
				et_name_appeal.setText(name);
			et_tel_appeal = (EditText) findViewById(R.id.et_tel_appeal);
			if(tel != null)
				et_tel_appeal.setText(tel);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:// ////////////照片在相册选择的时候
				try {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();// 获得原始URI	
					// A URI that does not resolve to a MediaStore file path is refused, although
					// the bitmap itself is read through the content resolver rather than from that
					// path.
					String _SelectedImagePath = getPath(originalUri);//得到路径
					if(_SelectedImagePath == null){
						showMsg("请到图片库选择图片文件");
						break;
					}
					InputStream in = resolver.openInputStream(originalUri);
					Bitmap bmp = BitmapFactory.decodeStream(in);// 得到bitmap图片
					in.close();
					// A file that fails to decode is skipped, as with the camera.
					if(bmp != null){
						startPhotoZoom(bmp);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case REQUEST_CAMERA:
				try {
					if(newCapturePhotoPath !=null &&!newCapturePhotoPath.equals("")){
						FileInputStream fis = new FileInputStream(newCapturePhotoPath);
						// Decoded at a power-of-two fraction that keeps the longer side at least
						// MaxWH, so a full-size camera image need not fit in memory.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(newCapturePhotoPath, opts);
						opts.inJustDecodeBounds = false;
						// For example, 3264x2448 gives 3264/640 = 5, which decoding rounds down to
						// 4, yielding 816x612. Images already within MaxWH give 0, which decodes
						// at full size.
						opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / MaxWH;
						Bitmap bitmap  = BitmapFactory.decodeStream(fis, null, opts); 
						try {
							fis.close();
						} catch (IOException e) {
							
							e.printStackTrace();
						}
						if(bitmap != null){
							startPhotoZoom(bitmap);
						}
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}					
				break;
			}
		}
	}
	// 从Uri中获取图片的路径
	private String getPath(Uri uri) {
	    String[] projection = {MediaStore.Images.Media.DATA};
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    // Returns the DATA column of the first row, or null if the query gives no cursor, no such
	    // column or no row.
	    if (cursor != null) {
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        if (column_index >= 0 && cursor.moveToFirst())
	            return cursor.getString(column_index);
	    }
	    return null;
	}
	public void startPhotoZoom(Bitmap pbitmap) {
		int _width = pbitmap.getWidth() ;
		int _height = pbitmap.getHeight();
		Bitmap bitmap = null;
		Matrix  matrix = new Matrix();
		int newWidth,newHeight;
		// Images within MaxWH on both sides pass unscaled; the rest are scaled so the longer side
		// becomes MaxWH. For example, 1280x960: 640/1280 = 0.5 is less than 640/960, so both
		// scales are 0.5 and the result is 640x480.
		if(_width <= MaxWH && _height<=MaxWH){
			createImagePhoto(pbitmap);
		}else{//倍数
			float scaleWidth = 0;
			float scaleHeight = 0;
			if((float)MaxWH/_width<(float)MaxWH/_height){
				scaleWidth = ((float) MaxWH / _width);
				newHeight = (int) (_height * scaleWidth);
				// The second scale is recomputed from the truncated integer size, so the output
				// keeps whole-pixel dimensions with nearly the same aspect ratio.
				scaleHeight = ((float) newHeight / _height);
				matrix.postScale(scaleWidth, scaleHeight);
			}else {
				scaleHeight = ((float) MaxWH /_height);
				newWidth = (int) (_width * scaleHeight);
				scaleWidth = ((float) newWidth / _width);
				matrix.postScale(scaleWidth, scaleHeight);
			}
			bitmap = Bitmap.createBitmap(pbitmap, 0, 0, _width, _height,matrix, true);
			createImagePhoto(bitmap);
		}
	}
	/**
	 * 加载图片后的操作
	 */
	private void  createImagePhoto(Bitmap pBitmap){
		// The recompressed bitmap is both displayed and encoded by IoTools into the string that is
		// uploaded.
		Bitmap compressed = compressImage(pBitmap);
		LinearLayout photo_lay = (LinearLayout) getLayouInflater(this).inflate(R.layout.photolayout, null);
		ImageView iv = (ImageView) photo_lay.findViewById(R.id.iv_photo_item);
		final Button bt_del = (Button) photo_lay.findViewById(R.id.bt_delete_item);
		bt_del.setVisibility(View.VISIBLE);
		// The delete button carries this photo's key, which is how its listener finds the matching
		// entries in both maps.
		bt_del.setTag(btTag);//设置标记
		iv.setImageBitmap(compressed);
		String bsString = mIoTools.bitmaptoString(compressed);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setLayoutParams(new LinearLayout.LayoutParams(sreenwidth, sreenwidth));
		// The row is rebuilt from scratch: all stored thumbnails in key-set order, then the add
		// tile only while fewer than three are stored.
		ly_photo_appeal.removeAllViews();
		if(phtotlyHash.size() <= 3)
		{
			phtotlyHash.put(btTag, photo_lay);
			strPhoto.put(btTag, bsString);
			btTag++;
		}
		// 按照输入的先后顺序显示图片
		if(phtotlyHash.size()!= 0){
			Set<Integer> set = phtotlyHash.keySet();
			Iterator<Integer> it = set.iterator();
			while (it.hasNext()){			
				ly_photo_appeal.addView(phtotlyHash.get(it.next()));
			}
		}
		if(phtotlyHash.size() < 3){
			ly_photo_appeal.addView(lldefu);
		}
		bt_del.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Removing the same key from both maps keeps the thumbnails and the upload strings
				// in step. After a deletion fewer than three remain, so the add tile is always
				// restored.
				int photoKey = (Integer) v.getTag();
				phtotlyHash.remove(photoKey);
				strPhoto.remove(photoKey);
				ly_photo_appeal.removeAllViews();
				if(phtotlyHash.size()!= 0){
					Set<Integer> set = phtotlyHash.keySet();
					Iterator<Integer> it = set.iterator();
					while (it.hasNext()){	
						ly_photo_appeal.addView(phtotlyHash.get(it.next()));
					}
				}
				ly_photo_appeal.addView(lldefu);
			}
		});
	}
	/** 压缩图片 */
	private Bitmap compressImage(Bitmap image){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Size is measured in whole kilobytes of JPEG output. The first pass inside the loop
		// repeats quality 100, then quality drops by 10 per pass. For example, a 300 KB image is
		// tried at 100, 100, 90, 80 and so on until the output is 100 KB or less.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while ( baos.toByteArray().length / 1024>100) {	
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());	
		// The returned bitmap is decoded from the final JPEG bytes, so it carries the compression
		// loss.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		try {
			baos.close();
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Clears the photo strings when the activity goes away.
		photoArray = null;
		strPhoto.clear();
		strPhoto = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
