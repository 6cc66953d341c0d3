/*
 * Holds a copied fix plus place fields that stay empty strings until a setter fills them.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK: a fix with the place it lies in (province, city, area
 * code, nearest point of interest and its address). The city is empty when the place is unknown.
 */
public class AMapLocation extends Location {

    private String mProvince = "";
    private String mCity = "";
    private String mAdCode = "";
    private String mPoiName = "";
    private String mAddress = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public void setAdCode(String adCode) {
        this.mAdCode = adCode;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public void setPoiName(String poiName) {
        this.mPoiName = poiName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }
}
