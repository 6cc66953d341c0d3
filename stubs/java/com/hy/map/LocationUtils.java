package com.hy.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

/**
 * Stand-in for the maker's AMap location wrapper. Fixes come from Android's LocationManager (GPS
 * and network providers): first its last known fix, then every new one. Each fix is named after
 * the nearest place of the stand-in's list (Places); far from all of them its city is empty.
 * Listeners are called on the main thread.
 */
public class LocationUtils {

    public interface OnLocationListener {
        void onLocationChanged(AMapLocation location);
    }

    /**
     * 连续定位间隔
     */
    private static final long INTERVAL = 2000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager mLocationManager;
    private OnLocationListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mListener.onLocationChanged(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public LocationUtils(Context context, OnLocationListener listener) {
        this.mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.mListener = listener;
    }

    /**
     * 开始连续定位
     */
    @SuppressLint("MissingPermission")
    public void startMoreLocation() {
        mStarted = true;
        Location last = null;
        for (String provider : PROVIDERS) {
            if (mLocationManager.getAllProviders().contains(provider)) {
                mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, mLocationListener, Looper.getMainLooper());
                if (last == null) {
                    last = mLocationManager.getLastKnownLocation(provider);
                }
            }
        }
        if (last != null) {
            final Location fix = last;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStarted) {
                        mListener.onLocationChanged(toAMapLocation(fix));
                    }
                }
            });
        }
    }

    public void onDestroy() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        mLocationManager.removeUpdates(mLocationListener);
    }

    private static AMapLocation toAMapLocation(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        Places.Place place = Places.nearest(location.getLatitude(), location.getLongitude());
        if (place != null) {
            aMapLocation.setProvince(place.province);
            aMapLocation.setCity(place.city);
            aMapLocation.setAdCode(place.adCode);
            aMapLocation.setPoiName(place.name);
            aMapLocation.setAddress(place.region() + place.address);
        }
        return aMapLocation;
    }
}
