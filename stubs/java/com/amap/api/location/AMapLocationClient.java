// Stand-in for the AMap location SDK (com.amap.api:location): takes its fixes from Android's
// LocationManager (the device's own providers) and reports them on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    private boolean destroyed;

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    /** Reports the newest known fix at once, else the next one a provider gives; once-mode stops after one. */
    public void startLocation() {
        if (destroyed) return;
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(new AMapLocation(12, "缺少定位权限"));
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        for (String p : lm.getProviders(true))
            if (!LocationManager.PASSIVE_PROVIDER.equals(p) && !(LocationManager.GPS_PROVIDER.equals(p)
                    && option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving)) providers.add(p);
        if (providers.isEmpty()) {
            report(new AMapLocation(13, "没有可用的定位来源"));
            return;
        }
        Location last = null;
        for (String p : providers) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        if (last != null) {
            report(new AMapLocation(last));
            if (option.isOnceLocation()) return;
        }
        updates = fix -> {
            if (option.isOnceLocation()) stopLocation();
            report(new AMapLocation(fix));
        };
        for (String p : providers) lm.requestLocationUpdates(p, option.getInterval(), 0f, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (updates != null) ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        updates = null;
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void report(AMapLocation location) {
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(location);
        });
    }
}
