// Stand-in for Baidu's location fix (com.baidu.location.BDLocation): latitude, longitude, accuracy radius and an
// address text made from the coordinates.
package com.baidu.location;

import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeNetWorkLocation = 161;

    private double latitude, longitude;
    private float radius;
    private int locType;
    private String addrStr;

    public BDLocation() {}

    BDLocation(android.location.Location l) {
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        radius = l.hasAccuracy() ? l.getAccuracy() : 0f;
        locType = android.location.LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        addrStr = String.format(Locale.US, "%s%.6f°, %s%.6f°", latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude),
                longitude >= 0 ? "东经" : "西经", Math.abs(longitude));
    }

    public double getLatitude() { return latitude; }

    public void setLatitude(double v) { latitude = v; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double v) { longitude = v; }

    public float getRadius() { return radius; }

    public void setRadius(float v) { radius = v; }

    public int getLocType() { return locType; }

    public String getAddrStr() { return addrStr; }

    public void setAddrStr(String v) { addrStr = v; }
}
