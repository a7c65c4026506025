/*
 * Wraps a list of ShopComment as data on a Result subclass; the list is stored and returned as-is
 * and may be null.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class ShopCommentListResult extends Result {

    private List<ShopComment> data;

    public List<ShopComment> getData() {
        return data;
    }

    public void setData(List<ShopComment> data) {
        this.data = data;
    }
}
