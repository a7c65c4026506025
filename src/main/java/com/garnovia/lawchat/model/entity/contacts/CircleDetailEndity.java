/*
 * Result subtype that carries one circle's details in a nested Serializable Data object: names,
 * number, codes, content, creator, image path, room and user count. Data has a getter for every
 * field, and setters only for circleName, code, content, imagePath, iscreateorjoin and pcode, so
 * only those can be changed by callers after parsing. A reply without data leaves getData null.
 */
package com.garnovia.lawchat.model.entity.contacts;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class CircleDetailEndity extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * candiscoverjid, category and iscreateorjoin are int values that default to 0 when unset,
         * so 0 cannot be told apart from a missing value.
         */
        private int candiscoverjid;
        private int category;
        private String circlecategory;
        private String circleName;
        private String circleNo;
        private String code;
        private String content;
        /**
         * A long with no conversion here; it keeps whatever unit the source gave.
         */
        private long createtime;
        private String createusername;
        private String imagePath;
        private int iscreateorjoin;
        private String pcode;
        private String roomId;
        private String roomName;
        /**
         * A count held as a String, so callers parse it before any arithmetic and must handle null
         * or non-numeric text.
         */
        private String userCount;

        public int getCandiscoverjid() {
            return candiscoverjid;
        }

        public int getCategory() {
            return category;
        }

        public String getCirclecategory() {
            return circlecategory;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public String getCircleNo() {
            return circleNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getCreateusername() {
            return createusername;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getIscreateorjoin() {
            return iscreateorjoin;
        }

        public void setIscreateorjoin(int iscreateorjoin) {
            this.iscreateorjoin = iscreateorjoin;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getUserCount() {
            return userCount;
        }
    }
}
