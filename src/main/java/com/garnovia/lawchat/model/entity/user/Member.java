/*
 * Parses a user list under data.userlist, where each entry holds an image path, a nickname and a
 * username.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class Member extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Inside Member, the name User means this nested class, which shadows the package's own User
     * entity, so userlist holds these three-field records, not full User objects.
     */
    public static class User implements Serializable {
        private String imagepath;
        private String nickname;
        private String username;

        public String getImagepath() {
            return imagepath;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }
    }

    public static class Data implements Serializable {
        private List<User> userlist;

        public List<User> getUserlist() {
            return userlist;
        }
    }
}
