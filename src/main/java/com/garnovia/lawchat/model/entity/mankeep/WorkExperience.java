/*
 * Serializable work record with the same layout as EduationExperience: descriptive strings are
 * settable, while id, imagepath and the roster fields have getters only. Reflection or
 * deserialization must fill the getter-only fields. Setters store values unchanged and do not
 * check the time range. WEResult is a Result subtype adding no members.
 */
package com.garnovia.lawchat.model.entity.mankeep;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class WorkExperience implements Serializable {
    private String beginTime;
    private String company;
    private String description;
    private String endTime;
    /**
     * Primitive int that reads 0 when not filled.
     */
    private int id;
    private String imagepath;
    private String position;
    /**
     * The count is a String independent of rosterHeadPath's size, and nothing here ties the two
     * together.
     */
    private String rosterCount;
    private List<String> rosterHeadPath;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRosterCount() {
        return rosterCount;
    }

    public List<String> getRosterHeadPath() {
        return rosterHeadPath;
    }

    public static class WEResult extends Result {
    }
}
