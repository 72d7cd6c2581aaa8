// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): camera changes.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomIn() { return new CameraUpdate(c -> new CameraPosition(c.target, Math.min(AMap.MAX_ZOOM, c.zoom + 1))); }

    /**
     * This stub sets the zoom without clamping it, unlike the SDK, which keeps the zoom within the
     * map's range.
     */
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(c -> new CameraPosition(c.target, zoom)); }

    public static CameraUpdate changeLatLng(LatLng target) { return new CameraUpdate(c -> new CameraPosition(target, c.zoom)); }
}
