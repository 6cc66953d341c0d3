/*
 * Wraps the cart response, whose cart key holds a list of Order entries.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Car {

    public List<Order> cart;
}
