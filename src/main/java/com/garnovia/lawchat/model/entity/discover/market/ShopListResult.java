/*
 * Holds a total count and a list of SearchList.GoodsEntity items as a Result subclass, and defines
 * three nested Serializable types. ShopList groups a Shop, a Map of counters and a ShopUser. Map
 * carries a favorite flag and two long totals. ShopUser extends User with name, business and two
 * level fields, and SearchList.GoodsEntity reuses it for its userResultVO field, so the two files
 * depend on each other's nested types.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.List;

public class ShopListResult extends Result {

    /**
     * total is a separate int, not derived from data.size(), and stays 0 until setTotal is called.
     */
    private int total;
    private List<SearchList.GoodsEntity> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SearchList.GoodsEntity> getData() {
        return data;
    }

    public void setData(List<SearchList.GoodsEntity> data) {
        this.data = data;
    }

    /**
     * Unlike the outer class, ShopList carries one item's parts as separate fields instead of a
     * GoodsEntity; each field is null until set.
     */
    public static class ShopList implements Serializable {
        private Shop erProduct;
        /**
         * Map here resolves to the nested ShopListResult.Map below, not java.util.Map, which this
         * file does not import.
         */
        private Map map;
        private ShopUser userResultVO;

        public Shop getErProduct() {
            return erProduct;
        }

        public void setErProduct(Shop erProduct) {
            this.erProduct = erProduct;
        }

        public Map getMap() {
            return map;
        }

        public void setMap(Map map) {
            this.map = map;
        }

        public ShopUser getUserResultVO() {
            return userResultVO;
        }

        public void setUserResultVO(ShopUser userResultVO) {
            this.userResultVO = userResultVO;
        }
    }

    /**
     * Holds the same flag and counters as goods.ProductMap but is a distinct type, so a value of
     * one cannot be assigned to the other.
     */
    public static class Map implements Serializable {
        private boolean isFavorite;
        private long wordtotal;
        private long favoritetotal;

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }

        public long getWordtotal() {
            return wordtotal;
        }

        public void setWordtotal(long wordtotal) {
            this.wordtotal = wordtotal;
        }

        public long getFavoritetotal() {
            return favoritetotal;
        }

        public void setFavoritetotal(long favoritetotal) {
            this.favoritetotal = favoritetotal;
        }
    }

    /**
     * Adds nameRemark, businessName and two int levels to whatever User defines, and is
     * Serializable so it can sit inside the Serializable GoodsEntity and ShopList.
     */
    public static class ShopUser extends User implements Serializable{
        private String nameRemark;
        private String businessName;
        /**
         * Both level fields are plain ints that default to 0; nothing here checks their range.
         */
        private int leavel;
        private int vipLevel;

        public String getNameRemark() {
            return nameRemark;
        }

        public void setNameRemark(String nameRemark) {
            this.nameRemark = nameRemark;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public int getLeavel() {
            return leavel;
        }

        public void setLeavel(int leavel) {
            this.leavel = leavel;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}
