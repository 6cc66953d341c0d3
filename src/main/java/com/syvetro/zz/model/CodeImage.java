/*
 * Holds the single img value returned for a code image.
 */
package com.syvetro.zz.model;

public class CodeImage {

    public String img;
}
