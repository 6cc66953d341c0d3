/*
 * Holds img and url strings with no behavior.
 */
package com.syvetro.zz.model;

public class Upload {

    public String img;
    public String url;

}
