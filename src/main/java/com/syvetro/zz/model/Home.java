/*
 * Holds the home page data: banners, ads, hot goods and brand stores.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Home {

    public List<Banner> banner;
    public List<Banner> ad;
    public List<Product> hot_goods;
    public List<Brand> store;
}
