/*
 * Result whose data is one plain string, not a parsed object.
 */
package com.garnovia.lawchat.model.entity.topic;

import com.garnovia.lawchat.model.entity.Result;

public class FindAllTopicesult extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
