/*
 * Result subtype whose payload is a list of strings, possibly null.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class ChatBg extends Result {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
