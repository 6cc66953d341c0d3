/*
 * Holds a member's profile fields. Every field carries @Expose, so a Gson instance set to skip
 * unmarked fields still reads and writes all fourteen.
 */
package com.syvetro.zz.model;

import com.google.gson.annotations.Expose;

public class User {

    @Expose
    public String nickname;
    @Expose
    public String headimg;
    @Expose
    public String member_id;
    @Expose
    public String sex;
    @Expose
    public String age;
    @Expose
    public String month;
    @Expose
    public String phone;
    @Expose
    public String end_vip;
    @Expose
    public String real_name;
    @Expose
    public String card;
    @Expose
    public String zhizhicode;
    @Expose
    public String start_vip;
    @Expose
    public String is_vip;
    @Expose
    public String is_authentication;

}
