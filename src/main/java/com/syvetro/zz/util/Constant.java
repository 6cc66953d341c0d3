/*
 * Shared float ratios and the address and title of an in-app web page. The title text reads "user
 * agreement and privacy policy".
 */
package com.syvetro.zz.util;

public class Constant {

    public static final float ASPECT_RATIO_HOME_BANNER = 1.72f;

    public static final float ASPECT_RATIO_HOME_IMAGE = 3.53f;

    /**
     * Written as a quotient that evaluates to 2.0; the other quotients here give 1.5, 1.6, 2.0 and
     * 3.5.
     */
    public static final float ASPECT_RATIO_HOME_BRAND = (600f / 300f);

    public static final float ASPECT_RATIO_ME_BACKGROUND = (450f / 300f);

    /**
     * 我的会员背景
     */
    public static final float ASPECT_RATIO_VIP_BACKGROUND = (1600f / 1000f);

    /**
     * 活动详情背景
     */
    public static final float ASPECT_RATIO_ACTIVITY_DETAIL_BACKGROUND = 0.89f;

    /**
     * 延长价格背景
     */
    public static final float ASPECT_RATIO_EXTEND_PRICE_BACKGROUND = 1.71f;

    public static final float ASPECT_RATIO_ORDER_DETAIL_BACKGROUND = (700f / 350f);

    /**
     * 积分商城
     */
    public static final float ASPECT_RATIO_INTEGRAL_IMAGE = (700f / 200f);
    public static final float ASPECT_RATIO_INTEGRAL_BACKGROUND = 2.22f;

    public static final String H5_USER_URL = "https://h5.shop.example/privacy.html";
    public static final String H5_USER_TITLE = "用户协议与隐私政策";

}
