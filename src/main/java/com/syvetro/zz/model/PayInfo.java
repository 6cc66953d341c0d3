/*
 * Holds the values needed to start one payment.
 */
package com.syvetro.zz.model;

import com.google.gson.annotations.SerializedName;

public class PayInfo {

    public String url;
    public String paytype;
    public String status;
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so Gson maps the package key onto packageX.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;

}
