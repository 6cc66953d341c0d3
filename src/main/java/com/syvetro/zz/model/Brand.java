/*
 * Holds one brand with its id, name, picture and the products listed under it.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Brand {

    /**
     * brand_id : 1
     * brand_name : 大幅增长
     * brand_pic :
     */

    public String brand_id;
    public String brand_name;
    public String brand_pic;
    public List<Product> goods;
}
