package com.syvetro.zz.model;

public class Banner {
    public String img;
    /**
     * type : rebate_product
     * value :
     * 不跳转：0 - 无
     * 商品：goods - 商品id
     * h5：h5 - 链接地址
     * 在返利区分类
     * 在返利区内：rebate_oralcal - 额外ID
     * 在返利区外：rebate_product - 商品ID
     * <p>
     */
    public String type;
    /**
     * How value is read depends on type; see the table above.
     */
    public String value;
    public String status;
}
