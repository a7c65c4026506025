/*
 * Serializable record of profile strings, a long correctTime and an ArrayList of path strings. It
 * has no setters or constructor, so only reflection or deserialization fills its fields.
 */
package com.garnovia.lawchat.model.entity.img;

import java.io.Serializable;
import java.util.ArrayList;

public class IMgCollect implements Serializable {
    private String avatarfile;
    private long correctTime;
    private String from;
    private String industry;
    private String level;
    /**
     * getPath returns the stored list itself, so callers that modify it change this object's
     * state.
     */
    private ArrayList<String> path;
    private String sex;
    private String vip;

    public String getAvatarfile() {
        return avatarfile;
    }

    public long getCorrectTime() {
        return correctTime;
    }

    public String getFrom() {
        return from;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<String> getPath() {
        return path;
    }

    public String getSex() {
        return sex;
    }

    public String getVip() {
        return vip;
    }
}
