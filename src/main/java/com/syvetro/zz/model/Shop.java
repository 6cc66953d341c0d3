/*
 * Holds a shop's id and name and its descriptionAvg, serviceAvg and speedAvg strings.
 */
package com.syvetro.zz.model;

public class Shop {

    public String seller_id;
    public String shop_name;
    public String descriptionAvg;
    public String serviceAvg;
    public String speedAvg;

}
