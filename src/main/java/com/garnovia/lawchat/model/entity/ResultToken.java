package com.garnovia.lawchat.model.entity;

/**
 * /token/getToken.do: data is the token the requests send in their "token" header.
 */
public class ResultToken extends Result {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
