/*
 * Response listing media categories, where each Item carries an int id, a display name and a url
 * string.
 */
package com.garnovia.lawchat.model.entity.media;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class MediaCategory extends Result {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item implements Serializable {
        /**
         * A primitive int, so an item without an id reads as 0.
         */
        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
