/*
 * Holds two code strings, appcode and wxcode, with no behavior.
 */
package com.syvetro.zz.model;

public class MyCode {
    public String appcode;
    public String wxcode;
}
