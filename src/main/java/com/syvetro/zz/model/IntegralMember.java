/*
 * Holds a member's score values and login flag, with every field kept as a string.
 */
package com.syvetro.zz.model;

public class IntegralMember {

    public String is_login;
    public String total_score;
    public String score_price;
    public String score_total;
    public String score;
    public String headimg;

}
