/*
 * Result subtype wrapping a list of ProductEntity items, exposed through getData only.
 */
package com.garnovia.lawchat.model.entity.goods;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class OldGoods extends Result {
    private List<ProductEntity> data;

    public List<ProductEntity> getData() {
        return data;
    }
}
