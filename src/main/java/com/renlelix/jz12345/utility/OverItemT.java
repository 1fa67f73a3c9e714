/*
 * Map overlay that puts one draggable marker with a given icon at a fixed position on a BaiduMap.
 * The position and icon come from the constructor; getOverlayOptions turns them into a
 * single-marker list for the OverlayManager superclass, and the click handlers leave every click
 * unhandled.
 */
package com.renlelix.jz12345.utility;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi信息的覆盖物
 *
 */
public class OverItemT extends OverlayManager{
	private LatLng ll;
	private Context mContext;
	private String str;
	private BitmapDescriptor marker;
	
	/**
	 * 通过一个BaiduMap 对象构造
	 * 
	 * @param baiduMap
	 */
	public OverItemT(BaiduMap baiduMap, BitmapDescriptor marker,
			Context context, LatLng ll, String str) {
		super(baiduMap);
		this.mContext = context;
		this.ll = ll;
		this.str = str;
		this.marker = marker;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
		// A new one-element list is built on each call; zIndex 9 orders this marker against other
		// overlays, and draggable lets the user move it.
		markerList.add(new MarkerOptions().position(ll).icon(marker).zIndex(9)
				.draggable(true));
		return markerList;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// Returning false reports the marker click as not handled here.
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

	public void updateOverlay() {
		
	}

	

	
}
