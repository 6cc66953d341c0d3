/*
 * Holds order confirmation data: totals, the user's score, fee, payment options, the address and
 * the order groups per seller.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Confirm {

    /**
     * total_num : 2
     * goods_price : 50.00
     * goods_score : 50
     * my_score : 10
     * fee : 20.00
     * payments : [{"type":"bank","name":"银行卡","icon":""},{"type":"wx","name":"微信","icon":""},{"type":"ali","name":"支付宝","icon":""}]
     * seller : [{"seller_id":"1","num":"2","goods_price":"50.00","goods_score":"50","pay_type":"","goods_list":[{"goods_id":"1","price":"25.00","score":"10","nums":"2","title":"测试商品","image":[],"sku":{"size":"S","color":"红色"}}]}]
     * x : 200
     */
    public String total_num;
    public String goods_price;
    public String goods_score;
    public String my_score;
    public String fee;
    public List<Pay> payments;
    public Address address;
    public List<Order> seller;
    /**
     * Starts at 200. A parser that builds the object through its no-argument constructor keeps 200
     * when the response has no x key.
     */
    public String x = "200";
}
