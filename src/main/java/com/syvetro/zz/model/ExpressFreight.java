package com.syvetro.zz.model;

/**
 * Holds one carrier's freight quote: price, market price, score and com_code. select marks the
 * chosen quote and is not part of the sample response.
 */
public class ExpressFreight {

    /**
     * {
     * "com":"德邦物流",
     * "message":"测试",
     * "price":"50",
     * "score":"60",
     * "com_code":"DBL" //快递公司标识，用于用户/generateExOrder寄件
     * "toDate":"2017-04-02" //估计到达时间，格式：Y-m-d。
     * }
     */

    public String com;
    public String message;
    public String com_code;
    public String price;
    public String market_price;
    public String score;
    public boolean select;
}
