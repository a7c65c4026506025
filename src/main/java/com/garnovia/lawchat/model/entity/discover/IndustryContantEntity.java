/*
 * Serializable holder of a content string and a shareFrom string, both read-only with no setters.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;

public class IndustryContantEntity implements Serializable {
    private String content;
    private String shareFrom;

    public String getContent() {
        return content;
    }

    public String getShareFrom() {
        return shareFrom;
    }
}
