/*
 * Parses a list of UserCircle records under data; the list is null if the key is absent.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class FindedUserCircle extends Result {
    private List<UserCircle> data;

    public List<UserCircle> getData() {
        return data;
    }
}
