package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap SDK: a marker on the map, either at a map position or fixed to a point
 * of the screen (setPositionByPixels) while the map moves underneath.
 */
public class Marker {

    private final AMap mAMap;
    private final int mIcon;
    private LatLng mPosition;
    private boolean mFixedOnScreen;
    private int mPixelX;
    private int mPixelY;

    public Marker(AMap aMap, LatLng position, int icon) {
        this.mAMap = aMap;
        this.mPosition = position;
        this.mIcon = icon;
    }

    public LatLng getPosition() {
        if (mFixedOnScreen) {
            return mAMap.fromScreenLocation(mPixelX, mPixelY);
        }
        return mPosition;
    }

    public void setPositionByPixels(int x, int y) {
        mFixedOnScreen = true;
        mPixelX = x;
        mPixelY = y;
        mAMap.invalidate();
    }

    public boolean isFixedOnScreen() {
        return mFixedOnScreen;
    }

    public int getPixelX() {
        return mPixelX;
    }

    public int getPixelY() {
        return mPixelY;
    }

    public int getIcon() {
        return mIcon;
    }

    public void remove() {
        mAMap.removeMarker(this);
    }
}
