/*
 * Plain holder of a content string and an int view code, with getters and setters.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

public class SubContent {

    private String strContent;

    /**
     * 显示图片还是文字
     */
    private int viewCode;

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public int getViewCode() {
        return viewCode;
    }

    public void setViewCode(int viewCode) {
        this.viewCode = viewCode;
    }
}
