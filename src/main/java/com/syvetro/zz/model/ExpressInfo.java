package com.syvetro.zz.model;

/**
 * One tracking event: a timestamp string and its description text.
 */
public class ExpressInfo {

    /**
     * time : 2018-12-04 16:40:30
     * context : 【无锡市】 已在【无锡万象城点】进行装车扫描
     */

    public String time;
    public String context;
}
