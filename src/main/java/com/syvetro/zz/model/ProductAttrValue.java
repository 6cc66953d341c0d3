/*
 * Holds one option's id, title and image.
 */
package com.syvetro.zz.model;

public class ProductAttrValue {

    public String option_id;
    public String title;
    public String img;

    /**
     * The three constructors fill none, two or all three fields; any field not passed stays null.
     */
    public ProductAttrValue() {
    }

    public ProductAttrValue(String title, String img) {
        this.title = title;
        this.img = img;
    }

    public ProductAttrValue(String option_id, String title, String img) {
        this.option_id = option_id;
        this.title = title;
        this.img = img;
    }


}
