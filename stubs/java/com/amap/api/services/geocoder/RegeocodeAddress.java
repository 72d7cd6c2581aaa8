// Stand-in for the AMap search SDK (com.amap.api:search): the district a point lies in.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String district, adCode, cityCode;

    RegeocodeAddress(String district, String adCode, String cityCode) {
        this.district = district;
        this.adCode = adCode;
        this.cityCode = cityCode;
    }

    public String getDistrict() { return district; }

    public String getAdCode() { return adCode; }

    public String getCityCode() { return cityCode; }
}
