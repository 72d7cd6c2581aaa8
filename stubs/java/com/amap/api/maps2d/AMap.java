// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): the map's state (camera, markers, the
// user's position from a LocationSource); its MapView draws markers and the position as child views.
package com.amap.api.maps2d;

import android.location.Location;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public final class AMap {
    static final float MAX_ZOOM = 19;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    ImageView myLocationView;
    LatLng myLocation;

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        view.requestLayout();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * When the options give no icon, the marker view here shows no image, whereas the SDK draws
     * its default marker.
     */
    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        Marker marker = new Marker(icon, options);
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Turning it on activates the location source, whose fixes move the position mark. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled || locationSource == null) return;
        myLocationEnabled = enabled;
        if (enabled) locationSource.activate(this::showMyLocation);
        else deactivate();
    }

    void deactivate() {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        myLocationEnabled = false;
    }

    private void showMyLocation(Location location) {
        if (location == null || !myLocationEnabled) return;
        if (myLocationView == null) {
            myLocationView = new ImageView(view.getContext());
            myLocationView.setImageResource(android.R.drawable.presence_online);
            myLocationStyle.applyTo(myLocationView);
            view.addView(myLocationView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        view.requestLayout();
    }
}
