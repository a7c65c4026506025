/*
 * Parses a list of User records under data; the list is null when the key is absent.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.util.List;

public class NearPersonResult extends Result {
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
