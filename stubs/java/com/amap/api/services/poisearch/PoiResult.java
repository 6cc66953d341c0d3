package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for the AMap search SDK: the points of interest a search found.
 */
public class PoiResult {

    private ArrayList<PoiItem> mPois;

    public PoiResult(ArrayList<PoiItem> pois) {
        this.mPois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
