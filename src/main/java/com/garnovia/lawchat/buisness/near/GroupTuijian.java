/*
 * Serializable holder for a list of Group items, which is read and replaced whole through its
 * getter and setter.
 */
package com.garnovia.lawchat.buisness.near;

import com.garnovia.lawchat.model.entity.contacts.group.Group;

import java.io.Serializable;
import java.util.List;

public class GroupTuijian implements Serializable {
    private List<Group> data;

    public List<Group> getData() {
        return data;
    }

    public void setData(List<Group> data) {
        this.data = data;
    }
}
