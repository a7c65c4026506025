/*
 * Read-only record naming a user, by username and nickname, tied to a productId. Nothing in the
 * class assigns these fields.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;

public class MarketReplyEntity implements Serializable {
    private String nickname;
    private String productId;
    private String username;

    public String getNickname() {
        return nickname;
    }

    public String getProductId() {
        return productId;
    }

    public String getUsername() {
        return username;
    }
}
