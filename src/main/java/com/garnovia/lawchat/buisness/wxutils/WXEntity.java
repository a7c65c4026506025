/*
 * Wraps a Result with a Data block of seven strings that callers read through getters. Only
 * package1 has a setter, so it is the one value that can change after the object is built.
 */
package com.garnovia.lawchat.buisness.wxutils;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class WXEntity extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String appid;
        private String noncestr;
        /**
         * This field is named package1 because package is a reserved Java keyword and cannot be a
         * field name.
         */
        private String package1;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackage1() {
            return package1;
        }

        public void setPackage1(String package1) {
            this.package1 = package1;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
