/*
 * Describes one goods line in an order, plus a per-line message and image lists.
 */
package com.syvetro.zz.model;

import com.hy.core.model.ImageItem;

import java.util.ArrayList;

public class OrderProduct {

    public String id;
    public String goods_id;
    public String sku_id;
    public String title;
    public String sku_name;
    public String integral;
    public String image;
    public String num;
    public String collection_total;
    public String price;
    public String score;
    public String market_price;
    public String cost_price;
    public String name;
    public String seller_id;
    public String is_shelves;
    public boolean select;

    /**
     * Unlike the other fields, these four start non-null: nature is 3, message is empty and both
     * lists are empty. Callers can therefore append images or read the message without a null
     * check.
     */
    public int nature = 3;
    public String message = "";
    public ArrayList<ImageItem> imageList = new ArrayList<>();
    public ArrayList<String> imageListX = new ArrayList<>();
}
