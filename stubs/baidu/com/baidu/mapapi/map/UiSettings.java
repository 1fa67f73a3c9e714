// Stand-in for Baidu's map UI settings (com.baidu.mapapi.map.UiSettings): keeps the flags set.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {}

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public boolean isCompassEnabled() { return compassEnabled; }
}
