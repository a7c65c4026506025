/*
 * Parses a list of chat rooms into the contacts Group type. The nested NearGroups is a separate
 * Result-shaped bean holding one group's location, introduction, names, member count and avatar
 * list.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.Group;

import java.util.List;

public class NearGroupResult extends Result {
    /**
     * Gson fills each element as a contacts.group.Group; NearGroups is a different type and
     * receives nothing from this list.
     */
    private List<Group> chatRoom;

    public List<Group> getChatRoom() {
        return chatRoom;
    }

    public static class NearGroups extends Result {
        private List<String> avatarlist;
        private String introduction;
        private double locationX;
        private double locationY;
        /**
         * membercnt is a String, so a JSON number arrives as its text (12 becomes "12") and must
         * be parsed before any arithmetic.
         */
        private String membercnt;
        private String naturalName;
        private String roomName;

        public List<String> getAvatarlist() {
            return avatarlist;
        }

        public String getIntroduction() {
            return introduction;
        }

        public double getLocationX() {
            return locationX;
        }

        public double getLocationY() {
            return locationY;
        }

        public String getMembercnt() {
            return membercnt;
        }

        public String getNaturalName() {
            return naturalName;
        }

        public String getRoomName() {
            return roomName;
        }
    }
}
