package com.syvetro.zz.model;

/**
 * One row of the express order list. status holds a code from 1 to 6 as a String, so compare it as
 * text, e.g. "1".
 */
public class ExpressOrder {
    /**
     * [{
     * "id":"1",
     * "member_id":"1",
     * "order_sn":"1",
     * "status":"1",
     * "city":"苏州市",
     * "is_free":"1",
     * "totalValue":"50",
     * "score":"50",
     * "logisticProviderID":"YTO",
     * "express_name":"圆通速递",
     * "logo":"http:\/\/sdfsdf.png",
     * "mailNo":"165585",
     * "name":"",
     * "r_city":"深圳市",
     * "r_name":"",
     * "create_time":"2017-04-23",
     * "paytype":"wx",
     * "sign_time":"2017-04-23",
     * },...]
     */

    public String id;
    public String member_id;
    public String order_sn;
    /**
     * 1 待支付	如果查询的是这个状态的订单，需要调用/master/checkout支付
     * 2 待揽件
     * 3 待派送
     * 4 待签收
     * 5 已签收
     * 6 已取消
     */
    public String status;
    public String city;
    public String is_free;
    public String score;
    /**
     * totalValue and score arrive as Strings like "50"; parse them before any arithmetic.
     */
    public String totalValue;
    public String logisticProviderID;
    public String express_name;
    public String logo;
    public String mailNo;
    public String name;
    public String r_city;
    public String r_name;
    public String create_time;
    public String paytype;
    public String sign_time;
}
