// Stand-in for the AMap search SDK (com.amap.api:search): reverse geocodes from the registered
// places (Places): the district of the nearest one within the query's radius, else an empty
// address; answers on the main thread with rCode 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem near = Places.nearest(query.point, query.radius);
        RegeocodeResult result = new RegeocodeResult(near == null ? new RegeocodeAddress("", "", "")
                : new RegeocodeAddress(near.getAdName(), near.getAdCode(), near.getCityCode()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, 1000);
        });
    }
}
