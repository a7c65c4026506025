/*
 * Result subtype holding a list of User objects under user; the list stays null unless
 * deserialization fills it.
 */
package com.garnovia.lawchat.model.entity.contacts;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.util.List;

public class SearchUser extends Result {
    private List<User> user;

    public List<User> getUser() {
        return user;
    }
}
