/*
 * Response for paying a red packet. data holds an Envelope with the out_order_no and a msg of type
 * WXEntity.Data, so the order number and the payment message arrive together in one object.
 */
package com.garnovia.lawchat.model.entity.msg;

import com.garnovia.lawchat.buisness.wxutils.WXEntity;
import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class WxPayRedPacket extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Envelope envelope;
        private WXEntity.Data msg;

        public Envelope getEnvelope() {
            return envelope;
        }

        public WXEntity.Data getMsg() {
            return msg;
        }

        public static class Envelope implements Serializable {
            /**
             * Same out_order_no name as the field in RedPacket.
             */
            private String out_order_no;

            public String getOut_order_no() {
                return out_order_no;
            }
        }
    }
}
