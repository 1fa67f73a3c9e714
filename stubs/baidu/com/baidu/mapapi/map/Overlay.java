// Stand-in for Baidu's map overlay base class (com.baidu.mapapi.map.Overlay).
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;
    int zIndex;

    Overlay(BaiduMap map) { this.map = map; }

    public int getZIndex() { return zIndex; }

    public void remove() { map.remove(this); }
}
