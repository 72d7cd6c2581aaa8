// Stand-in for the AMap location SDK (com.amap.api:location): a fix from the device's LocationManager.
// Its district and city are those of the nearest registered place (Places) within 50 km, else empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private final int errorCode;
    private final String errorInfo;
    private final PoiItem place;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
        place = Places.nearest(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 50000);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        place = null;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** 1 for a satellite fix, 5 for a network one. */
    public int getLocationType() { return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5; }

    public String getCity() { return place == null ? "" : place.getCityName(); }

    public String getAdCode() { return place == null ? "" : place.getAdCode(); }

    public String getCityCode() { return place == null ? "" : place.getCityCode(); }
}
