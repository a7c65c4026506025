/*
 * Serializable holder for a text content and an image address, exposed through getters only.
 */
package com.garnovia.lawchat.buisness.person.membership;

import java.io.Serializable;

public class MemberShipContant implements Serializable {
    private String content;
    private String imgUrl;

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
