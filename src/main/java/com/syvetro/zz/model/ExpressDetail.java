/*
 * Pairs an express order's detail with its list of tracking entries.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ExpressDetail {

    public ExpressOrderDetail detail;
    public List<ExpressInfo> express;
}
