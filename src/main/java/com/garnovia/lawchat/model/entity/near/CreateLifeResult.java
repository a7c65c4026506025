/*
 * Result subclass that adds no fields and serves as a namespace for Themes. A Themes entry
 * describes one theme: id, themeNo, name, title, image path and image list, attention and topic
 * counts, and a type. checked and show are booleans with setters. isAttention, newContent,
 * topiccount, themename, titleName and type can also be changed in place.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class CreateLifeResult extends Result {

    public static class Themes implements Serializable {
        /**
         * attentioncount has only a getter, unlike topiccount, so it keeps whatever value was
         * loaded.
         */
        private int attentioncount;
        /**
         * checked and show default to false and change only through their setters.
         */
        private boolean checked;
        private String id;
        private String imagepath;
        /**
         * A list of image paths kept beside the single imagepath. It is null until filled and
         * returned by reference.
         */
        private List<String> imagePathList;
        /**
         * An int, 0 when absent, which setIsAttention overwrites in place.
         */
        private int isAttention;
        private int newContent;
        private boolean show;
        private String themename;
        private String themeNo;
        private String titleName;
        private int topiccount;
        private String type;

        public int getAttentioncount() {
            return attentioncount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getId() {
            return id;
        }

        public String getImagepath() {
            return imagepath;
        }

        public List<String> getImagePathList() {
            return imagePathList;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public int getNewContent() {
            return newContent;
        }

        public void setNewContent(int newContent) {
            this.newContent = newContent;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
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

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getTopiccount() {
            return topiccount;
        }

        public void setTopiccount(int topiccount) {
            this.topiccount = topiccount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
