package com.hy.map;

import android.support.annotation.DrawableRes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the maker's AMap marker helpers.
 */
public class MapUtils {

    /**
     * A marker at a map position.
     */
    public static Marker showMarkerForMap(LatLng latLng, AMap aMap, @DrawableRes int icon) {
        return aMap.addMarker(latLng, icon);
    }

    /**
     * A marker fixed to the centre of the map view while the map moves underneath.
     */
    public static Marker showMarkerForWindow(MapView mapView, AMap aMap, @DrawableRes int icon) {
        Marker marker = aMap.addMarker(aMap.getCameraPosition().target, icon);
        marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
        return marker;
    }
}
