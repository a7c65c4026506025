/*
 * Response carrying a list of wallet bill entries, each with a content text, a createtime long and
 * an integer money amount.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class WalletBillEntity extends Result {
    private List<WalletBillsData> data;

    public List<WalletBillsData> getData() {
        return data;
    }

    public static class WalletBillsData implements Serializable {
        private String content;
        /**
         * A long, so an entry without a value reads as 0.
         */
        private long createtime;
        private int money;

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public int getMoney() {
            return money;
        }
    }
}
