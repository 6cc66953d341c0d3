/*
 * Groups a category's id, name, picture and description with its list of Product entries.
 */
package com.syvetro.zz.model;

import java.util.List;

public class IntegralRecommend {

    public String cat_id;
    public String cat_name;
    public String cat_pic;
    public String cat_desc;
    public List<Product> goods;

}
