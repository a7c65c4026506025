/*
 * Result subtype whose data payload holds two lists side by side: topics typed as
 * FriendDynamicResult.DynamicTopic, and users typed as SearchUser. Every field is private and has
 * only a getter, so values reach these objects only through reflection or deserialization. Any
 * field, including either list, stays null when no value is filled in.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class UserTopicEntity extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Per-user entry of userList. Its int fields read 0 and its object fields read null when
     * absent.
     */
    public static class SearchUser implements Serializable {
        private String age;
        private int fromCircle;
        private String fromCircleName;
        private String imagepath;
        /**
         * Boxed Long, unlike the int fields, so a missing value stays null instead of 0.
         * Auto-unboxing a null value into a long throws NullPointerException.
         */
        private Long lastlogintime;
        private int level;
        private String myindustry;
        private String nickName;
        private String sex;
        private String username;
        private int viplevel;

        public String getAge() {
            return age;
        }

        public int getFromCircle() {
            return fromCircle;
        }

        public String getFromCircleName() {
            return fromCircleName;
        }

        public String getImagepath() {
            return imagepath;
        }

        public Long getLastlogintime() {
            return lastlogintime;
        }

        public int getLevel() {
            return level;
        }

        public String getMyindustry() {
            return myindustry;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getUsername() {
            return username;
        }

        public int getViplevel() {
            return viplevel;
        }
    }

    public static class Data implements Serializable {
        /**
         * Either list may be null, since nothing here initialises it.
         */
        private List<FriendDynamicResult.DynamicTopic> topiclist;
        private List<SearchUser> userList;

        public List<FriendDynamicResult.DynamicTopic> getTopiclist() {
            return topiclist;
        }

        public List<SearchUser> getUserList() {
            return userList;
        }
    }
}
