package com.hy.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Stand-in for the maker's AMap reverse geocoding wrapper. A point is named after the nearest
 * place of the stand-in's list (Places); far from all of them no answer comes. The answer keeps
 * the query and comes on the main thread.
 */
public class GeocodeSearchUtils {

    public interface OnGeocodeSearchListener {
        void onReGeocodeSearched(RegeocodeResult result);
    }

    private OnGeocodeSearchListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GeocodeSearchUtils(Context context, OnGeocodeSearchListener listener) {
        this.mListener = listener;
    }

    /**
     * 逆编码
     */
    public void search(LatLonPoint point) {
        final RegeocodeQuery query = new RegeocodeQuery(point);
        final Places.Place place = Places.nearest(point.getLatitude(), point.getLongitude());
        if (place == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = new RegeocodeAddress(place.region() + place.address, place.city, place.adCode);
                mListener.onReGeocodeSearched(new RegeocodeResult(query, address));
            }
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
