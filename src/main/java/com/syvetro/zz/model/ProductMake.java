/*
 * Holds one sku row: options, prices, score, stock and title, all as strings.
 */
package com.syvetro.zz.model;

public class ProductMake {

    public String sku_id;
    public String options;
    public String price;
    public String market_price;
    public String score;
    public String stock;
    public String title;

}
