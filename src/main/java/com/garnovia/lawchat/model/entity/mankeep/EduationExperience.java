/*
 * Serializable education record whose descriptive strings each have a getter and a setter. It also
 * has getter-only fields that only reflection or deserialization can fill. Setters store values as
 * given, without checking that beginTime precedes endTime or that any string is non-empty. The
 * nested EEResult is a Result subtype that adds no members of its own.
 */
package com.garnovia.lawchat.model.entity.mankeep;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class EduationExperience implements Serializable {
    /**
     * Time bounds are plain Strings, so any format or ordering rule is left to the caller.
     */
    private String beginTime;
    private String description;
    private String education;
    private int eid;
    private String endTime;
    private String imagepath;
    /**
     * rosterCount is a String while rosterHeadPath is a list, and nothing here keeps the count
     * equal to the list's size.
     */
    private String rosterCount;
    private List<String> rosterHeadPath;
    private String school;
    private String specialty;
    private String username;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getEid() {
        return eid;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getRosterCount() {
        return rosterCount;
    }

    public List<String> getRosterHeadPath() {
        return rosterHeadPath;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getUsername() {
        return username;
    }

    public static class EEResult extends Result {
    }
}
