/*
 * Result subclass with two String fields, aliPayResult and data, each read and written through
 * plain accessors. Neither string is parsed or checked here.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class AlipayRechargeEntity extends Result {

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

    public void setData(String data) {
        this.data = data;
    }
}
