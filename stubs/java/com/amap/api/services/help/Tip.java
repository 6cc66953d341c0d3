package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK: an input tip, a place whose name or address matches what is
 * being typed.
 */
public class Tip {

    private String mPoiID;
    private LatLonPoint mPoint;
    private String mName;
    private String mDistrict;
    private String mAdcode;
    private String mAddress;

    /**
     * @param district province, city and district, e.g. "浙江省杭州市西湖区"
     */
    public Tip(String poiID, LatLonPoint point, String name, String district, String adcode, String address) {
        this.mPoiID = poiID;
        this.mPoint = point;
        this.mName = name;
        this.mDistrict = district;
        this.mAdcode = adcode;
        this.mAddress = address;
    }

    public String getPoiID() {
        return mPoiID;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    public String getName() {
        return mName;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdcode() {
        return mAdcode;
    }

    public String getAddress() {
        return mAddress;
    }
}
