package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK: a request sent to the WeChat app.
 */
public abstract class BaseReq {

    public abstract int getType();
}
