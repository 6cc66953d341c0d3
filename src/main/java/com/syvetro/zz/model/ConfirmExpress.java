/*
 * Holds the data for confirming an express send: VIP flag, count, agreement text, payment options,
 * address and the carrier list. Each ExpressCom in express_com carries its own baojia list, so a
 * carrier and its supported options arrive together.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ConfirmExpress {


    /**
     * payments : [{"type":"bank","name":"银行卡","icon":""},{"type":"wx","name":"微信","icon":""},{"type":"ali","name":"支付宝","icon":""}]
     * is_vip : 1
     * num : 0
     * agreement : 精彩小云朵成长营特办会员起现金券价值：1000(折扣价250)，随时，无门槛，全商品可用 剩余数量：20 限量3000
     * express_com : [{"code":"ZHQKY","name":"郑州全顺跨越"},{"code":"REAL","name":"优拜物流"},{"code":"DBL","name":"德邦"},{"code":"EMS","name":"EMS"},{"code":"ZTO","name":"中通"},{"code":"UC","name":"优速"},{"code":"STO","name":"申通"},{"code":"YTO","name":"圆通"},{"code":"SF","name":"顺丰"},{"code":"YD","name":"韵达"},{"code":"DEPPON","name":"德邦"}]
     */
    public String is_vip;
    public String num;
    public String agreement;
    public List<Pay> payments;
    public Address address;
    public List<ExpressCom> express_com;
}
