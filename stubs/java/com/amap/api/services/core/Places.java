// Part of the stand-in for the AMap search SDK (com.amap.api:search), with no counterpart in it: the
// directory of places the searches run over (instead of the remote place service). Whoever hosts
// the app (the tests) registers the places of the area.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final List<PoiItem> PLACES = new ArrayList<>();

    public static synchronized PoiItem add(String title, String address, double latitude, double longitude,
                                           String district, String adCode, String city, String cityCode) {
        PoiItem p = new PoiItem(title, address, new LatLonPoint(latitude, longitude), district, adCode, city, cityCode);
        PLACES.add(p);
        return p;
    }

    public static synchronized List<PoiItem> all() { return new ArrayList<>(PLACES); }

    /** The place nearest to the point within radius metres, or null. */
    public static synchronized PoiItem nearest(LatLonPoint point, double radius) {
        PoiItem near = null;
        for (PoiItem p : PLACES) {
            double d = point.distanceTo(p.getLatLonPoint());
            if (d <= radius && (near == null || d < point.distanceTo(near.getLatLonPoint()))) near = p;
        }
        return near;
    }
}
