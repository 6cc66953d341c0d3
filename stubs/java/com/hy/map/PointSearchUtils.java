package com.hy.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's AMap place search wrapper (POI search and input tips). It looks
 * through the stand-in's list of places (Places): the keyword is matched against names,
 * addresses and districts within the city. Answers come on the main thread.
 */
public class PointSearchUtils {

    public interface OnPointSearchListener {
        void onPoiSearched(PoiResult poiResult);

        void onTipSearched(List<Tip> tips);
    }

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 周边搜索: matching places in the city, nearest to the centre first.
     */
    public static void poiSearch(Context context, String keyword, String city, LatLonPoint center, final OnPointSearchListener listener) {
        List<Places.Place> places = Places.search(keyword, city);
        Places.sortByDistance(places, center.getLatitude(), center.getLongitude());
        final ArrayList<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : places) {
            PoiItem poi = new PoiItem(place.id, new LatLonPoint(place.latitude, place.longitude), place.name, place.address);
            poi.setCityName(place.city);
            poi.setAdCode(place.adCode);
            pois.add(poi);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(pois));
            }
        });
    }

    /**
     * 关键字提示: matching places in the city.
     */
    public static void tipSearch(Context context, String keyword, String city, final OnPointSearchListener listener) {
        final List<Tip> tips = new ArrayList<>();
        for (Places.Place place : Places.search(keyword, city)) {
            tips.add(new Tip(place.id, new LatLonPoint(place.latitude, place.longitude), place.name, place.region(), place.adCode, place.address));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTipSearched(tips);
            }
        });
    }
}
