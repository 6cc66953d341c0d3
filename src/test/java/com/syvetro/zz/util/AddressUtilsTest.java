/*
 * Gives AddressUtils.smart a small area tree parsed from JSON: two provinces, each with a city
 * level and its districts, flattened into the three lists that smart takes. The tests check how
 * name, phone, region and detail are split, and that empty input gives null.
 */
package com.syvetro.zz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Area;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pasted address text becomes name, phone, region and detail (the parcel-address job). */
@RunWith(RobolectricTestRunner.class)
public class AddressUtilsTest {

    /**
     * Single quotes are turned into double quotes before parsing. Each x holds the space-joined
     * full path, which the tests expect back in district.
     */
    private static final String AREAS = "[{'district_id':'1','x':'上海市','name':'上海市','son':["
            + "{'district_id':'41','x':'上海市 上海市','name':'上海市','son':["
            + "{'district_id':'12','x':'上海市 上海市 浦东新区','name':'浦东新区'},"
            + "{'district_id':'13','x':'上海市 上海市 徐汇区','name':'徐汇区'}]}]},"
            + "{'district_id':'2','x':'浙江省','name':'浙江省','son':["
            + "{'district_id':'51','x':'浙江省 杭州市','name':'杭州市','son':["
            + "{'district_id':'61','x':'浙江省 杭州市 西湖区','name':'西湖区'}]}]}]";

    private final List<Area> mProvinces = new Gson().fromJson(AREAS.replace('\'', '"'), new TypeToken<List<Area>>() {
    }.getType());

    /**
     * Every province and city in AREAS must have a son list, since p.son and c.son are iterated
     * without null checks.
     */
    private Address smart(String text) {
        List<Area> cities = new ArrayList<>();
        List<Area> districts = new ArrayList<>();
        for (Area p : mProvinces) {
            cities.addAll(p.son);
            for (Area c : p.son) {
                districts.addAll(c.son);
            }
        }
        return AddressUtils.smart(text, mProvinces, cities, districts);
    }

    @Test
    public void nameBeforePhoneAndRegionAfterIt() {
        Address a = smart("张三13800138000浙江省杭州市西湖区文三路100号");
        assertEquals("张三", a.name);
        assertEquals("13800138000", a.phone);
        // area_id is the matched district's district_id, and district is that district's x.
        assertEquals("61", a.area_id);
        assertEquals("浙江省 杭州市 西湖区", a.district);
        assertEquals("文三路100号", a.detail);
    }

    @Test
    public void withoutPhoneOrProvinceTheCityListIsSearched() {
        Address a = smart("杭州市西湖区龙井路1号");
        // A missing name or phone comes back as an empty string, not null.
        assertEquals("", a.name);
        assertEquals("", a.phone);
        assertEquals("61", a.area_id);
        assertEquals("龙井路1号", a.detail);
    }

    @Test
    public void nothingRecognisedGivesNull() {
        assertNull(smart(""));
    }
}
