package com.hy.um.share;

/**
 * Stand-in for the maker's Umeng wrapper: what a UShareListener callback reports on.
 */
public enum UOperationType {
    SHARE,
    LOGIN
}
