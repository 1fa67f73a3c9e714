// Stand-in for a tapped point of interest on a Baidu map (com.baidu.mapapi.map.MapPoi); the stand-in map reports none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    public MapPoi(String name, LatLng position) {}
}
