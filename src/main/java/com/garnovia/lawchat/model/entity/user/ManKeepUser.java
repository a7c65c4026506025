/*
 * Extends User with relationship fields, so a parsed instance carries User's fields as well.
 * ManKeepUserResult parses a list of these under data, and SameFriendRsult parses the same kind of
 * list one level down under data.rosters.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class ManKeepUser extends User {
    private int friendlevel;
    /**
     * isfollower and isfollowing are ints, not booleans. Only isfollowing has a setter, so code
     * can change it after parsing while isfollower stays as parsed.
     */
    private int isfollower;
    private int isfollowing;
    /**
     * position and showArrow are settable and default to 0 and false when absent from the JSON.
     */
    private int position;
    private boolean showArrow;
    private String source;

    public int getFriendlevel() {
        return friendlevel;
    }

    public int getIsfollower() {
        return isfollower;
    }

    public int getIsfollowing() {
        return isfollowing;
    }

    public void setIsfollowing(int isfollowing) {
        this.isfollowing = isfollowing;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public String getSource() {
        return source;
    }

    public static class ManKeepUserResult extends Result {
        private List<ManKeepUser> data;

        public List<ManKeepUser> getData() {
            return data;
        }
    }

    public static class SameFriendRsult extends Result {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {
            private List<ManKeepUser> rosters;

            public List<ManKeepUser> getRosters() {
                return rosters;
            }
        }
    }
}
