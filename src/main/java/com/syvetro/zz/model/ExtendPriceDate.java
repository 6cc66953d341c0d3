package com.syvetro.zz.model;

/**
 * Per-period earnings. all_extend_commission may be null, as the day sample shows, so check it
 * before display.
 */
public class ExtendPriceDate {
    /**
     * "extend_commission1": "6.00", //一级分销订单收益
     * "extend_commission2": "0.00", //二级分销订单收益
     * "total_commission": "6.00", //分销订单收益
     * "all_extend_commission": null,   // 所有分销订单收益
     * "order_total_commission": "0" //订单总收益
     * extend_member1
     */

    public String extend_commission1;
    public String extend_commission2;
    public String total_commission;
    public String all_extend_commission;
    public String order_total_commission;
    public String extend_member1;
    public String extend_member2;
}
