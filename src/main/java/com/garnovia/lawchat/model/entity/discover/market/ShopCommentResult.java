/*
 * Result subclass holding a single ShopComment in data; getData returns null until setData is
 * called.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;

public class ShopCommentResult extends Result {

    private ShopComment data;

    public ShopComment getData() {
        return data;
    }

    public void setData(ShopComment data) {
        this.data = data;
    }
}
