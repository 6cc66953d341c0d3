/*
 * Parses one free-text entry into an Address holding a name, phone, area id, district text and
 * detail. smart takes the first 11-digit number starting with 1 as the phone, the text before it
 * as the name and the text after it as the place text. It then resolves the place text top-down
 * against the given area lists. A province match narrows the city search to that province's son
 * list, and a city match narrows the district search to its son list. Without a province, all
 * cities are tried, then all districts. Each level tries the full name first, then the name
 * without its last character; the deepest match supplies id, label and the text after its name as
 * detail.
 */
package com.syvetro.zz.util;

import android.text.TextUtils;

import com.hy.core.util.LogUtils;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Area;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtils {

    private static final String TAG = "AddressUtils";

    /**
     * A null list simply finds nothing at its level, so the lookup falls through to the next list
     * or to the defaults.
     */
    public static Address smart(String address, List<Area> provinces, List<Area> cities, List<Area> districts) {

        // All five start empty, so any branch that matches nothing leaves an empty string in the
        // result rather than null.
        String name = "";
        String phone = "";
        String areaId = "";
        String district = "";
        String detail = "";

        // 1.匹配 手机号
        Pattern pattern = Pattern.compile("[1]\\d{10}");
        // find takes the first 11-digit run that starts with 1; a longer run of digits still
        // yields its first 11 digits.
        Matcher matcher = pattern.matcher(address);
        if (matcher.find()) {
            phone = matcher.group();
            // For 'NAME<phone>REST' this gives name 'NAME' and place text 'REST'. If the phone
            // opens the input, the name is empty and keeps no trimming. If the phone ends the
            // input, the trailing empty piece is dropped, so there is one element and no area is
            // searched. If the number appears twice, only the text between the two copies is used.
            String[] array = address.split(phone);
            LogUtils.i(TAG, "手机号码 = " + phone);
            if (array.length >= 1) {
                name = array[0];
                LogUtils.i(TAG, "名字 = " + name);
            }
            if (array.length >= 2) {
                // If no area matches below, this whole place text stays the detail.
                detail = array[1];
                // From here on, the lookups see only the text after the phone, so the name never
                // matches an area.
                address = array[1];
                LogUtils.i(TAG, "地址 = " + address);
                // Both the exact and the fuzzy province are looked up, and the exact one wins when
                // both are found.
                Area containsProvince1 = containsProvince(provinces, address);
                Area containsProvince2 = containsDimProvince(provinces, address);
                if (containsProvince1 != null || containsProvince2 != null) {
                    // 2.1 匹配到省份信息
                    if (containsProvince1 != null) {
                        LogUtils.i(TAG, "精确省 = " + containsProvince1.name);
                        // Detail is first the text after the province name; a city or district
                        // match below overwrites it.
                        detail = getAddressDetail(address, containsProvince1.name);
                        LogUtils.i(TAG, "详细地址 = " + detail);
                        // Only this province's son list is searched for cities, so a city listed
                        // under another province is not chosen here.
                        String[] addressArray = getAddressCity(address, containsProvince1.son);
                        if (addressArray != null) {
                            LogUtils.i(TAG, "id = " + addressArray[0]);
                            LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                            LogUtils.i(TAG, "详细 = " + addressArray[2]);
                            areaId = addressArray[0];
                            district = addressArray[1];
                            detail = addressArray[2];
                        } else {
                            // No city under the province matched, so the province's own id and
                            // name become the result.
                            areaId = containsProvince1.district_id;
                            district = containsProvince1.name;
                        }
                    } else {
                        LogUtils.i(TAG, "模糊省 = " + containsProvince2.name);
                        // The fuzzy match found the name minus its last character, so the detail
                        // is split on that same prefix; e.g. 'AB省' is split on 'AB'.
                        detail = getAddressDetail(address, containsProvince2.name.substring(0, containsProvince2.name
                                .length() - 1));
                        LogUtils.i(TAG, "详细地址 = " + detail);
                        String[] addressArray = getAddressCity(address, containsProvince2.son);
                        if (addressArray != null) {
                            LogUtils.i(TAG, "id = " + addressArray[0]);
                            LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                            LogUtils.i(TAG, "详细 = " + addressArray[2]);
                            areaId = addressArray[0];
                            district = addressArray[1];
                            detail = addressArray[2];
                        } else {
                            areaId = containsProvince2.district_id;
                            district = containsProvince2.name;
                        }
                    }
                } else {
                    // 3.1 没有匹配到省份信息
                    LogUtils.i(TAG, "没有匹配到省份信息");
                    // With no province, every city in cities is tried, and a city hit can still
                    // resolve down to one of its districts.
                    String[] addressArray = getAddressCity(address, cities);
                    if (addressArray != null) {
                        LogUtils.i(TAG, "id = " + addressArray[0]);
                        LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                        LogUtils.i(TAG, "详细 = " + addressArray[2]);
                        areaId = addressArray[0];
                        district = addressArray[1];
                        detail = addressArray[2];
                    } else {
                        // 4.1 没有匹配到城市信息
                        LogUtils.i(TAG, "没有匹配到城市信息");
                        // Last resort: the flat districts list. If that fails too, the defaults
                        // and the place text as detail remain.
                        addressArray = getAddressDistrict(address, districts);
                        if (addressArray != null) {
                            LogUtils.i(TAG, "id = " + addressArray[0]);
                            LogUtils.i(TAG, "省市区 = " + addressArray[1]);
                            LogUtils.i(TAG, "详细 = " + addressArray[2]);
                            areaId = addressArray[0];
                            district = addressArray[1];
                            detail = addressArray[2];
                        } else {
                            // 5.1 没有匹配到区域信息
                            LogUtils.i(TAG, "没有匹配到区域信息");
                        }
                    }
                }
            }
        } else {
            // 2.2 没有匹配到手机号码
            LogUtils.i(TAG, "没有匹配到手机号码");
            // No phone, so name and phone stay empty and the whole input runs through the same
            // province, city and district cascade as above.
            detail = String.valueOf(address);
            address = String.valueOf(address);
            LogUtils.i(TAG, "地址 = " + address);
            Area containsProvince1 = containsProvince(provinces, address);
            Area containsProvince2 = containsDimProvince(provinces, address);
            if (containsProvince1 != null || containsProvince2 != null) {
                // 2.1 匹配到省份信息
                if (containsProvince1 != null) {
                    LogUtils.i(TAG, "精确省 = " + containsProvince1.name);
                    detail = getAddressDetail(address, containsProvince1.name);
                    LogUtils.i(TAG, "详细地址 = " + detail);
                    String[] addressArray = getAddressCity(address, containsProvince1.son);
                    if (addressArray != null) {
                        LogUtils.i(TAG, "id = " + addressArray[0]);
                        LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                        LogUtils.i(TAG, "详细 = " + addressArray[2]);
                        areaId = addressArray[0];
                        district = addressArray[1];
                        detail = addressArray[2];
                    } else {
                        areaId = containsProvince1.district_id;
                        district = containsProvince1.name;
                    }
                } else {
                    LogUtils.i(TAG, "模糊省 = " + containsProvince2.name);
                    detail = getAddressDetail(address, containsProvince2.name.substring(0, containsProvince2.name
                            .length() - 1));
                    LogUtils.i(TAG, "详细地址 = " + detail);
                    String[] addressArray = getAddressCity(address, containsProvince2.son);
                    if (addressArray != null) {
                        LogUtils.i(TAG, "id = " + addressArray[0]);
                        LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                        LogUtils.i(TAG, "详细 = " + addressArray[2]);
                        areaId = addressArray[0];
                        district = addressArray[1];
                        detail = addressArray[2];
                    } else {
                        areaId = containsProvince2.district_id;
                        district = containsProvince2.name;
                    }
                }
            } else {
                // 3.1 没有匹配到省份信息
                LogUtils.i(TAG, "没有匹配到省份信息");
                String[] addressArray = getAddressCity(address, cities);
                if (addressArray != null) {
                    LogUtils.i(TAG, "id = " + addressArray[0]);
                    LogUtils.i(TAG, "省市区|省市 = " + addressArray[1]);
                    LogUtils.i(TAG, "详细 = " + addressArray[2]);
                    areaId = addressArray[0];
                    district = addressArray[1];
                    detail = addressArray[2];
                } else {
                    // 4.1 没有匹配到城市信息
                    LogUtils.i(TAG, "没有匹配到城市信息");
                    addressArray = getAddressDistrict(address, districts);
                    if (addressArray != null) {
                        LogUtils.i(TAG, "id = " + addressArray[0]);
                        LogUtils.i(TAG, "省市区 = " + addressArray[1]);
                        LogUtils.i(TAG, "详细 = " + addressArray[2]);
                        areaId = addressArray[0];
                        district = addressArray[1];
                        detail = addressArray[2];
                    } else {
                        // 5.1 没有匹配到区域信息
                        LogUtils.i(TAG, "没有匹配到区域信息");
                    }
                }
            }
        }
        // A non-empty input still returns an Address even when nothing matched, with the text
        // itself as detail; e.g. an empty input gives null.
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(areaId) || !TextUtils.isEmpty
                (district) || !TextUtils.isEmpty(detail)) {
            Address addr = new Address();
            addr.name = name;
            addr.phone = phone;
            addr.area_id = areaId;
            addr.district = district;
            addr.detail = detail;
            return addr;
        } else {
            return null;
        }
    }

    /**
     * Returns {id, x value, detail} for the deepest match under the given cities, or null when no
     * city matches. getAddressDistrict returns the same shape, so smart reads indexes 0, 1 and 2
     * the same way. The full place text is searched here, not the text left after the province.
     */
    private static String[] getAddressCity(String address, List<Area> cities) {
        Area containsCity1 = containsCity(cities, address);
        Area containsCity2 = containsDimCity(cities, address);
        if (containsCity1 != null || containsCity2 != null) {
            if (containsCity1 != null) {
                LogUtils.i(TAG, "精确市 = " + containsCity1.x);
                // The text after the city name is kept as the fallback detail; a district hit
                // replaces it with its own detail, split from the same full text.
                String addressDetail = getAddressDetail(address, containsCity1.name);
                LogUtils.i(TAG, "详细地址 = " + addressDetail);
                // Districts are searched only in this city's son list.
                String[] addressArray = getAddressDistrict(address, containsCity1.son);
                if (addressArray != null) {
                    return addressArray;
                } else {
                    // No district matched, so the city's own id, x value and after-city detail
                    // form the result.
                    addressArray = new String[3];
                    addressArray[0] = containsCity1.district_id;
                    addressArray[1] = containsCity1.x;
                    addressArray[2] = addressDetail;
                    return addressArray;
                }
            } else {
                LogUtils.i(TAG, "模糊市 = " + containsCity2.x);
                // Splits on the same last-character-dropped prefix that containsDimCity matched.
                String addressDetail = getAddressDetail(address, containsCity2.name.substring(0, containsCity2.name
                        .length() - 1));
                LogUtils.i(TAG, "详细地址 = " + addressDetail);
                String[] addressArray = getAddressDistrict(address, containsCity2.son);
                if (addressArray != null) {
                    return addressArray;
                } else {
                    addressArray = new String[3];
                    addressArray[0] = containsCity2.district_id;
                    addressArray[1] = containsCity2.x;
                    addressArray[2] = addressDetail;
                    return addressArray;
                }
            }
        }
        return null;
    }

    /**
     * Same exact-then-fuzzy order as the other levels, one level deep. Returns {district_id, x
     * value, text after the district name}, or null.
     */
    private static String[] getAddressDistrict(String address, List<Area> districts) {
        Area containsDistrict1 = containsDistrict(districts, address);
        Area containsDistrict2 = containsDimDistrict(districts, address);
        if (containsDistrict1 != null || containsDistrict2 != null) {
            if (containsDistrict1 != null) {
                LogUtils.i(TAG, "精确区 = " + containsDistrict1.x);
                // For 'AB省CD市EF区rest', the detail is 'rest'.
                String addressDetail = getAddressDetail(address, containsDistrict1.name);
                LogUtils.i(TAG, "详细地址 = " + addressDetail);
                String[] addressArray = new String[3];
                addressArray[0] = containsDistrict1.district_id;
                addressArray[1] = containsDistrict1.x;
                addressArray[2] = addressDetail;
                return addressArray;
            } else {
                LogUtils.i(TAG, "模糊区 = " + containsDistrict2.x);
                String addressDetail = getAddressDetail(address, containsDistrict2.name.substring(0, containsDistrict2
                        .name.length() - 1));
                LogUtils.i(TAG, "详细地址 = " + addressDetail);
                String[] addressArray = new String[3];
                addressArray[0] = containsDistrict2.district_id;
                addressArray[1] = containsDistrict2.x;
                addressArray[2] = addressDetail;
                return addressArray;
            }
        }
        return null;
    }

    /**
     * 获取详细地址
     */
    private static String getAddressDetail(String address, String name) {
        String addressDetail = "";
        // For example, 'AB省CD市rest' split on 'CD市' gives ['AB省', 'rest'] and returns 'rest'.
        // Trailing empty pieces are dropped, so a name at the very end or one not present gives
        // ''. A name found twice gives only the text between its first two copies.
        String[] split = address.split(name);
        if (split.length >= 2) {
            addressDetail = split[1];
        }
        return addressDetail;
    }

    /**
     * 精确名字
     */
    private static Area containsProvince(List<Area> provinces, String address) {
        if (provinces == null) {
            return null;
        }
        // Only the text up to and including the first 省 is searched; e.g. 'AB省CD市' becomes 'AB省',
        // so a name later in the street text is not taken. Without 省, the whole text is searched.
        if (address.contains("省")) {
            address = address.substring(0, address.indexOf("省") + 1);
        }
        // The first hit in list order wins, so list order decides between overlapping names.
        for (Area province : provinces) {
            if (address.contains(province.name)) {
                return province;
            }
        }
        return null;
    }

    /**
     * 精确名字
     */
    private static Area containsCity(List<Area> cities, String address) {
        if (cities == null) {
            return null;
        }
        // Cut at the first 市, e.g. 'AB省CD市EF区' becomes 'AB省CD市', so the province part still takes
        // part in the search.
        if (address.contains("市")) {
            address = address.substring(0, address.indexOf("市") + 1);
        }
        for (Area city : cities) {
            if (address.contains(city.name)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Cuts at the first 区, as the province and city lookups cut at 省 and 市. Then returns the first
     * listed district whose full name occurs in what is left.
     */
    private static Area containsDistrict(List<Area> districts, String address) {
        if (districts == null) {
            return null;
        }
        if (address.contains("区")) {
            address = address.substring(0, address.indexOf("区") + 1);
        }
        for (Area district : districts) {
            if (address.contains(district.name)) {
                return district;
            }
        }
        return null;
    }

    /**
     * 模糊名字
     */
    private static Area containsDimProvince(List<Area> provinces, String address) {
        if (provinces == null) {
            return null;
        }
        for (Area province : provinces) {
            // Names of two or fewer characters are skipped, so a searched prefix has at least two
            // characters. 'AB省' is looked for as 'AB' anywhere in the text, with no cut at 省.
            if (province.name.length() > 2) {
                if (address.contains(province.name.substring(0, province.name.length() - 1))) {
                    return province;
                }
            }
        }
        return null;
    }

    /**
     * 模糊名字
     */
    private static Area containsDimCity(List<Area> cities, String address) {
        if (cities == null) {
            return null;
        }
        for (Area city : cities) {
            // Same rule as for provinces: drop the last character of names longer than two, and
            // search the whole text.
            if (city.name.length() > 2) {
                if (address.contains(city.name.substring(0, city.name.length() - 1))) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Fuzzy district lookup with the same rule as the province and city ones; the first listed
     * district whose prefix occurs wins.
     */
    private static Area containsDimDistrict(List<Area> districts, String address) {
        if (districts == null) {
            return null;
        }
        for (Area district : districts) {
            if (district.name.length() > 2) {
                if (address.contains(district.name.substring(0, district.name.length() - 1))) {
                    return district;
                }
            }
        }
        return null;
    }

}
