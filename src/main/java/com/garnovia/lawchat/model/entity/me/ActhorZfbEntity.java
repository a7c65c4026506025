/*
 * Result subtype exposing a single data string with no setter.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class ActhorZfbEntity extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
