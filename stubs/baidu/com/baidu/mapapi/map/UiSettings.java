// Stand-in for Baidu's map UI settings (com.baidu.mapapi.map.UiSettings): takes the flags, keeps none.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {}

    public void setCompassEnabled(boolean enabled) {}
}
