/*
 * Holds the points page: member info, recommended lists, weekly discounts and categories.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Integral {

    public IntegralMember member;
    public List<IntegralRecommend> catList;
    public List<Product> week_discount;
    public List<IntegralCategory> category;
}
