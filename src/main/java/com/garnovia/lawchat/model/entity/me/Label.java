/*
 * Mutable Serializable bean of six strings (address, degree, post, experienceInfo, starttime and
 * endtime), each stored and returned unchanged by its setter and getter.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;

public class Label implements Serializable {
    private String address;
    private String degree;
    /**
     * Times are Strings with no parsing or ordering check, so starttime may hold a later value
     * than endtime.
     */
    private String endtime;
    private String experienceInfo;
    private String post;
    private String starttime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getExperienceInfo() {
        return experienceInfo;
    }

    public void setExperienceInfo(String experienceInfo) {
        this.experienceInfo = experienceInfo;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
