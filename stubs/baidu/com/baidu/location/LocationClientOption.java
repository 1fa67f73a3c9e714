// Stand-in for Baidu's location request options (com.baidu.location.LocationClientOption): accepted, not kept.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) {}

    public void setCoorType(String type) {}

    public void setScanSpan(int millis) {}
}
