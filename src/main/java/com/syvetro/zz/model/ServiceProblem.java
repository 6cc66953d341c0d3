/*
 * Holds one help entry; matter nests further ServiceProblem entries, so the entries can form a
 * tree.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ServiceProblem {

    public String icon;
    public String title;
    public String problem;
    public String h5Content;
    public List<ServiceProblem> matter;

}
