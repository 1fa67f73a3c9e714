package com.renlelix.jz12345.utility;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.List;

/**
 * A group of overlays on a Baidu map, in the shape of Baidu's demo overlayutil.OverlayManager. A subclass lists its
 * overlays in getOverlayOptions().
 */
public abstract class OverlayManager {

    public OverlayManager(BaiduMap baiduMap) {
    }

    /** The overlays of this manager. */
    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onMarkerClick(Marker marker);

    public abstract boolean onPolylineClick(Polyline polyline);
}
