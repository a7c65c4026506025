/*
 * Result subclass with two strings: data, which only has a getter, and aliPayResult, which callers
 * may set after the response exists.
 */
package com.garnovia.lawchat.model.entity.me.membership;

import com.garnovia.lawchat.model.entity.Result;

public class AliPayOrderResult extends Result {
    private String aliPayResult;
    private String data;

    public String getAliPayResult() {
        return aliPayResult;
    }

    public void setAliPayResult(String aliPayResult) {
        this.aliPayResult = aliPayResult;
    }

    public String getData() {
        return data;
    }
}
