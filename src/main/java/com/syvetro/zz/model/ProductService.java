/*
 * Holds one service entry's id, title and desc.
 */
package com.syvetro.zz.model;

public class ProductService {

    public String id;
    public String title;
    public String desc;

}
