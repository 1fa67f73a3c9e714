package com.renlelix.jz12345.utility;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays on a Baidu map, in the shape of Baidu's demo overlayutil.OverlayManager. A subclass lists its
 * overlays in getOverlayOptions(); addToMap() puts them on the map and removeFromMap() takes them off. The map's
 * marker clicks go to onMarkerClick from construction on.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        mBaiduMap.setOnMarkerClickListener(this);
    }

    /** The overlays this manager puts on the map. */
    public abstract List<OverlayOptions> getOverlayOptions();

    @Override
    public abstract boolean onMarkerClick(Marker marker);

    public abstract boolean onPolylineClick(Polyline polyline);

    /** Replaces this manager's overlays on the map with those of getOverlayOptions(). */
    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions o : options) {
            mOverlayList.add(mBaiduMap.addOverlay(o));
        }
    }

    public final void removeFromMap() {
        for (Overlay o : mOverlayList) {
            o.remove();
        }
        mOverlayList.clear();
    }

    /** Centres the map on the middle of this manager's markers, keeping the zoom level. */
    public void zoomToSpan() {
        double lat = 0, lon = 0;
        int n = 0;
        for (Overlay o : mOverlayList) {
            if (o instanceof Marker) {
                lat += ((Marker) o).getPosition().latitude;
                lon += ((Marker) o).getPosition().longitude;
                n++;
            }
        }
        if (n > 0) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(new LatLng(lat / n, lon / n)).build()));
        }
    }
}
