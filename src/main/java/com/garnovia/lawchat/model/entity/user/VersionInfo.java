/*
 * Parses one record under data with a description, a dictvalue and two remark strings, none of
 * which can be changed after parsing.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class VersionInfo extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String description;
        /**
         * All four fields are Strings and null when missing; a numeric JSON value becomes its
         * text.
         */
        private String dictvalue;
        private String remark1;
        private String remark2;

        public String getDescription() {
            return description;
        }

        public String getDictvalue() {
            return dictvalue;
        }

        public String getRemark1() {
            return remark1;
        }

        public String getRemark2() {
            return remark2;
        }
    }
}
