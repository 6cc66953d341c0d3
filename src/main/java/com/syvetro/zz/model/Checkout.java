/*
 * Wraps a checkout response around its pay_info payment details.
 */
package com.syvetro.zz.model;

public class Checkout {

    public PayInfo pay_info;
}
