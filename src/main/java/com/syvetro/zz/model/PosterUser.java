/*
 * Holds display fields for a poster owner, with every field a string.
 */
package com.syvetro.zz.model;

public class PosterUser {

    public String nickname;
    public String headimg;
    public String member_id;
    public String is_vip;
    public String create_time;
    public String extend_num;

}
