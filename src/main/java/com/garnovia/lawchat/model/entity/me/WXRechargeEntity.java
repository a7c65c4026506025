/*
 * Response for a recharge request: a Result plus a Data holder whose msg is a WXEntity.Data. It is
 * reached by getData().getMsg(), and either step may return null.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.buisness.wxutils.WXEntity;
import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class WXRechargeEntity extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private WXEntity.Data msg;

        public WXEntity.Data getMsg() {
            return msg;
        }
    }
}
