/*
 * Carries shared content: text, a share title, url, image url and an int image type, plus a
 * shareFrom value that can only be read. Every other field has a setter, so a caller can build an
 * instance field by field before attaching it elsewhere, for example to CreateTopic through
 * setShareDynamic.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;

public class ShareDynamic implements Serializable {
    private String content;
    private String shareFrom;
    /**
     * Defaults to 0 until setShareImageType is called.
     */
    private int shareImageType;
    private String shareImageUrl;
    private String shareTitle;
    private String shareUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public int getShareImageType() {
        return shareImageType;
    }

    public void setShareImageType(int shareImageType) {
        this.shareImageType = shareImageType;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
