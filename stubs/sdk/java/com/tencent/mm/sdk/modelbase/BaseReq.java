package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (the SDK and WeChat are not available here).
 */
public abstract class BaseReq {
}
