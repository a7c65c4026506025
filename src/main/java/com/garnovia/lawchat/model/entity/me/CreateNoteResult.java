/*
 * Result subtype with no state of its own. Its nested CreateNote is a Serializable record of two
 * doubles, text fields, a long creatime and an int type.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class CreateNoteResult extends Result {

    public static class CreateNote implements Serializable {
        /**
         * addx and addy are primitive doubles, so missing values read as 0.0.
         */
        private double addx;
        private double addy;
        private String content;
        private long creatime;
        private String detail;
        private String nurl;
        /**
         * time is a String independent of creatime; setting one does not change the other.
         */
        private String time;
        private int type;

        public double getAddx() {
            return addx;
        }

        public double getAddy() {
            return addy;
        }

        public String getContent() {
            return content;
        }

        public long getCreatime() {
            return creatime;
        }

        public String getDetail() {
            return detail;
        }

        public String getNurl() {
            return nurl;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }
    }
}
