// Stand-in for the AMap location SDK (com.amap.api:location): a fix from the device's LocationManager.
// The stand-in looks up no address, so city and region codes are empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** 1 for a satellite fix, 5 for a network one. */
    public int getLocationType() { return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5; }

    public String getCity() { return ""; }

    public String getAdCode() { return ""; }

    public String getCityCode() { return ""; }
}
