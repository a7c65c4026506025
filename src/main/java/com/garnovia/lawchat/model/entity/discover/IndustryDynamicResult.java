/*
 * Result subtype whose data list holds IndustryDynamic entries, each with name, code, pcode, room
 * name, description, member and topic counts, a join-or-attention int and a topic of the Topic
 * type from FriendDynamicResult. The class has no logic; getData returns the stored list itself.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class IndustryDynamicResult extends Result {
    private List<IndustryDynamic> data;

    public List<IndustryDynamic> getData() {
        return data;
    }

    /**
     * Inner, not static: each entry keeps a hidden reference to an enclosing
     * IndustryDynamicResult, which Java serialization writes out with it.
     */
    public class IndustryDynamic implements Serializable {
        private int activemembercnt;
        private String code;
        /**
         * descrition and id have setters but no getters, so they cannot be read back through this
         * class.
         */
        private String descrition;
        private int id;
        /**
         * An int with a setter, so callers can change it after parsing.
         */
        private int isJoinOrAttention;
        private String name;
        private String pcode;
        private String roomName;
        private int topiccnt;
        /**
         * Uses FriendDynamicResult's Topic, an inner class of DynamicTopic, so building one in
         * code needs a DynamicTopic instance.
         */
        private FriendDynamicResult.DynamicTopic.Topic topicVO;
        private int usercount;

        public int getActivemembercnt() {
            return activemembercnt;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescrition(String descrition) {
            this.descrition = descrition;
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

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getTopiccnt() {
            return topiccnt;
        }

        public FriendDynamicResult.DynamicTopic.Topic getTopicVO() {
            return topicVO;
        }

        public int getUsercount() {
            return usercount;
        }
    }
}
