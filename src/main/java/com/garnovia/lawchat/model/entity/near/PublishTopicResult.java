/*
 * Describes one published topic in the nested Data bean. The outer Result subclass declares no
 * field of its own, so parsing a response with it fills only what Result itself declares.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class PublishTopicResult extends Result {

    public static class Data implements Serializable {
        private String address;
        private int category;
        /**
         * clickcout and commentcount are ints while readcount is a String. A non-numeric value in
         * either int key makes Gson throw and JsonParser.parse fall back to an empty bean;
         * readcount accepts any text.
         */
        private int clickcout;
        private int commentcount;
        private String content;
        private String readcount;
        private String themename;
        private String themeNo;
        private String title;
        private String topicNo;
        private int topictype;
        /**
         * updatetime is kept as raw text; nothing in this bean turns it into a date.
         */
        private String updatetime;
        private String username;
        private String userNo;
        private String videourl;
        /**
         * Gson matches keys by exact field name, so this field is filled only from a key spelled
         * visiblity.
         */
        private String visiblity;

        public String getAddress() {
            return address;
        }

        public int getCategory() {
            return category;
        }

        public int getClickcout() {
            return clickcout;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public String getContent() {
            return content;
        }

        public String getReadcount() {
            return readcount;
        }

        public String getThemename() {
            return themename;
        }

        public String getThemeNo() {
            return themeNo;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public int getTopictype() {
            return topictype;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUsername() {
            return username;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getVisiblity() {
            return visiblity;
        }
    }
}
