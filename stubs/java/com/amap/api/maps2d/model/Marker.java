// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): a marker drawn on the map as a view that
// reports taps to the map's OnMarkerClickListener.
package com.amap.api.maps2d.model;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {
    private final ImageView view;
    private final LatLng position;
    private Object object;

    public Marker(ImageView view, MarkerOptions options) {
        this.view = view;
        this.position = options.position;
        view.setTag(this);
        if (options.icon != null) MarkerOptions.setIcon(view, options.icon);
    }

    public LatLng getPosition() { return position; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public void remove() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
