// Stand-in for a tapped point of interest on a Baidu map (com.baidu.mapapi.map.MapPoi); the stand-in map reports none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) { this.name = name; this.position = position; }

    public String getName() { return name; }

    public LatLng getPosition() { return position; }
}
