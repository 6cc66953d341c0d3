/*
 * Wraps a single num value, kept as a string, with no behavior.
 */
package com.syvetro.zz.model;

public class Like {

    public String num;

}
