/*
 * Holds one poster image with its id, owner and a select flag.
 */
package com.syvetro.zz.model;

public class Poster {

    public String id;
    public String image;
    public String member_id;
    public boolean select;

}
