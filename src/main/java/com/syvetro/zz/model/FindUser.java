/*
 * Holds a user's profile card: name, avatar, personality, post and fan counts, follow state and
 * commission figures. Every value is a string; is_follow is 0 or 1 in the sample.
 */
package com.syvetro.zz.model;

public class FindUser {

    /**
     * {"member_id":"1",
     * "nickname":"",
     * "headimg":"http:\/\/ccc.png",
     * "personality":"鸡尾酒风格",
     * "discover_num":"0","fans_num":"0",
     * "follow":"0",
     * "is_follow":"0" //0不是，1是
     * }
     */


    public String member_id;
    public String nickname;
    public String headimg;
    public String personality;
    public String discover_num;

    public String be_follow;
    public String fans_num;
    public String follow;
    public String is_vip;
    public String is_follow;

    public String register_time;
    public String month_fans;
    public String total_commission;
    public String be_like_num;
    public String agentName;
}
