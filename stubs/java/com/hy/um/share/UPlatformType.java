package com.hy.um.share;

/**
 * Stand-in for the maker's Umeng wrapper: the platforms set up in UCommonUtils.init.
 */
public enum UPlatformType {
    WX,
    QQ
}
