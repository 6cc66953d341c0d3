/*
 * Holds the activity list response. Each entry of list becomes an Activity_. Its fields are all
 * strings named after the keys in the sample, so ids and counts stay text; the sample's third
 * entry even has a non-numeric num.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ActivityX {

    /**
     * list : [{"id":"1","coupon_name":"阿斯顿发生地方","desc":"226","short_desc":"啊啊撒大时代","num":"99","category":"1","poster":"阿斯顿发生大","goods_id":"","partake_num":"1"},{"id":"2","coupon_name":"啊啊撒打撒 ","desc":"ad ","short_desc":"测试","num":"2000","category":"2","poster":"阿大苏打","goods_id":"361","partake_num":"0"},{"id":"3","coupon_name":"是个啊","desc":"阿尔","short_desc":"阿斯蒂芬大水","num":"是大法官","category":"1","poster":"阿斯蒂芬大法官","goods_id":"","partake_num":"0"},{"id":"66","coupon_name":"阿斯顿方法","desc":"大法官","short_desc":"阿斯顿发给","num":"1","category":"1","poster":"阿师大","goods_id":"","partake_num":"0"}]
     */

    public List<Activity_> list;
}
