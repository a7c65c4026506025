/*
 * Describes one circle with its counts, identifiers, image and name. Only userCircleRelation can
 * be changed after parsing.
 */
package com.garnovia.lawchat.model.entity.user;

import java.io.Serializable;

public class UserCircle implements Serializable {
    private int activecount;
    private int category;
    /**
     * cityCircleId, code and themeNo are Strings, so a numeric JSON id arrives as its text.
     */
    private String cityCircleId;
    private String code;
    private String imagepath;
    private String themename;
    private String themeNo;
    /**
     * userCircleRelation has the only setter, so code can update it locally without reparsing; it
     * is 0 when absent.
     */
    private int userCircleRelation;
    private int usercount;

    public int getActivecount() {
        return activecount;
    }

    public int getCategory() {
        return category;
    }

    public String getCityCircleId() {
        return cityCircleId;
    }

    public String getCode() {
        return code;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getThemename() {
        return themename;
    }

    public String getThemeNo() {
        return themeNo;
    }

    public int getUserCircleRelation() {
        return userCircleRelation;
    }

    public void setUserCircleRelation(int userCircleRelation) {
        this.userCircleRelation = userCircleRelation;
    }

    public int getUsercount() {
        return usercount;
    }
}
