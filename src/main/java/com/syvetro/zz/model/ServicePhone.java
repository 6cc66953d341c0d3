/*
 * Holds a phone number with stime and etime strings.
 */
package com.syvetro.zz.model;

public class ServicePhone {

    public String phone;
    public String stime;
    public String etime;

}
