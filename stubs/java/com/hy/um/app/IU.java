package com.hy.um.app;

/**
 * Stand-in for the maker's Umeng page interface: the page name a screen is counted under.
 */
public interface IU {

    String getViewName();
}
