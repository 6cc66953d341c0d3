/*
 * Holds a place's position, title and address; city and area code stay null until set.
 */
package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK: a point of interest found by a search.
 */
public class PoiItem {

    private String mPoiId;
    private LatLonPoint mLatLonPoint;
    private String mTitle;
    private String mSnippet;
    private String mCityName;
    private String mAdCode;

    /**
     * @param snippet the address
     */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.mPoiId = poiId;
        this.mLatLonPoint = latLonPoint;
        this.mTitle = title;
        this.mSnippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public void setAdCode(String adCode) {
        this.mAdCode = adCode;
    }
}
