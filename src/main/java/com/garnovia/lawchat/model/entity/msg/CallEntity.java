/*
 * Carries a type string and a loginType boolean, both filled through setters.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;

public class CallEntity implements Serializable {
    /**
     * Defaults to false until setLoginType is called.
     */
    private boolean loginType;
    private String type;

    public void setLoginType(boolean loginType) {
        this.loginType = loginType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
