package com.hy.map.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the maker's base of the map screens: it finds the subclass's MapView as soon as
 * the layout is set (the screen's init already uses mAMap), and passes the activity's lifecycle
 * on to it.
 */
public abstract class MapActivity extends AppCompatActivity {

    /**
     * 地图默认缩放级别
     */
    private static final float DEFAULT_ZOOM = 17f;

    protected MapView mMapView;
    protected AMap mAMap;
    /**
     * 是否首次定位
     */
    protected boolean mFirstLocation = true;
    /**
     * True while the camera moves because of updateMapCenter; a touch on the map clears it, so
     * camera changes after that are the user's.
     */
    protected boolean mUpdateMapCenter;

    private Bundle mSavedInstanceState;

    public abstract MapView findMapView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        if (mMapView == null) {
            initMap();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (mMapView == null) {
            initMap();
        }
    }

    private void initMap() {
        mMapView = findMapView();
        mMapView.onCreate(mSavedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                mUpdateMapCenter = false;
            }
        });
    }

    /**
     * 移动地图中心
     */
    public void updateMapCenter(LatLng latLng) {
        mUpdateMapCenter = true;
        mAMap.moveCamera(latLng, DEFAULT_ZOOM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
