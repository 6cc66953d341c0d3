/*
 * Holds the title, desc, link and image URL for one share.
 */
package com.syvetro.zz.model;

public class Share {

    public String title;
    public String desc;
    public String link;
    public String imageUrl;

}
