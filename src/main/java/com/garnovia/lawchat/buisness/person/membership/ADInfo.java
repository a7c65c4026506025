/*
 * Serializable holder for one ad's image address, read and set through its getter and setter.
 */
package com.garnovia.lawchat.buisness.person.membership;

import java.io.Serializable;

public class ADInfo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
