/*
 * Response type that extends Result with a list of UserContact records. Each record holds one
 * contact's names, avatar path, phone, title, username and a numeric relation code. Nothing here
 * assigns these fields, so they keep Java defaults unless filled from outside.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class UserContactRead extends Result {

    private List<UserContact> data;

    public List<UserContact> getData() {
        return data;
    }

    public static class UserContact implements Serializable {
        private String contactname;
        private String imageforhead;
        private String nickname;
        private String phone;
        /**
         * Kept as an int, so an absent value reads as 0 rather than null.
         */
        private int relation;
        private String title;
        private String username;

        public String getContactname() {
            return contactname;
        }

        public String getImageforhead() {
            return imageforhead;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public int getRelation() {
            return relation;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }
    }
}
