package com.syvetro.zz.model;

/**
 * Coupon entry. All values, dates included, are Strings exactly as sent.
 */
public class Coupon {

    /**
     * {
     * "id":"1",
     * "coupon_name":"大牌满减80",
     * "category":"1",  //优惠券类型  1满减 2兑换
     * "goods_id":"21", //满减类型的关联商品ID
     * "use_desc":"这是描述", //兑换类型时候的使用规则说明
     * "image":"http\/\/kkkkk.png",
     * "is_use":"0", //是否使用：0未使用 1已使用
     * "create_time":"2017-04-25",
     * "expire_time":"2017-05-25", //过期时间,为0代表永久
     * "use_time":"2017-05-04", //使用时间
     * "member_id":"114" //用户id
     * },
     */

    public String id;
    public String coupon_name;
    public String category;
    public String goods_id;
    public String use_desc;
    public String image;
    /**
     * 0 - 未使用
     * 1 - 已使用
     * 2 - 已失效
     * 3 - 已领完
     * 4 - 已领取
     */
    public String is_use;
    public String create_time;
    /**
     * Kept as raw text, so check for the "0" value before any date parsing.
     */
    public String expire_time;
    public String use_time;
    public String member_id;
}
