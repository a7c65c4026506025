/*
 * Holds a parsed list of circles for a contacts-style screen: CircleContactsEntity adds an
 * ArrayList payload to the Result base type, and each CircleItem carries one circle's fields. Most
 * fields come in with the data, while firstAsc, pinyinName, keyOffset, isShowFirstAscInTitle and
 * isShowMore hold letter-index and display state that a caller fills in afterwards. No method
 * validates or derives anything; every getter returns the stored value or reference as is.
 */
package com.garnovia.lawchat.model.entity.contacts;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleContactsEntity extends Result {

    /**
     * Stays null until setData is called, so callers must check for null before iterating.
     */
    private ArrayList<CircleItem> data;

    public ArrayList<CircleItem> getData() {
        return data;
    }

    public void setData(ArrayList<CircleItem> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so items can be passed on their own without an outer entity.
     * With no serialVersionUID declared, the default ID depends on the class layout, so adding or
     * removing fields breaks reading items that were serialized before the change.
     */
    public static class CircleItem implements Serializable {

        private int activecount;
        private int category;
        private String imagepath;
        private String themename;
        private int usercount;
        private int cityCircleId;//圈子ID
        private String code;//圈子编号
        private int isAttention;//是否关注圈子
        private int topicCount;//记录数
        private String roomName;
        private int roomid;//圈子数据库id
        private String themeNo;
        private String createusername;
        private String firstAsc;//每条显示的首字母
        private String pinyinName;
        /**
         * Its accessors are isShowFirstAscInTitle and setShowFirstAscInTitle, so accessor-based
         * mappers see a property called showFirstAscInTitle, while field-based ones see this field
         * name.
         */
        private boolean isShowFirstAscInTitle;//每条是否显示首字母,标题
        //获取条目对应字母开头的位置
        private int[] keyOffset;
        /**
         * As with the flag above, the accessors isShowMore and setShowMore expose this to
         * accessor-based mappers as a property named showMore.
         */
        private boolean isShowMore;//是否显示更多按钮

        /**
         * Returns the stored array itself, so writes into the result also change this item's
         * offsets.
         */
        public int[] getKeyOffset() {
            return keyOffset;
        }

        public void setKeyOffset(int[] keyOffset) {
            this.keyOffset = keyOffset;
        }

        public String getPinyinName() {
            return pinyinName;
        }

        public void setPinyinName(String pinyinName) {
            this.pinyinName = pinyinName;
        }

        public String getFirstAsc() {
            return firstAsc;
        }

        public void setFirstAsc(String firstAsc) {
            this.firstAsc = firstAsc;
        }

        public boolean isShowFirstAscInTitle() {
            return isShowFirstAscInTitle;
        }

        public void setShowFirstAscInTitle(boolean showFirstAscInTitle) {
            isShowFirstAscInTitle = showFirstAscInTitle;
        }

        public String getCreateusername() {
            return createusername;
        }

        public void setCreateusername(String createusername) {
            this.createusername = createusername;
        }

        public boolean isShowMore() {
            return isShowMore;
        }

        public void setShowMore(boolean showMore) {
            isShowMore = showMore;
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

        public String getImagepath() {
            return imagepath;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public String getThemename() {
            return themename;
        }

        public void setThemename(String themename) {
            this.themename = themename;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }

        public String getThemeNo() {
            return themeNo;
        }

        public void setThemeNo(String themeNo) {
            this.themeNo = themeNo;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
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

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }
    }
}
