// Stand-in for the AMap search SDK (com.amap.api:search): a point given to or returned by a search.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Great-circle distance in metres. */
    public double distanceTo(LatLonPoint o) {
        double dLat = Math.toRadians(o.latitude - latitude), dLng = Math.toRadians(o.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(o.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
