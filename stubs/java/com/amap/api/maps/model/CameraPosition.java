package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK: where the map camera looks (the map centre) and its zoom level.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Takes no tilt or bearing, unlike AMap's CameraPosition.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
