/*
 * Wraps one words string with no behavior.
 */
package com.syvetro.zz.model;

public class OCR {

    public String words;

}
