/*
 * Holds a type string with three int fields: value, start and end.
 */
package com.syvetro.zz.model;

public class SupportValue {

    public String type;
    public int value;
    public int start;
    public int end;

}
