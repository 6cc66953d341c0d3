package com.hy.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The small list of places that the stand-ins for AMap location, place search and reverse
 * geocoding look through (there is no map service here). Area codes are the national ones.
 */
class Places {

    static class Place {
        final String id;
        final String name;
        final String province;
        final String city;
        final String district;
        final String adCode;
        /**
         * Street address, without province, city and district.
         */
        final String address;
        final double latitude;
        final double longitude;

        Place(String id, String name, String province, String city, String district, String adCode, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.adCode = adCode;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Province, city and district, e.g. "浙江省杭州市西湖区"; a city that is its own province
         * is named once ("上海市黄浦区").
         */
        String region() {
            return (province.equals(city) ? "" : province) + city + district;
        }
    }

    /**
     * A fix or a map point farther than this from every place lies in no known place.
     */
    static final double NEAR_METERS = 50000;

    static final Place[] PLACES = {
            new Place("P0001", "浙江大学(玉泉校区)", "浙江省", "杭州市", "西湖区", "330106", "浙大路38号", 30.2637, 120.1236),
            new Place("P0002", "文三路电子信息街区", "浙江省", "杭州市", "西湖区", "330106", "文三路259号", 30.2779, 120.1345),
            new Place("P0003", "西湖断桥", "浙江省", "杭州市", "西湖区", "330106", "北山街", 30.2591, 120.1514),
            new Place("P0004", "武林广场", "浙江省", "杭州市", "拱墅区", "330105", "武林广场1号", 30.2741, 120.1637),
            new Place("P0005", "西湖文化广场", "浙江省", "杭州市", "拱墅区", "330105", "中山北路", 30.2786, 120.1669),
            new Place("P0006", "杭州站", "浙江省", "杭州市", "上城区", "330102", "环城东路1号", 30.2437, 120.1826),
            new Place("P0007", "杭州东站", "浙江省", "杭州市", "上城区", "330102", "天城路1号", 30.2908, 120.2127),
            new Place("P0008", "星光大道", "浙江省", "杭州市", "滨江区", "330108", "江南大道228号", 30.2086, 120.2121),
            new Place("P0009", "未来科技城", "浙江省", "杭州市", "余杭区", "330110", "文一西路1500号", 30.2874, 120.0152),
            new Place("P0010", "人民广场", "上海市", "上海市", "黄浦区", "310101", "人民大道120号", 31.2304, 121.4737),
            new Place("P0011", "外滩", "上海市", "上海市", "黄浦区", "310101", "中山东一路", 31.2400, 121.4903),
            new Place("P0012", "静安寺", "上海市", "上海市", "静安区", "310106", "南京西路1686号", 31.2236, 121.4453),
    };

    /**
     * The nearest place within NEAR_METERS, or null.
     */
    static Place nearest(double latitude, double longitude) {
        Place nearest = null;
        double best = NEAR_METERS;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * Places whose name, address or region contains the keyword, in the given city (all cities
     * when it is empty), in list order.
     */
    static List<Place> search(String keyword, String city) {
        List<Place> list = new ArrayList<>();
        for (Place place : PLACES) {
            boolean inCity = city == null || city.isEmpty() || place.city.equals(city);
            boolean matches = place.name.contains(keyword) || place.address.contains(keyword) || place.region().contains(keyword);
            if (inCity && matches) {
                list.add(place);
            }
        }
        return list;
    }

    /**
     * Sorts the places by their distance from a point, nearest first.
     */
    static void sortByDistance(List<Place> list, final double latitude, final double longitude) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(latitude, longitude, a.latitude, a.longitude),
                        distance(latitude, longitude, b.latitude, b.longitude));
            }
        });
    }

    /**
     * Great-circle distance in meters.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
