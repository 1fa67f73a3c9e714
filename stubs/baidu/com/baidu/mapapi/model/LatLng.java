// Stand-in for Baidu's geographic point (com.baidu.mapapi.model.LatLng): degrees and degrees times one million.
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude, longitude, latitudeE6, longitudeE6;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeE6 = latitude * 1e6;
        this.longitudeE6 = longitude * 1e6;
    }
}
