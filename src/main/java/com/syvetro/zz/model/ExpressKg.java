/*
 * Describes one weight option by its name, with a select flag, both set through the constructor.
 */
package com.syvetro.zz.model;

public class ExpressKg {

    /**
     * {name: "3kg以内", select: false}
     */
    public String name;
    public boolean select;

    public ExpressKg(String name, boolean select) {
        this.name = name;
        this.select = select;
    }
}
