/*
 * A Result whose data field is a DataBean that declares no members.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class MessageBean extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
    }
}
