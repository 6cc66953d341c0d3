/*
 * Pairs a zhizhicode string with a User held in member.
 */
package com.syvetro.zz.model;

public class Login {

    public String zhizhicode;
    public User member;

}
