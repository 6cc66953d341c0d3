package com.syvetro.zz.model;

/**
 * One points record. All values are Strings, so parse score before summing changes.
 */
public class IntegralDetail {

    /**
     * {"id":"1","member_id":"114","score":"100","type":"consume","source":"in","create_time":"2017-04-01","expire_time":"0"}
     */

    /**
     * type为{number string Y} 用于标注积分变化
     */
    public String score;

    /**
     * type为{array object Y} 用于展示组成获取和消费的积分
     * stype	{string Y} consume = 消费， register= 注册赠送, share= 分享好友, extend = 推广好友
     * sclass {string Y} 积分的描述
     * create_time {string Y} type为时间 获得时间
     * expire_time {string Y} 过期时间
     */
    public String remark;
    public String create_time;
    public String score_surplus;
}
