/*
 * One points category, with a title, a value and its product list.
 */
package com.syvetro.zz.model;

import java.util.List;

public class IntegralCategory {

    public String title;
    public String value;
    public List<Product> goods;
}
