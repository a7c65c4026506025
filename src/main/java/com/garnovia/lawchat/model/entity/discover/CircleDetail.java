/*
 * Result subtype carrying one circle's details in a nested Serializable Data: name, number, code,
 * image path, room name, user name and counts. Only circleName, circleNo and code have setters;
 * every other field is only read.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class CircleDetail extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * activeCount and userCount are counts held as Strings, so callers parse them before
         * arithmetic and must handle null.
         */
        private String activeCount;
        /**
         * candiscoverjid and iscreateorjoin are ints with getters only; they default to 0 when
         * unset.
         */
        private int candiscoverjid;
        private String circleName;
        private String circleNo;
        private String code;
        private String imagePath;
        private int iscreateorjoin;
        private String roomName;
        private String userCount;
        /**
         * username is a string separate from circleName and roomName; nothing here links them.
         */
        private String username;

        public String getActiveCount() {
            return activeCount;
        }

        public int getCandiscoverjid() {
            return candiscoverjid;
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

        public void setCircleNo(String circleNo) {
            this.circleNo = circleNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getImagePath() {
            return imagePath;
        }

        public int getIscreateorjoin() {
            return iscreateorjoin;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getUserCount() {
            return userCount;
        }

        public String getUsername() {
            return username;
        }
    }
}
