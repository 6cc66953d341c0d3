package com.hy.um.share;

/**
 * Stand-in for the maker's Umeng wrapper: the EventBus event carrying a WeChat authorisation code.
 */
public class EventWXLogin {

    public String code;

    public EventWXLogin(String code) {
        this.code = code;
    }
}
