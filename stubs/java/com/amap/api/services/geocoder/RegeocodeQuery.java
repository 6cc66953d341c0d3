package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK: a reverse geocoding query, the position to name.
 */
public class RegeocodeQuery {

    private LatLonPoint mPoint;

    /**
     * Takes no radius or coordinate type, unlike the AMap SDK's.
     */
    public RegeocodeQuery(LatLonPoint point) {
        this.mPoint = point;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
