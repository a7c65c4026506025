/*
 * Result subtype whose data list holds LifeCategory entries, each with an int id, a name, a url
 * string and a count string. Only name has a setter, so callers can relabel an entry.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class LifeCategoryResult extends Result {
    private List<LifeCategory> data;

    public List<LifeCategory> getData() {
        return data;
    }

    public static class LifeCategory implements Serializable {
        /**
         * A count kept as a String; callers parse it and must handle null or non-numeric text.
         */
        private String count;
        private int id;
        private String name;
        private String url;

        public String getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }
    }
}
