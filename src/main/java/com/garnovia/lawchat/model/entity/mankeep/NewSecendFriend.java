/*
 * Serializable record of a user's headpath, nickname, realindustry and username strings, an int
 * certificateStatus and a list of ManKeepUser rosters, all read-only. NewSecendFriendResult wraps
 * a list of these records as its Result payload.
 */
package com.garnovia.lawchat.model.entity.mankeep;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;

import java.io.Serializable;
import java.util.List;

public class NewSecendFriend implements Serializable {
    /**
     * Primitive int, so an absent status reads as 0.
     */
    private int certificateStatus;
    private String headpath;
    private String nickname;
    private String realindustry;
    /**
     * Nested user list that may be null when not filled.
     */
    private List<ManKeepUser> rosters;
    private String username;

    public int getCertificateStatus() {
        return certificateStatus;
    }

    public String getHeadpath() {
        return headpath;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealindustry() {
        return realindustry;
    }

    public List<ManKeepUser> getRosters() {
        return rosters;
    }

    public String getUsername() {
        return username;
    }

    public static class NewSecendFriendResult extends Result {
        private List<NewSecendFriend> data;

        public List<NewSecendFriend> getData() {
            return data;
        }
    }
}
