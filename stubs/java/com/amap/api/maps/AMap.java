/*
 * Keeps the camera and markers in memory and converts between view pixels and coordinates with a
 * flat scale around the camera target. MapView drives onCreate, onDestroy, onTouch, dragBy and
 * dragEnd.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's map controller. It keeps the camera and the markers of its MapView
 * and answers on the main thread like the real map: onMapLoaded once, soon after the view is
 * created, to the listener set by then (not to one set later), onCameraChange/onCameraChangeFinish
 * after each camera move, made by moveCamera or by dragging the view. No tiles: the view draws a
 * plain background and the markers.
 * Its API is cut down to what com.hy.map needs (addMarker and moveCamera take plain values).
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Before the first fix the camera looks at Beijing, at city level.
     */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);
    private static final float DEFAULT_ZOOM = 10f;

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(DEFAULT_TARGET, DEFAULT_ZOOM);
    private boolean mDestroyed;

    private OnMapLoadedListener mOnMapLoadedListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapTouchListener mOnMapTouchListener;

    AMap(MapView mapView) {
        this.mMapView = mapView;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mOnMapTouchListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Moves the camera at once; the camera listener hears of it on the main thread.
     */
    public void moveCamera(LatLng target, float zoom) {
        mCameraPosition = new CameraPosition(target, zoom);
        mMapView.invalidate();
        final CameraPosition position = mCameraPosition;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(position);
                    mOnCameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(LatLng position, int icon) {
        Marker marker = new Marker(this, position, icon);
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    /**
     * Returns a copy of every marker added and not removed, off-screen ones included, whereas the
     * AMap SDK's method of this name gives only the markers inside the current view.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /**
     * The map position under a point of the view, in pixels.
     */
    public LatLng fromScreenLocation(int x, int y) {
        return fromScreen(x, y);
    }

    private LatLng fromScreen(double x, double y) {
        double scale = pixelsPerDegree();
        LatLng target = mCameraPosition.target;
        double cos = Math.cos(Math.toRadians(target.latitude));
        double longitude = target.longitude + (x - mMapView.getWidth() / 2.0) / scale;
        double latitude = target.latitude - (y - mMapView.getHeight() / 2.0) * cos / scale;
        return new LatLng(latitude, longitude);
    }

    /**
     * The point of the view over a map position, in pixels: {x, y}.
     */
    public float[] toScreenLocation(LatLng position) {
        double scale = pixelsPerDegree();
        LatLng target = mCameraPosition.target;
        double cos = Math.cos(Math.toRadians(target.latitude));
        float x = (float) (mMapView.getWidth() / 2.0 + (position.longitude - target.longitude) * scale);
        float y = (float) (mMapView.getHeight() / 2.0 - (position.latitude - target.latitude) * scale / cos);
        return new float[]{x, y};
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        mMapView.invalidate();
    }

    public void invalidate() {
        mMapView.invalidate();
    }

    /**
     * Web map scale: 256 pixels for the whole world at zoom 0.
     */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mCameraPosition.zoom) / 360.0;
    }

    void onCreate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnMapLoadedListener != null) {
                    mOnMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    void onTouch(MotionEvent event) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(event);
        }
    }

    /**
     * A drag by (dx, dy) pixels: the map follows the finger, so the centre moves the other way.
     */
    void dragBy(float dx, float dy) {
        LatLng target = fromScreen(mMapView.getWidth() / 2.0 - dx, mMapView.getHeight() / 2.0 - dy);
        mCameraPosition = new CameraPosition(target, mCameraPosition.zoom);
        mMapView.invalidate();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    void dragEnd() {
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChangeFinish(mCameraPosition);
        }
    }
}
