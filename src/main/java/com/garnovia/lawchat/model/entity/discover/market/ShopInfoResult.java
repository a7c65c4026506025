/*
 * Result subclass whose data is one SearchList.GoodsEntity, the same item type that SearchList and
 * ShopListResult hold in their lists.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.goods.SearchList;

public class ShopInfoResult extends Result {
    private SearchList.GoodsEntity data;

    public SearchList.GoodsEntity getData() {
        return data;
    }

    public void setData(SearchList.GoodsEntity data) {
        this.data = data;
    }
}
