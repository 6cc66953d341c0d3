/*
 * Holds one cancel option's name and whether it is selected.
 */
package com.syvetro.zz.model;

public class OrderCancel {

    public String name;
    public boolean select;

    public OrderCancel(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

}
