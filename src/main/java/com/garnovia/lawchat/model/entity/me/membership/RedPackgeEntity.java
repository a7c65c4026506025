/*
 * Result subclass that carries a payment result string next to a loosely typed data payload, each
 * kept in a field with a plain getter and setter.
 */
package com.garnovia.lawchat.model.entity.me.membership;

import com.garnovia.lawchat.model.entity.Result;

public class RedPackgeEntity extends Result {

    private String aliPayResult;
    private Object data;

    public String getAliPayResult() {
        return aliPayResult;
    }

    public void setAliPayResult(String aliPayResult) {
        this.aliPayResult = aliPayResult;
    }

    public Object getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
