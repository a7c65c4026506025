/*
 * Response wrapping one MediaHomePageDetails record for a media home page. Most fields only have
 * getters. fristStr, pinyinName, showFirstAsIntitle and subname also have setters, so those can be
 * changed on the client after the record arrives.
 */
package com.garnovia.lawchat.model.entity.media;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class MediaHomePageDetailsResult extends Result {
    private MediaHomePageDetails data;

    public MediaHomePageDetails getData() {
        return data;
    }

    /**
     * When nothing fills them, primitive fields such as relation, sub_id and type default to 0,
     * and showFirstAsIntitle defaults to false.
     */
    public static class MediaHomePageDetails implements Serializable {
        /**
         * Mutable, like pinyinName and showFirstAsIntitle. Nothing in this class keeps these
         * values consistent with each other or with subname.
         */
        private String fristStr;
        private String introduction;
        private String legalname;
        private String magicno;
        private String pinyinName;
        private int relation;
        private boolean showFirstAsIntitle;
        private int sub_id;
        private String subimgpath;
        private String subname;
        private int type;

        public String getFristStr() {
            return fristStr;
        }

        public void setFristStr(String fristStr) {
            this.fristStr = fristStr;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLegalname() {
            return legalname;
        }

        public String getMagicno() {
            return magicno;
        }

        public String getPinyinName() {
            return pinyinName;
        }

        public void setPinyinName(String pinyinName) {
            this.pinyinName = pinyinName;
        }

        public int getRelation() {
            return relation;
        }

        public boolean isShowFirstAsIntitle() {
            return showFirstAsIntitle;
        }

        public void setShowFirstAsIntitle(boolean showFirstAsIntitle) {
            this.showFirstAsIntitle = showFirstAsIntitle;
        }

        public int getSub_id() {
            return sub_id;
        }

        public String getSubimgpath() {
            return subimgpath;
        }

        public String getSubname() {
            return subname;
        }

        /**
         * subname can be replaced after load, and the getter then returns the new value instead of
         * the received one.
         */
        public void setSubname(String subname) {
            this.subname = subname;
        }

        public int getType() {
            return type;
        }
    }
}
