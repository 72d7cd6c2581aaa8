// Stand-in for the AMap location SDK (com.amap.api:location): how the client asks for fixes.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Battery_Saving leaves satellites out; the others use every enabled provider. */
    public enum AMapLocationMode { Battery_Saving, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }

    public long getInterval() { return interval; }

    public void setInterval(long ms) { interval = ms; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean once) { onceLocation = once; }
}
