// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): how the user's position is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) { return this; }

    public MyLocationStyle strokeWidth(float width) { return this; }

    public MyLocationStyle radiusFillColor(int color) { return this; }

    /** The icon drawn at the user's position, or null for the default dot. */
    public void applyTo(android.widget.ImageView view) {
        if (icon != null) MarkerOptions.setIcon(view, icon);
    }
}
