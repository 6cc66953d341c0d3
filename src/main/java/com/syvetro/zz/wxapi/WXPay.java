/*
 * Plain holder of the seven pay fields; WXPayUtils.pay copies each one into a PayReq without
 * checking it.
 */
package com.syvetro.zz.wxapi;

/**
 * 微信支付参数, copied one-to-one from the server's pay_info (packageX is its "package").
 */
public class WXPay {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String noncestr;
    public String packageX;
    public String sign;
}
