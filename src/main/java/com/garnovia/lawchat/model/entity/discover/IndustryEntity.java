/*
 * Result subtype whose payload is a List of JobTree entries, each describing one circle with its
 * counts, naming fields, images and city codes. It only stores and returns values: setters keep
 * the given references and getters return them, with no checks on nulls or ranges.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class IndustryEntity extends Result {


    /**
     * Null until setData runs, so callers must check it before iterating.
     */
    private List<JobTree> data;
    

    public List<JobTree> getData() {
        return data;
    }

    public void setData(List<JobTree> data) {
        this.data = data;
    }

    /**
     * Declared as an inner class rather than a static one, so each JobTree holds a hidden
     * reference to an enclosing IndustryEntity. Creating one with new needs an outer instance, and
     * Java serialization of a JobTree also writes that enclosing object.
     */
    public class JobTree implements Serializable {
        private int activecount;
        private int category;
        /**
         * Typed as Object, so it can hold whatever shape the data was mapped into; callers must
         * check its runtime type before using it.
         */
        private Object circletopicanycontent;
        private int cityCircleId;
        private String code;
        private String createusername;
        /**
         * Images come both as a single imagepath and as this list; neither is derived from the
         * other here.
         */
        private List<String> imagePathList;
        private String imagepath;
        private int isAttention;
        private String roomName;
        private String themeNo;
        private String themename;
        private int topicCount;
        private int usercount;
        /**
         * City codes are ints in this class, while the circle entity in MoreCircleEntity keeps
         * them as strings.
         */
        private int citycode;
        private int citypcode;

        /**
         * The room id is a String here, unlike the int roomid in the other circle entities.
         */
        private String roomid;

        public String getCreateusername() {
            return createusername;
        }

        public void setCreateusername(String createusername) {
            this.createusername = createusername;
        }

        public String getThemename() {
            return themename;
        }

        public void setThemename(String themename) {
            this.themename = themename;
        }

        public String getImagepath() {
            return imagepath;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }

        public int getActivecount() {
            return activecount;
        }

        public void setActivecount(int activecount) {
            this.activecount = activecount;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getThemeNo() {
            return themeNo;
        }

        public void setThemeNo(String themeNo) {
            this.themeNo = themeNo;
        }

        public int getCityCircleId() {
            return cityCircleId;
        }

        public void setCityCircleId(int cityCircleId) {
            this.cityCircleId = cityCircleId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

        public int getCitycode() {
            return citycode;
        }

        public void setCitycode(int citycode) {
            this.citycode = citycode;
        }

        public int getCitypcode() {
            return citypcode;
        }

        public void setCitypcode(int citypcode) {
            this.citypcode = citypcode;
        }

        /**
         * Returns the raw Object as stored; no conversion happens here.
         */
        public Object getCircletopicanycontent() {
            return circletopicanycontent;
        }

        public void setCircletopicanycontent(Object circletopicanycontent) {
            this.circletopicanycontent = circletopicanycontent;
        }


        public List<String> getImagePathList() {
            return imagePathList;
        }

        public void setImagePathList(List<String> imagePathList) {
            this.imagePathList = imagePathList;
        }


        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
