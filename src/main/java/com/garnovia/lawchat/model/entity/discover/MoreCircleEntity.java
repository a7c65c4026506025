/*
 * Result subtype for a grouped list of circles, three levels deep. The data field holds a
 * CircleList, which keeps three separate lists (cityCircleList, jobStreeCircleList,
 * themeCircleList) of CategaryListEntity. Each CategaryListEntity names a category, carries its id
 * and an int type, and holds the CircleEntity items in that category. Every class here is
 * Serializable and only stores and returns values, with no checks; lists and arrays are returned
 * as the same references that were set. Java serialization writes Result's own fields only if
 * Result itself is Serializable, because this class adds the interface below it.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class MoreCircleEntity extends Result implements Serializable {


    /**
     * Null until setData runs; callers must check it and each of the three inner lists before
     * iterating.
     */
    private CircleList data;

    public CircleList getData() {
        return data;
    }

    public void setData(CircleList data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built and serialized without an outer MoreCircleEntity. No
     * serialVersionUID is declared, so its default ID follows its field layout.
     */
    public static class CircleList implements Serializable {
        /**
         * All three lists share one element type, so code that handles one list can handle the
         * others.
         */
        private List<CategaryListEntity> cityCircleList;
        private List<CategaryListEntity> jobStreeCircleList;
        private List<CategaryListEntity> themeCircleList;

        public List<CategaryListEntity> getCityCircleList() {
            return cityCircleList;
        }

        public void setCityCircleList(List<CategaryListEntity> cityCircleList) {
            this.cityCircleList = cityCircleList;
        }

        public List<CategaryListEntity> getJobStreeCircleList() {
            return jobStreeCircleList;
        }

        public void setJobStreeCircleList(List<CategaryListEntity> jobStreeCircleList) {
            this.jobStreeCircleList = jobStreeCircleList;
        }

        public List<CategaryListEntity> getThemeCircleList() {
            return themeCircleList;
        }

        public void setThemeCircleList(List<CategaryListEntity> themeCircleList) {
            this.themeCircleList = themeCircleList;
        }

    }

    public static class CategaryListEntity implements Serializable {

        private List<CircleEntity> categorycirclelist;
        /**
         * The category name and id are both strings; the id is not parsed here.
         */
        private String circlecategory;
        private String circlecategoryid;
        /**
         * An int with no range or meaning checked in this class.
         */
        private int type;

        public String getCirclecategoryid() {
            return circlecategoryid;
        }

        public void setCirclecategoryid(String circlecategoryid) {
            this.circlecategoryid = circlecategoryid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCirclecategory() {
            return circlecategory;
        }

        public void setCirclecategory(String circlecategory) {
            this.circlecategory = circlecategory;
        }

        /**
         * Returns the stored list itself; it is null until set.
         */
        public List<CircleEntity> getCategorycirclelist() {
            return categorycirclelist;
        }

        public void setCategorycirclelist(List<CircleEntity> categorycirclelist) {
            this.categorycirclelist = categorycirclelist;
        }

    }

    /**
     * One circle's fields. Compared with RecommendCircleResult's entity, it adds citypcode, keeps
     * imagePathList as an array, and has no nickname field.
     */
    public static class CircleEntity implements Serializable {


        private int activecount;
        private int category;
        /**
         * A String here, where IndustryEntity's JobTree types the same-named field as Object.
         */
        private String circletopicanycontent;
        private int cityCircleId;
        /**
         * City codes are strings here and ints in IndustryEntity.
         */
        private String citycode;
        private String citypcode;
        private String code;
        private String createusername;
        /**
         * A plain array, so its length is fixed once set. The getter returns this same array, so
         * writes through it change the stored entity.
         */
        private String[] imagePathList;
        private String imagepath;
        private int isAttention;
        private String roomName;

        private int roomid;

        private String themeNo;
        private String themename;
        private int topicCount;
        private int usercount;

        public String getCircletopicanycontent() {
            return circletopicanycontent;
        }

        public void setCircletopicanycontent(String circletopicanycontent) {
            this.circletopicanycontent = circletopicanycontent;
        }

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public String getCitypcode() {
            return citypcode;
        }

        public void setCitypcode(String citypcode) {
            this.citypcode = citypcode;
        }
        public int getActivecount() {
            return activecount;
        }

        public void setActivecount(int activecount) {
            this.activecount = activecount;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }


        public int getCityCircleId() {
            return cityCircleId;
        }

        public void setCityCircleId(int cityCircleId) {
            this.cityCircleId = cityCircleId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCreateusername() {
            return createusername;
        }

        public void setCreateusername(String createusername) {
            this.createusername = createusername;
        }

        public String[] getImagePathList() {
            return imagePathList;
        }

        public void setImagePathList(String[] imagePathList) {
            this.imagePathList = imagePathList;
        }

        public String getImagepath() {
            return imagepath;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public String getThemeNo() {
            return themeNo;
        }

        public void setThemeNo(String themeNo) {
            this.themeNo = themeNo;
        }

        public String getThemename() {
            return themename;
        }

        public void setThemename(String themename) {
            this.themename = themename;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }
    }
}
