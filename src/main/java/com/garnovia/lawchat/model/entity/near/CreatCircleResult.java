/*
 * Response for creating a circle, where Data gives the created room's roomName and naturalName as
 * read-only strings.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class CreatCircleResult extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Null unless filled from outside.
         */
        private String naturalName;
        private String roomName;

        public String getNaturalName() {
            return naturalName;
        }

        public String getRoomName() {
            return roomName;
        }
    }
}
