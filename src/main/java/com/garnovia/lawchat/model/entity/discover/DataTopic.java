/*
 * Serializable topic with a title, content and number, each with a getter and setter, plus a
 * public isAttention flag read and written directly.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;

public class DataTopic implements Serializable {
    private String title;
    private String topicContent;
    private String topicNo;
    /**
     * Public field with no accessor; it defaults to false.
     */
    public boolean isAttention;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicNo() {
        return topicNo;
    }

    public void setTopicNo(String topicNo) {
        this.topicNo = topicNo;
    }
}
