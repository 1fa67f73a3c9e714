// Stand-in for Baidu's location fix (com.baidu.location.BDLocation): latitude, longitude and accuracy radius.
package com.baidu.location;

public class BDLocation {
    private double latitude, longitude;
    private float radius;

    public BDLocation() {}

    BDLocation(android.location.Location l) {
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        radius = l.hasAccuracy() ? l.getAccuracy() : 0f;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }
}
