package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat SDK: the request and response types used here.
 */
public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 5;
}
