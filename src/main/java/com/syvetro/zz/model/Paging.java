/*
 * Generic page of items, with the page counters kept as strings.
 */
package com.syvetro.zz.model;

import java.util.List;

public class Paging<T> {

    public String allPage;
    public String itemCount;
    public String page;
    public String page_size;
    public List<T> items;

}
