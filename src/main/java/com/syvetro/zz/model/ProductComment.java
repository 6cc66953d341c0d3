/*
 * Holds one review of a goods item: star, text, images, reviewer and order references. Every field
 * is a string except the image list.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ProductComment {

    public String id;
    public String status;
    public String star;
    public String content;
    public List<String> image;
    public String headimg;
    public String nickname;
    public String member_id;
    public String order_id;
    public String goods_id;
    public String seller_id;
    public String shop_name;
    public String sku_name;
    public String nature;
    public String update_time;
    public String create_time;
    public String goods_image;

}
