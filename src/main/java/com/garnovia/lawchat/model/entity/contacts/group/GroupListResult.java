/*
 * Result subtype whose chatRoom list holds Group objects; it stays null unless deserialization
 * fills it.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import com.garnovia.lawchat.model.entity.Result;

import java.util.ArrayList;

public class GroupListResult extends Result {
    private ArrayList<Group> chatRoom;

    public ArrayList<Group> getChatRoom() {
        return chatRoom;
    }
}
