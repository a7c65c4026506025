/*
 * Result subtype whose Data payload groups recommended circles under a category: a category name,
 * a category Pid and two lists of RecommendCircleEntity. Each RecommendCircleEntity carries one
 * circle's counts, naming fields, images and a city code. Nothing here validates or derives
 * values; setters store the given references and getters return them as is.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCircleResult extends Result {

    /**
     * Null until setData runs; callers must check it before reading the inner lists.
     */
    private Data data;

    public Data getData() { return data; }

    public void setData(Data data) { this.data = data; }

    /**
     * Static nested and Serializable. With no serialVersionUID, its default ID follows its field
     * layout, so field changes break reading copies serialized earlier.
     */
    public static class Data implements Serializable {

        private String circlecategory;
        /**
         * categorycirclelist and circlecategoryList hold the same element type under names that
         * differ only in word order and case. Each is set and read through its own accessors, so
         * filling one leaves the other null.
         */
        private ArrayList<RecommendCircleEntity> categorycirclelist;
        /**
         * Kept as a String; nothing here parses it.
         */
        private String circlecategoryPid;
        private ArrayList<RecommendCircleEntity> circlecategoryList;

        public ArrayList<RecommendCircleEntity> getCirclecategoryList() {
            return circlecategoryList;
        }

        public void setCirclecategoryList(ArrayList<RecommendCircleEntity> circlecategoryList) {
            this.circlecategoryList = circlecategoryList;
        }

        public String getCirclecategoryPid() {
            return circlecategoryPid;
        }

        public void setCirclecategoryPid(String circlecategoryPid) {
            this.circlecategoryPid = circlecategoryPid;
        }

        public String getCirclecategory() { return circlecategory; }

        public void setCirclecategory(String circlecategory) { this.circlecategory = circlecategory; }

        public ArrayList<RecommendCircleEntity> getCategorycirclelist() {
            return categorycirclelist;
        }

        public void setCategorycirclelist(ArrayList<RecommendCircleEntity> categorycirclelist) {
            this.categorycirclelist = categorycirclelist;
        }

    }

    /**
     * One recommended circle. Unlike MoreCircleEntity.CircleEntity, it adds
     * circletopicanynickname, has no citypcode, and keeps images in an ArrayList rather than an
     * array.
     */
    public static class RecommendCircleEntity implements Serializable {

        private int activecount;
        private int category;
        /**
         * Content and nickname are separate strings; nothing here ties one to the other.
         */
        private String circletopicanycontent;
        private String circletopicanynickname;
        private int cityCircleId;
        /**
         * The city code is a String, as in MoreCircleEntity and unlike the int in IndustryEntity.
         */
        private String citycode;
        private String code;
        private String createusername;
        /**
         * The getter returns this same list, so adding to it changes the stored entity; imagepath
         * is a separate single value and is not derived from it.
         */
        private ArrayList<String> imagePathList;
        private String imagepath;
        /**
         * An int with no range checked here.
         */
        private int isAttention;
        private String roomName;
        /**
         * An int here, as in MoreCircleEntity, but a String in IndustryEntity.
         */
        private int roomid;
        private String themeNo;
        private String themename;
        private int topicCount;
        private int usercount;

        public String getCircletopicanynickname() {
            return circletopicanynickname;
        }

        public void setCircletopicanynickname(String circletopicanynickname) {
            this.circletopicanynickname = circletopicanynickname;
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

        public String getCircletopicanycontent() {
            return circletopicanycontent;
        }

        public void setCircletopicanycontent(String circletopicanycontent) {
            this.circletopicanycontent = circletopicanycontent;
        }

        public int getCityCircleId() {
            return cityCircleId;
        }

        public void setCityCircleId(int cityCircleId) {
            this.cityCircleId = cityCircleId;
        }

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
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

        public ArrayList<String> getImagePathList() {
            return imagePathList;
        }

        public void setImagePathList(ArrayList<String> imagePathList) {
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
