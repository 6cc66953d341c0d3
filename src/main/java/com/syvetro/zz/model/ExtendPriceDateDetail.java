/*
 * Holds five commission totals as strings, split by extend level and order; each is 0 in the
 * sample response.
 */
package com.syvetro.zz.model;

public class ExtendPriceDateDetail {

    /**
     * extend_total_commission : 0
     * all_total_commission : 0
     * extend_commission1 : 0
     * extend_commission2 : 0
     * total_order_commission : 0
     */

    public String extend_total_commission;
    public String all_total_commission;
    public String extend_commission1;
    public String extend_commission2;
    public String total_order_commission;
}
