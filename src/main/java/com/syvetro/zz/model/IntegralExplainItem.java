/*
 * Plain holder of four text fields: type, title, icon and desc.
 */
package com.syvetro.zz.model;

public class IntegralExplainItem {

    public String type;
    public String title;
    public String icon;
    public String desc;

}
