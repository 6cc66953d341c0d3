/*
 * Wraps one login-state flag for an event bus message.
 */
package com.hy.core.model.event;

/**
 * 登录状态变化（EventBus）：true 为登录或用户资料更新，false 为退出登录
 */
public class EventLogin {

    public boolean login;

    public EventLogin(boolean login) {
        this.login = login;
    }
}
