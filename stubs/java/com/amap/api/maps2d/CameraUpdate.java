// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): a change of the camera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {
    interface Change { CameraPosition apply(CameraPosition from); }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
