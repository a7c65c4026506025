/*
 * Result subclass that pairs a payment result string with a nested Data payload holding a
 * RedPacket and three strings. The payload is a static nested class, so it can be created and
 * passed around without an outer instance.
 */
package com.garnovia.lawchat.model.entity.msg;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class AliPayRedPacket extends Result {
    private Data data;
    private String payResult;
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    /**
     * Implements Serializable, but Java serialization of a Data also needs its non-null RedPacket
     * to be serializable, or it throws NotSerializableException.
     */
    public static class Data implements Serializable {
            /**
             * These fields carry no access modifier, so classes in this package can read and write
             * them directly, bypassing the accessors.
             */
            RedPacket envelope;
            String biz_content;
            String alipay_sdk;
            String sing;

            public RedPacket getEnvelope() {
                return envelope;
            }

            public void setEnvelope(RedPacket envelope) {
                this.envelope = envelope;
            }

            public String getBiz_content() {
                return biz_content;
            }

            public void setBiz_content(String biz_content) {
                this.biz_content = biz_content;
            }

            public String getAlipay_sdk() {
                return alipay_sdk;
            }

            public void setAlipay_sdk(String alipay_sdk) {
                this.alipay_sdk = alipay_sdk;
            }

            public String getSing() {
                return sing;
            }

            public void setSing(String sing) {
                this.sing = sing;
            }
        }
}
