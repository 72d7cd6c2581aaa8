// Stand-in for the AMap search SDK (com.amap.api:search): searches the registered places (Places)
// by keyword (title or address), city and circle, nearest first when a circle is given, and
// answers on the main thread with rCode 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, city;
        private int pageSize = 20, pageNum;

        /**
         * The category argument is dropped, so results here are never narrowed by place type,
         * whereas the AMap service filters on it.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return query; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int size) { pageSize = size; }

        /** Pages count from 1; 0 also means the first. */
        public int getPageNum() { return pageNum; }

        public void setPageNum(int num) { pageNum = num; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored, since this stub reads only the in-process Places list and opens no
     * connection.
     */
    public PoiSearch(Context context, Query query) { this.query = query; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        String kw = query.query.trim().toLowerCase();
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : Places.all())
            if ((kw.isEmpty() || p.getTitle().toLowerCase().contains(kw) || p.getSnippet().toLowerCase().contains(kw))
                    && (query.city.isEmpty() || query.city.equals(p.getCityName()) || query.city.equals(p.getCityCode()) || query.city.equals(p.getAdCode()))
                    && (bound == null || bound.center.distanceTo(p.getLatLonPoint()) <= bound.radius)) found.add(p);
        if (bound != null) found.sort(Comparator.comparingDouble(p -> bound.center.distanceTo(p.getLatLonPoint())));
        int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }
}
