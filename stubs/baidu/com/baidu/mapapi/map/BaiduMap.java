// Stand-in for Baidu's map controller (com.baidu.mapapi.map.BaiduMap): keeps overlays, map status, location data,
// info window and the map click listener, which taps on its MapView reach. No tiles, no map service.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; changed(); }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationData(MyLocationData data) { locationData = data; changed(); }

    public MyLocationData getLocationData() { return locationData; }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    public void setMapStatus(MapStatusUpdate update) { status = update.applyTo(status); changed(); }

    /** Applied at once: there is no animation. */
    public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.createOverlay(this);
        overlays.add(o);
        changed();
        return o;
    }

    public void showInfoWindow(InfoWindow w) { infoWindow = w; changed(); }

    /** Stand-in only: the info window shown, or null. */
    public InfoWindow getInfoWindow() { return infoWindow; }

    /** Stand-in only: the overlays on the map, in the order added. */
    public List<Overlay> getOverlays() { return new ArrayList<Overlay>(overlays); }

    public Projection getProjection() { return new Projection(status, view.getWidth(), view.getHeight()); }

    /** Stand-in only: a tap at view pixel (x, y); the map click listener gets the point under it (see Projection). */
    public void tap(float x, float y) {
        Projection p = getProjection();
        if (mapClickListener != null) mapClickListener.onMapClick(p.fromScreen(x, y));
    }

    void changed() { view.postInvalidate(); }
}
