/*
 * A Result whose data is a single long, 0 until set.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

public class PublishBean extends Result {
    private long data;

    public long getData() {
        return data;
    }
}
