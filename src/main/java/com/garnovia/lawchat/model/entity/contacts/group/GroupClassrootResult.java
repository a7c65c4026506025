/*
 * Result subtype holding a list of GroupClassroot entries, each with an int id, an int parentid, a
 * class name and an avatar file string. The class does not link entries, so any nesting by
 * parentid is left to callers.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class GroupClassrootResult extends Result {
    private List<GroupClassroot> list;

    public List<GroupClassroot> getList() {
        return list;
    }

    public static class GroupClassroot implements Serializable {
        private String avatarfile;
        private String classname;
        private int id;
        private int parentid;

        public String getAvatarfile() {
            return avatarfile;
        }

        public String getClassname() {
            return classname;
        }

        public int getId() {
            return id;
        }

        public int getParentid() {
            return parentid;
        }
    }
}
