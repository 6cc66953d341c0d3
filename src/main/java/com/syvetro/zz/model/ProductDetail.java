/*
 * Aggregates everything about one goods item: its Shop, Product, Address, banners, specs,
 * services, sku rows and reviews, plus the collection and content_url strings.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ProductDetail {

    public Shop seller;
    public Product goods;
    public Address address;
    public List<ProductBanner> banner;
    public List<ProductAttr> attr;
    public List<ProductService> goods_service;
    public List<ProductMake> make;
    public List<ProductComment> evaluation;
    public String collection;
    public String content_url;

}
