// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): what a new marker looks like.
package com.amap.api.maps2d.model;

import android.widget.ImageView;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) { return this; }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    static void setIcon(ImageView view, BitmapDescriptor icon) {
        if (icon.bitmap != null) view.setImageBitmap(icon.bitmap);
        else view.setImageResource(icon.resId);
    }
}
