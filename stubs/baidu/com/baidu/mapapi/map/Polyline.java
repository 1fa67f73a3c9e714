// Stand-in for a Baidu map polyline (com.baidu.mapapi.map.Polyline); the app only names the type.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    Polyline(BaiduMap map) { super(map); }
}
