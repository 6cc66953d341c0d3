package com.syvetro.zz.model;

/**
 * Plain holder for a course entry: id, category, title and h5Content.
 */
public class Course {
    public String id;
    public String category;
    public String title;
    public String h5Content;
}
