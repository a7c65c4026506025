/*
 * Result subtype with one read-only string data field, filled only by deserialization.
 */
package com.garnovia.lawchat.model.entity.contacts;

import com.garnovia.lawchat.model.entity.Result;

public class KeFuEntitiy extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
