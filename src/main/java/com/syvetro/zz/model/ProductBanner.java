/*
 * Holds one banner image with its images_id.
 */
package com.syvetro.zz.model;

public class ProductBanner {

    public String images_id;
    public String image;

}
