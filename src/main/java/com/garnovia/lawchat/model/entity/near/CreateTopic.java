/*
 * Collects the fields of a topic to be created: author username and userNo, title, content, image
 * count, video url, visibility, category and topic type, and a location pair. It also holds the
 * theme, a list of CityGlobalResult.CityGlobal entries, an optional ShareDynamic and a source
 * topic number. Nearly every field has a setter, so a caller can build it step by step. videourl
 * has only a getter and stays null unless filled from outside.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;

import java.io.Serializable;
import java.util.List;

public class CreateTopic implements Serializable {
    private String address;
    /**
     * category and topictype are separate ints, and setting one does not affect the other.
     */
    private int category;
    /**
     * A list of CityGlobalResult.CityGlobal items stored and returned by reference, so edits made
     * through the getter change this topic.
     */
    private List<CityGlobalResult.CityGlobal> citycircleIdList;
    private String code;
    private String content;
    /**
     * imagecount is set separately from any image data, and nothing here checks it against what is
     * attached.
     */
    private int imagecount;
    /**
     * locationX and locationY default to 0.0, so an unset location looks the same as one set to
     * 0.0.
     */
    private double locationX;
    private double locationY;
    private String machine;
    /**
     * Holds a ShareDynamic by reference, so later edits to that object show up here.
     */
    private ShareDynamic shareDynamic;
    /**
     * sourceTopicNo, themeNo and themename are plain strings, and no link between them is checked.
     */
    private String sourceTopicNo;
    private String themename;
    private String themeNo;
    private String title;
    /**
     * A primitive int, so an unset topic type reads 0.
     */
    private int topictype;
    private String username;
    private String userNo;
    private String videourl;
    private String visiblity;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<CityGlobalResult.CityGlobal> getCitycircleIdList() {
        return citycircleIdList;
    }

    public void setCitycircleIdList(List<CityGlobalResult.CityGlobal> citycircleIdList) {
        this.citycircleIdList = citycircleIdList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImagecount() {
        return imagecount;
    }

    public void setImagecount(int imagecount) {
        this.imagecount = imagecount;
    }

    public double getLocationX() {
        return locationX;
    }

    public void setLocationX(double locationX) {
        this.locationX = locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public void setLocationY(double locationY) {
        this.locationY = locationY;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public ShareDynamic getShareDynamic() {
        return shareDynamic;
    }

    public void setShareDynamic(ShareDynamic shareDynamic) {
        this.shareDynamic = shareDynamic;
    }

    public String getSourceTopicNo() {
        return sourceTopicNo;
    }

    public void setSourceTopicNo(String sourceTopicNo) {
        this.sourceTopicNo = sourceTopicNo;
    }

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public String getThemeNo() {
        return themeNo;
    }

    public void setThemeNo(String themeNo) {
        this.themeNo = themeNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopictype() {
        return topictype;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVisiblity() {
        return visiblity;
    }

    public void setVisiblity(String visiblity) {
        this.visiblity = visiblity;
    }
}
