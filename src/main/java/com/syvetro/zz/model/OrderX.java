/*
 * Bundles a seller id, score, message and a list of OrderProductX lines into one order-level
 * holder. The constructor stores the given list reference as is, without copying it.
 */
package com.syvetro.zz.model;

import java.util.List;

public class OrderX {

    public String seller_id;
    public String score;
    public String msg;
    public List<OrderProductX> goods;

    public OrderX(String seller_id, String score, String msg, List<OrderProductX> goods) {
        this.seller_id = seller_id;
        this.score = score;
        this.msg = msg;
        this.goods = goods;
    }

}
