/*
 * Result subclass carrying a total count and a list of GoodsEntity items. Each GoodsEntity bundles
 * an id, a search string, two ProductEntity slots, a ProductMap of favorite state and counters,
 * and a ShopListResult.ShopUser. This file and ShopListResult import each other because each uses
 * the other's nested types.
 */
package com.garnovia.lawchat.model.entity.goods;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;

import java.io.Serializable;
import java.util.List;

public class SearchList extends Result {

     /**
      * total is independent of data and is not recomputed from the list size.
      */
     private int total;
     private List<GoodsEntity> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<GoodsEntity> getData() {
        return data;
    }

    public void setData(List<GoodsEntity> data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so an item can be created and serialized without a SearchList
     * around it.
     */
    public static class GoodsEntity implements Serializable {
        public ProductEntity getTcProduct() {
            return tcProduct;
        }

        public void setTcProduct(ProductEntity tcProduct) {
            this.tcProduct = tcProduct;
        }

        /**
         * _id is a primitive long, so an item with no id reads as 0 rather than null.
         */
        private long _id;
        private String search;
        private ProductEntity erProduct;
        /**
         * erProduct and tcProduct are separate ProductEntity references with their own accessors,
         * and either may be null independently of the other.
         */
        private ProductEntity tcProduct;
        private ProductMap map;
        private ShopListResult.ShopUser userResultVO;

        public ShopListResult.ShopUser getUserResultVO() {
            return userResultVO;
        }

        public void setUserResultVO(ShopListResult.ShopUser userResultVO) {
            this.userResultVO = userResultVO;
        }

        public void set_id(long _id) {
            this._id = _id;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public void setErProduct(ProductEntity product) {
            this.erProduct = product;
        }

        public long get_id() {
            return _id;
        }

        public String getSearch() {
            return search;
        }

        public ProductEntity getErProduct() {
            return erProduct;
        }

        public ProductMap getMap() {
            return map;
        }

        public void setMap(ProductMap map) {
            this.map = map;
        }

    }
}
