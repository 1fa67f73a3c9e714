// Stand-in for Baidu's reverse geocode result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the point asked
// for and an address text made from its coordinates (no address service is consulted).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
        this.address = location == null ? null : String.format(Locale.US, "%s%.6f°, %s%.6f°",
                location.latitude >= 0 ? "北纬" : "南纬", Math.abs(location.latitude),
                location.longitude >= 0 ? "东经" : "西经", Math.abs(location.longitude));
        if (location == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public LatLng getLocation() { return location; }

    public String getAddress() { return address; }
}
