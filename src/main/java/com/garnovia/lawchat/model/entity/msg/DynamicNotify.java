/*
 * Holds one notification: content, avatar path, topicNo and a raw long time, plus strTime, which
 * is the only settable field.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;

public class DynamicNotify implements Serializable {
    private String content;
    private String imageforheadpath;
    private String strTime;
    private long time;
    private String topicNo;

    public String getContent() {
        return content;
    }

    public String getImageforheadpath() {
        return imageforheadpath;
    }

    public String getStrTime() {
        return strTime;
    }

    /**
     * strTime is independent of time, so setting it does not change what getTime() returns.
     */
    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public long getTime() {
        return time;
    }

    public String getTopicNo() {
        return topicNo;
    }
}
