// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): which controls the map shows (it draws none).
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean zoomControls = true, scaleControls;

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public boolean isScaleControlsEnabled() { return scaleControls; }

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
}
