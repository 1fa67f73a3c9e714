// Stand-in for a Baidu map status change (com.baidu.mapapi.map.MapStatusUpdate).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) { this.status = status; }

    MapStatus applyTo(MapStatus old) {
        float zoom = Float.isNaN(status.zoom) ? old.zoom : Math.max(3f, Math.min(21f, status.zoom));
        return new MapStatus(status.target != null ? status.target : old.target, zoom);
    }
}
