/*
 * Response for an attention list. Data carries followerEntities, a list of Attentions, and an int
 * cursor. Each Attentions entry pairs a Blogger with an ismutual int, and Blogger gets its
 * username from Bloggers.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class AttentionResult extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Attentions implements Serializable {
        private Blogger blogger;
        /**
         * An int that is 0 when absent and has a setter, so callers can change it in place.
         */
        private int ismutual;

        public Blogger getBlogger() {
            return blogger;
        }

        public void setBlogger(Blogger blogger) {
            this.blogger = blogger;
        }

        public int getIsmutual() {
            return ismutual;
        }

        public void setIsmutual(int ismutual) {
            this.ismutual = ismutual;
        }
    }

    /**
     * Inherits username and its setter from Bloggers, and adds avatar, industry, nickname and
     * sign, which have only getters.
     */
    public class Blogger extends Bloggers {
        private String avatarfile;
        private String myindustry;
        private String nickname;
        private String sign;

        public String getAvatarfile() {
            return avatarfile;
        }

        public String getMyindustry() {
            return myindustry;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSign() {
            return sign;
        }
    }

    public static class Bloggers implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public static class Data implements Serializable {
        private List<Attentions> followerEntities;
        /**
         * A primitive int, so it reads 0 when the response has none.
         */
        private int cursor;

        public List<Attentions> getFollowerEntities() {
            return followerEntities;
        }

        public int getCursor() {
            return cursor;
        }
    }
}
