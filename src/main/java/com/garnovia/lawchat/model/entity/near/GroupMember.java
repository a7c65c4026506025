/*
 * Parses a group listing: data holds named groups, each with a roster of nickname and username
 * pairs, so reaching a member goes through getData, then getRostermap, then a RosterMap.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class GroupMember extends Result {
    private List<Groups> data;

    public List<Groups> getData() {
        return data;
    }

    public static class Groups implements Serializable {
        private String groupname;
        /**
         * This list is null, not empty, when the JSON has no rostermap key, so guard it before
         * iterating.
         */
        private List<RosterMap> rostermap;

        public String getGroupname() {
            return groupname;
        }

        public List<RosterMap> getRostermap() {
            return rostermap;
        }
    }

    public static class RosterMap implements Serializable {
        private String nickname;
        private String username;

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }
    }
}
