/*
 * Pairs an IntegralMember with its list of IntegralExplainItem entries.
 */
package com.syvetro.zz.model;

import java.util.List;

public class IntegralExplain {

    public IntegralMember member;
    public List<IntegralExplainItem> list;

}
