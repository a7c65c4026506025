/*
 * Result subclass carrying a list of AttentionIndustry entries. Each entry holds identifying codes
 * and a name, several int counts, an int join-or-attention state, a checked flag, a newCount, a
 * roomName and a FriendDynamicResult.DynamicTopic.Topic. Every accessor reads or writes its field
 * directly, so unset ints read 0, the boolean reads false and references read null.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;

import java.io.Serializable;
import java.util.List;

public class AttentionIndustryResult extends Result {

    private List<AttentionIndustry> data;

    public List<AttentionIndustry> getData() {
        return data;
    }

    public void setData(List<AttentionIndustry> data) {
        this.data = data;
    }

    /**
     * Serializable, so when topicVO is non-null its Topic type must also be serializable for Java
     * serialization of an entry to succeed.
     */
    public static class AttentionIndustry implements Serializable{
        private int id;
        private String code;
        private String name;
        private String pcode;
        private String descrition;
        private int usercount;
        private int topiccnt;
        private int activemembercnt;
        /**
         * isJoinOrAttention is an int, not a boolean, so callers compare it with numeric values;
         * no values are defined in this file.
         */
        private int isJoinOrAttention;
        /**
         * checked defaults to false and changes only through setChecked; it is independent of
         * isJoinOrAttention.
         */
        private boolean checked;
        /**
         * newCount is a plain int with no bound, so it holds whatever the setter receives,
         * including negatives.
         */
        private int newCount;
        private String roomName;

        public int getNewCount() {
            return newCount;
        }

        public void setNewCount(int newCount) {
            this.newCount = newCount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * topicVO may be null; getTopicVO returns it with no default.
         */
        private FriendDynamicResult.DynamicTopic.Topic topicVO;

        public int getActivemembercnt() {
            return activemembercnt;
        }

        public void setActivemembercnt(int activemembercnt) {
            this.activemembercnt = activemembercnt;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescrition() {
            return descrition;
        }

        public void setDescrition(String descrition) {
            this.descrition = descrition;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsJoinOrAttention() {
            return isJoinOrAttention;
        }

        public void setIsJoinOrAttention(int isJoinOrAttention) {
            this.isJoinOrAttention = isJoinOrAttention;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public FriendDynamicResult.DynamicTopic.Topic getTopicVO() {
            return topicVO;
        }

        public void setTopicVO(FriendDynamicResult.DynamicTopic.Topic topicVO) {
            this.topicVO = topicVO;
        }

        public int getTopiccnt() {
            return topiccnt;
        }

        public void setTopiccnt(int topiccnt) {
            this.topiccnt = topiccnt;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

    }
}
