/*
 * Holds commission figures: three ExtendPriceDate groups for total, month and day, plus overall
 * commission values. Every value is a string, but the sample shows commission as a bare number and
 * a null all_extend_commission in the day group, so a string field can receive a JSON number or
 * null.
 */
package com.syvetro.zz.model;

public class ExtendPrice {
    /**
     * {"total":{"extend_commission1":"84.60","extend_commission2":"0.00","total_commission":"84.60","all_extend_commission":"84.60","order_total_commission":"94.00"},
     * "month":{"extend_commission1":"76.14","extend_commission2":"0.00","total_commission":"76.14","all_extend_commission":"76.14","order_total_commission":"94.00"},
     * "day":{"extend_commission1":"0.00","extend_commission2":"0.00","total_commission":"0","all_extend_commission":null,"order_total_commission":"0"},
     * "commission":84.6 ,"commission_total":"84.60","commission_already":"27.00","total_unliquidated":"333"
     */

    public ExtendPriceDate total;
    public ExtendPriceDate month;
    public ExtendPriceDate day;
    public String commission;
    public String commission_total;
    public String commission_already;
    public String total_unliquidated;
}
