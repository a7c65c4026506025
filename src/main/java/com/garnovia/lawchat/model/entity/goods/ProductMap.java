/*
 * Serializable holder of a favorite flag and two long counters, favoritetotal and wordtotal, which
 * SearchList.GoodsEntity exposes through its map field. Each field defaults to false or 0 until
 * its setter is called.
 */
package com.garnovia.lawchat.model.entity.goods;

import java.io.Serializable;

public class ProductMap implements Serializable {

    private boolean isFavorite;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    private long favoritetotal;
    private long wordtotal;

    public long getFavoritetotal() {
        return favoritetotal;
    }

    public long getWordtotal() {
        return wordtotal;
    }

    public void setFavoritetotal(long favoritetotal) {
        this.favoritetotal = favoritetotal;
    }

    public void setWordtotal(long wordtotal) {
        this.wordtotal = wordtotal;
    }

}
