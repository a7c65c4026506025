/*
 * Describes a red packet: amount, balance, count, remainder, an expiry int, order number, title,
 * sender nickname and the list of receivers. RedPacketResult wraps one packet as a Result
 * response. Money values are strings, while count, remainder and isexpire are ints. Only
 * ReceiveUser.message has a setter, and everything else is read-only.
 */
package com.garnovia.lawchat.model.entity.msg;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class RedPacket implements Serializable {
    private String amount;
    private String balance;
    private int count;
    private String fromNickname;
    private int isexpire;
    private String out_order_no;
    private String receiveAmount;
    /**
     * Null unless filled from outside, and returned by reference without copying.
     */
    private List<ReceiveUser> receiveUserList;
    private int remainder;
    private String title;

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public int getCount() {
        return count;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public int getIsexpire() {
        return isexpire;
    }

    public String getOut_order_no() {
        return out_order_no;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public List<ReceiveUser> getReceiveUserList() {
        return receiveUserList;
    }

    public int getRemainder() {
        return remainder;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One receiver's share: portion, nickname, username, avatar path, a message and a long
     * updatetime.
     */
    public static class ReceiveUser implements Serializable {
        private String message;
        private String portion;
        private String toNickname;
        private String toUserImagePath;
        private String toUsername;
        private long updatetime;

        public String getMessage() {
            return message;
        }

        /**
         * message is the only mutable field of a receiver, so it can be overwritten after load.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public String getPortion() {
            return portion;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getToUserImagePath() {
            return toUserImagePath;
        }

        public String getToUsername() {
            return toUsername;
        }

        public long getUpdatetime() {
            return updatetime;
        }
    }

    /**
     * Wraps a single RedPacket in data, and getData() returns null if nothing filled it.
     */
    public static class RedPacketResult extends Result {
        private RedPacket data;

        public RedPacket getData() {
            return data;
        }
    }
}
