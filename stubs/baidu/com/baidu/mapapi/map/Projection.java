// Stand-in for Baidu's screen/geo projection (com.baidu.mapapi.map.Projection): the view centre is the map status
// target; one pixel is 360 / (256 * 2^zoom) degrees on both axes (a flat, deterministic mapping).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) { this.status = status; this.width = width; this.height = height; }

    private double degreesPerPixel() { return 360.0 / (256 * Math.pow(2, status.zoom)); }

    public Point toScreenLocation(LatLng ll) {
        double d = degreesPerPixel();
        return new Point((int) Math.round(width / 2.0 + (ll.longitude - status.target.longitude) / d),
                (int) Math.round(height / 2.0 - (ll.latitude - status.target.latitude) / d));
    }

    public LatLng fromScreenLocation(Point p) { return fromScreen(p.x, p.y); }

    LatLng fromScreen(double x, double y) {
        double d = degreesPerPixel();
        return new LatLng(status.target.latitude - (y - height / 2.0) * d, status.target.longitude + (x - width / 2.0) * d);
    }
}
