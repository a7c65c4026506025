/*
 * Serializable outer type with no state of its own. Its nested ProductCollect is a mutable pair of
 * productId and username strings.
 */
package com.garnovia.lawchat.model.entity.goods;

import java.io.Serializable;

public class ProductFavorite implements Serializable {

    /**
     * Plain holder whose setters store values unchanged, with no check for null or empty strings.
     */
    public static class ProductCollect implements Serializable {
        private String productId;
        private String username;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
