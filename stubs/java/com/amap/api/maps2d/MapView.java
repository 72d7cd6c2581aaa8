// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): a plain renderer with no tiles. It lays
// out marker views (and the user's position) around the camera target by Web Mercator projection.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedState) {}

    public void onResume() {}

    public void onPause() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onDestroy() {
        map.deactivate();
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double[] c = pixels(map.camera.target);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LatLng at = v == map.myLocationView ? map.myLocation : v.getTag() instanceof Marker ? ((Marker) v.getTag()).getPosition() : null;
            if (at == null) continue;
            double[] p = pixels(at);
            int x = (int) (getWidth() / 2.0 + p[0] - c[0]), y = (int) (getHeight() / 2.0 + p[1] - c[1]);
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
            // markers stand on their point, the position mark is centred on it
            v.layout(x - w / 2, v == map.myLocationView ? y - h / 2 : y - h, x + w / 2 + w % 2, v == map.myLocationView ? y + h - h / 2 : y);
        }
    }

    private double[] pixels(LatLng p) {
        double size = 256 * Math.pow(2, map.camera.zoom), s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }
}
