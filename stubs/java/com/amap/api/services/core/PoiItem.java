// Stand-in for the AMap search SDK (com.amap.api:search): a place found by a search.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String title, snippet, adName, adCode, cityName, cityCode;
    private final LatLonPoint point;

    /**
     * The constructor is package-private here, so only Places and CREATOR build items, while the
     * AMap SDK's PoiItem has a public constructor.
     */
    PoiItem(String title, String snippet, LatLonPoint point, String adName, String adCode, String cityName, String cityCode) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.adName = adName;
        this.adCode = adCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public LatLonPoint getLatLonPoint() { return point; }

    /** The district's name. */
    public String getAdName() { return adName; }

    /** The district's administrative code. */
    public String getAdCode() { return adCode; }

    public String getCityName() { return cityName; }

    public String getCityCode() { return cityCode; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{title, snippet, adName, adCode, cityName, cityCode});
        out.writeDouble(point.getLatitude());
        out.writeDouble(point.getLongitude());
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            return new PoiItem(s[0], s[1], new LatLonPoint(in.readDouble(), in.readDouble()), s[2], s[3], s[4], s[5]);
        }

        @Override
        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };
}
