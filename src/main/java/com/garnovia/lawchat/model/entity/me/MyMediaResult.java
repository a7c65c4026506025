/*
 * Result subtype whose wmEntities list holds MyMeida records. Each record has five strings with
 * getters only, filled only through reflection or deserialization.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class MyMediaResult extends Result {
    private List<MyMeida> wmEntities;

    public List<MyMeida> getWmEntities() {
        return wmEntities;
    }

    public static class MyMeida implements Serializable {
        /**
         * Follower counts are Strings, so comparing or summing them needs parsing.
         * Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        private String newfollowercnt;
        private String remark;
        private String subimgpath;
        private String subname;
        private String totalfollowercnt;

        public String getNewfollowercnt() {
            return newfollowercnt;
        }

        public String getRemark() {
            return remark;
        }

        public String getSubimgpath() {
            return subimgpath;
        }

        public String getSubname() {
            return subname;
        }

        public String getTotalfollowercnt() {
            return totalfollowercnt;
        }
    }
}
