/*
 * Parses one advert setting under data: an image path plus two display flags.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class AdInfo extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String imagepath;
        /**
         * Both flags default to false when their keys are missing. getData() itself is null after
         * JsonParser.parse falls back.
         */
        private boolean showbanner;
        private boolean showtabbar;

        public String getImagepath() {
            return imagepath;
        }

        public boolean isShowbanner() {
            return showbanner;
        }

        public boolean isShowtabbar() {
            return showtabbar;
        }
    }
}
