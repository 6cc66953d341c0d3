/*
 * Holds a single order's full detail: mostly string fields, plus its Address, goods lines and
 * ExpressInfo logistics.
 */
package com.syvetro.zz.model;

import java.util.List;

public class OrderDetail {

    public String shop_name;
    public String express_code;
    public String msg;
    public String express_sn;
    public String seller_phone;
    public String order_id;
    public String order_type;
    public String seller_id;
    public String is_invoice;
    public String member_id;
    public String order_sn;
    public String goods_price;
    public String is_settlement_seller;
    public String score;
    public String price;
    public String score_price;
    public String is_settlement_commission;
    public String freight;
    public String status;
    public String express_name;
    public String create_time;
    public String total_score;
    public String send_time;
    public String confirm_time;
    public String pay_time;
    public String settlement_time;
    /**
     * Unlike the other time fields, cancel_time is a long rather than a string, so it is 0 when
     * never set.
     */
    public long cancel_time;
    public String paytype;
    public String address_id;

    /**
     * These nested objects stay null until assigned, since nothing in this class creates them.
     */
    public Address address;
    public List<OrderProduct> goods;
    public ExpressInfo logistics;

}
