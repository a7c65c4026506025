/*
 * A Result reply whose data is a list of NewTopics entries, each with image paths and a total;
 * with getters only, JSON parsing fills every field.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class UserNewTopicResult extends Result {
    private List<NewTopics> data;

    /**
     * Null when the reply lacked data or could not be read, since JsonParser then returns an empty
     * bean.
     */
    public List<NewTopics> getData() {
        return data;
    }

    public static class NewTopics implements Serializable {
        private List<String> imagepath;
        private int total;

        public List<String> getImagepath() {
            return imagepath;
        }

        public int getTotal() {
            return total;
        }
    }
}
