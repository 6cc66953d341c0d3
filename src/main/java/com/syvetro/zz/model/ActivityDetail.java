package com.syvetro.zz.model;

/**
 * Activity detail as parsed from JSON; every value, counts included, is kept as a String.
 */
public class ActivityDetail {

    /**
     * id : 1
     * desc : 226
     * short_desc : 啊啊撒大时代
     * num : 99
     * category : 1
     * poster : 阿斯顿发生大
     * goods_title : 阿斯蒂芬
     * rule : 打违法
     * desc_image :
     */

    public String id;
    public String desc;
    public String short_desc;
    public String num;
    public String category;
    public String poster;
    public String goods_title;
    public String rule;
    public String desc_image;
}
