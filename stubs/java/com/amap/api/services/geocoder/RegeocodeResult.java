package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK: a reverse geocoding answer, with the query it answers.
 */
public class RegeocodeResult {

    private RegeocodeQuery mQuery;
    private RegeocodeAddress mAddress;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.mQuery = query;
        this.mAddress = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return mQuery;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
