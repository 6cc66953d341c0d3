/*
 * Holds shipment status text, the courier name and number, and a list of ExpressInfo entries in
 * content.
 */
package com.syvetro.zz.model;

import java.util.List;

public class OrderFreight {

    public String express_name;
    public String express_sn;
    public String status_text;
    public String address;
    public String goods_image;
    public List<ExpressInfo> content;

}
