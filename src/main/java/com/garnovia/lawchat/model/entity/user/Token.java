/*
 * Token declares nothing itself; TokenResult reads its data as one plain string.
 */
package com.garnovia.lawchat.model.entity.user;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class Token implements Serializable {

    public static class TokenResult extends Result {
        private String data;

        public String getData() {
            return data;
        }
    }
}
