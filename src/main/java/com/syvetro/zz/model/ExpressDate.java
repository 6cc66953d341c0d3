package com.syvetro.zz.model;

/**
 * Describes one pickup time window with a display name, start and end times and a select flag, all
 * set through the constructor as in the sample option.
 */
public class ExpressDate {

    /**
     * {name: "上午09:00-12:00", startValue: "09:00:00", endValue: "12:00:00", select: false}
     */
    public String name;
    public String startValue;
    public String endValue;
    public boolean select;

    public ExpressDate(String name, String startValue, String endValue, boolean select) {
        this.name = name;
        this.startValue = startValue;
        this.endValue = endValue;
        this.select = select;
    }
}
