// Stand-in for Baidu's map status (com.baidu.mapapi.map.MapStatus): centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) { this.target = target; this.zoom = zoom; }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {}

        public Builder(MapStatus previous) { target = previous.target; zoom = previous.zoom; }

        public Builder target(LatLng target) { this.target = target; return this; }

        public Builder zoom(float zoom) { this.zoom = zoom; return this; }

        /** Fields left unset keep the map's current value when applied. */
        public MapStatus build() { return new MapStatus(target, zoom); }
    }
}
