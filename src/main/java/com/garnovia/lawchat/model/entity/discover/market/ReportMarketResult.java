/*
 * Result subtype whose payload is a single data string with no setter.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;

public class ReportMarketResult extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
