/*
 * Gathers a member's summary values. The five pending counts are ints and default to 0 when unset,
 * while every other field is a string and defaults to null.
 */
package com.syvetro.zz.model;

public class UserCenter {

    public String member_id;
    public String headimg;
    public String openid;
    public String phone;
    public String end_vip;
    public String is_vip;
    public String collection;
    public String history;
    public String follow;
    public String commission_total;
    public String is_sign;
    public String extendNum;
    public String extendOrders;
    public int pendingPay;
    public int pendingSend;
    public int pendingGet;
    public int pendingEvaluate;
    public int pendingBack;
    public String share_id;
    public String free_express_num;

}
