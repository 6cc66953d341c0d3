/*
 * Holds one spec's id, name and is_img flag, along with its list of ProductAttrValue options.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ProductAttr {

    public String spec_id;
    public String spec_name;
    public String is_img;
    public List<ProductAttrValue> value;

}
