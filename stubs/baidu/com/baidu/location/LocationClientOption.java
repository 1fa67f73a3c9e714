// Stand-in for Baidu's location request options (com.baidu.location.LocationClientOption): kept, not acted on.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;

    public void setOpenGps(boolean open) { openGps = open; }

    public boolean isOpenGps() { return openGps; }

    public void setCoorType(String type) { coorType = type; }

    public String getCoorType() { return coorType; }

    public void setScanSpan(int millis) { scanSpan = millis; }

    public int getScanSpan() { return scanSpan; }
}
