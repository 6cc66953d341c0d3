package com.syvetro.zz.model;

/**
 * Full express order; every value, weights and money included, is a String. weight carries its
 * unit, e.g. "0 克", while read_weight is plain "1.0000", so strip the unit before comparing the
 * two.
 */
public class ExpressOrderDetail {

    /**
     * id : 2
     * member_id : 1
     * order_sn : ZZ2017042500005894
     * status : 2
     * is_free : 0
     * region : 零米-零米-零米
     * address : 零米
     * mobile :
     * totalValue : 50
     * score : 50
     * logisticProviderID : EMS
     * express_name : EMS
     * logo :
     * mailNo : 1111
     * name :
     * remark : 零米
     * platform : wx_xpx
     * paytype : score
     * weight : 0 克
     * read_weight : 1.0000
     * create_time : 2017-04-25 11:02:10
     * sign_time : 2017-04-25 11:02:10
     * sendStartTime :
     * sendEndTime :
     * is_send : 1
     * insuranceValue : 0
     * courierName :
     * courierMobile :
     * r_region : 西城-零米-零米
     * r_address : 零米
     * r_name :
     * r_mobile :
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
    /**
     * Sent as "0" or "1" text, as the two samples show.
     */
    public String is_free;

    /**
     * 行政区域编码
     */
    public String region;


    public String address;
    /**
     * May arrive empty, as in the sample, so guard before dialing or display.
     */
    public String mobile;


    /**
     * 购买保价的时候，宝价金额，单位为人民币元。
     */
    public String totalValue;


    /**
     * 用积分抵扣的积分数
     */
    public String score;


    /**
     * EMS
     */
    public String logisticProviderID;

    /**
     * 快递公司名称
     */
    public String express_name;

    /**
     * 快递公司头像
     */
    public String logo;

    /**
     * 物流单号
     */
    public String mailNo;

    /**
     * 物品名称
     */
    public String name;


    /**
     * 备注
     */
    public String remark;


    /**
     * 设备系统
     */
    public String platform;

    /**
     * 支付方式
     * <p>
     * wx_xcx	微信支付
     * wx_ios	IOS微信支付
     * score	全系统积分支付
     */
    public String paytype;

    /**
     * 重量
     */
    public String weight;

    /**
     * 称的重量
     */
    public String read_weight;

    /**
     * 创建时间
     */
    public String create_time;

    /**
     * 签收时间
     */
    public String sign_time;

    /**
     * 物品发货时间
     */
    public String sendStartTime;


    /**
     * 物品发货时间（晚）
     */
    public String sendEndTime;

    /**
     * 是否上门取货
     */
    public String is_send;

    /**
     * 保价金额
     */
    public String insuranceValue;

    /**
     * 上门取货业务员名称
     */
    public String courierName;

    /**
     * 上门取货业务员电话
     */
    public String courierMobile;

    /**
     * 收件行政区
     */
    public String r_region;
    /**
     * Receiver address text, read together with r_region above it.
     */
    public String r_address;

    /**
     * 收件人姓名
     */
    public String r_name;
    /**
     * May arrive empty, as in the sample.
     */
    public String r_mobile;
}
