// Stand-in for a Baidu map marker (com.baidu.mapapi.map.Marker): position and icon kept on the BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, boolean draggable) {
        super(map);
        this.position = position; this.icon = icon;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; map.changed(); }

    public BitmapDescriptor getIcon() { return icon; }
}
