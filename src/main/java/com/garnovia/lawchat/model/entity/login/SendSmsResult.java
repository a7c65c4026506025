/*
 * Result subtype whose payload is one data string with no setter.
 */
package com.garnovia.lawchat.model.entity.login;

import com.garnovia.lawchat.model.entity.Result;

public class SendSmsResult extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
