/*
 * Result subtype whose Data holds a certificate path and an update time string; with no setters,
 * both are filled only by reflection-based deserialization.
 */
package com.garnovia.lawchat.model.entity.authentication;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class AuthenticationResult extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String certificatePath;
        private String updatetime;

        public String getCertificatePath() {
            return certificatePath;
        }

        public String getUpdatetime() {
            return updatetime;
        }
    }
}
