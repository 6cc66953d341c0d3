/*
 * Describes one order row for a list, with its goods lines and a select flag. The status field
 * also serves as the list's view type.
 */
package com.syvetro.zz.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Order implements MultiItemEntity {

    public String order_id;
    public String order_sn;
    public String goods_price;
    public String price;
    public String order_type;
    public String total_num;
    public String freight;
    public String total_goods_num;
    public String integral_deduction_price;
    public String create_time;
    public int status;
    public String member_id;
    public String nickname;
    public String headimg;
    public String shop_name;
    public String seller_id;
    public String goods_score;
    public int score;
    public int usableScore;
    public String message;
    public String commission;
    public List<OrderProduct> goods;
    public boolean select;

    /**
     * Returns status unchanged as the item type, so a multi-item adapter chooses the layout by
     * order state. For example, an order with status 2 gets view type 2.
     */
    @Override
    public int getItemType() {
        return status;
    }

}
