/*
 * Lets the user pick a place on a Baidu map. While the screen is resumed, the location client
 * reports a fix every 1000 ms. The first fix centres the map at zoom 18 and reverse-geocodes that
 * point, and each later map tap reverse-geocodes the tapped point. Each successful result moves
 * the marker, shows the address in a bubble above it, and stores the address in sb and the E6
 * coordinates in lat and lon. Back, by title button or key, returns those values with result code
 * 25.
 */
package com.renlelix.jz12345.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renlelix.jz12345.utility.OverItemT;

public class MyLocationActivity extends Activity implements
		OnGetGeoCoderResultListener {
	// 定位相关
	double lat, lon;
	private TextView location;
	/**
	 * Address from the last successful reverse geocode; while it is null, the "address" extra is
	 * left out.
	 */
	StringBuffer sb;
	private LocationClient mLocClient; // 定位服务的客户端
	public MyLocationListenner myListener = new MyLocationListenner();
	private static MapView bMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private Marker mMarker;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Icon created once per activity and recycled in onDestroy.
	 */
	private BitmapDescriptor marker = BitmapDescriptorFactory
			.fromResource(R.drawable.marker);

	private OverItemT overitem = null; // 气泡图层
	/**
	 * Only the first fix moves the map and geocodes; later fixes update just the location dot and
	 * leave the user's chosen point alone.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylocation);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("设置所在地点");
		// 地图初始化
		bMapView = (MapView) findViewById(R.id.bMap);
		mBaiduMap = bMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// Needs mBaiduMap, so it must follow getMap().
		initOverlay();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes are repeated every 1000 ms, but only while the client runs, that is, between
		// onResume and onPause.
		option.setScanSpan(1000);// 1000
		mLocClient.setLocOption(option);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 显示地图缩放控件
		bMapView.showZoomControls(true);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			// Taps on plain map points are geocoded and handled in onGetReverseGeoCodeResult; POI
			// taps return false and are not geocoded.
			public void onMapClick(LatLng latLng) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));
			}
		});
		Button black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.blacksj_but));
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(this.getResources().getString(R.string.black_but));
		black_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Converts E6 back to degrees: 39963175 gives 39.963175. The longitude goes out
				// under the key "log".
				data.putExtra("lat",lat/1000000);
				data.putExtra("log",lon/1000000);
				if (sb != null) {
					data.putExtra("address",sb.toString());
				}
				MyLocationActivity.this.setResult(25, data);
				finish();
				closeAmin();
				
			}
		});
	}

	@SuppressLint("NewApi")
	public void closeAmin() {
		// The SDK string is parsed as an int, and the slide-out animation is applied from API
		// level ECLAIR up.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// Teardown stops the client, frees the icon, turns off the location layer and destroys the
		// map view before super runs.
		marker.recycle();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		bMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mUiSettings.setCompassEnabled(false);
		bMapView.onPause();
		// Stopped on pause and restarted in onResume, so no fixes arrive while the screen is
		// hidden.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mUiSettings.setCompassEnabled(true);
		bMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key repeats with a count above 0 and is ignored, so the result is set once.
		// Every key returns false without reaching the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("lat",lat/1000000);
			data.putExtra("log",lon/1000000);
			if (sb != null) {
				data.putExtra("address",sb.toString());
			}
			MyLocationActivity.this.setResult(25, data);
			finish();
			closeAmin();
		}
		return false;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 此方法就是让地图定位在用户当前位置
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || bMapView == null) {
				return;
			}
			// Accuracy circle from the fix radius; the direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}

		/**
		 * Body is empty; POI fixes are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	// 地图标注 气泡
	private void initOverlay() {
		// Marker starts at fixed coordinates until the first geocode result moves it.
		LatLng ll = new LatLng(39.963175, 116.400244);
		MarkerOptions mo = new MarkerOptions().position(ll).icon(marker)
				.zIndex(9).draggable(true);
		mo.animateType(MarkerOptions.MarkerAnimateType.grow);
		mMarker = (Marker) mBaiduMap.addOverlay(mo);
		// One TextView is reused for every bubble; its text stays empty until a result arrives.
		location = new TextView(getApplicationContext());
		location.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_bg));
		location.setPadding(30, 20, 30, 50);
		location.setText("");
		location.setTextColor(Color.parseColor("#9c9c9c"));
		location.setTextSize(15);

	}

	// 地图设置图标 并 气泡
	private void MarkerMove(LatLng ll, String address) {
		mMarker.setPosition(ll);
		location.setText(address);
		// The bubble is raised 47 pixels above the point. It projects to screen coordinates,
		// subtracts 47 from y and projects back, so screen y 500 becomes 453, and the InfoWindow
		// also gets a -47 offset.
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		InfoWindow mInfoWindow = new InfoWindow(location, llInfo, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result shows a toast and keeps the previous sb, lat and lon.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MyLocationActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// A new buffer on each success, so it holds only the latest address.
			sb = new StringBuffer();
			sb.append(result.getAddress());
				// latitudeE6 and longitudeE6 are degrees times one million; the result divides them back.
				lat= result.getLocation().latitudeE6;  
				lon = result.getLocation().longitudeE6;  
				MarkerMove(result.getLocation(), sb.toString());
		}

	}

}
