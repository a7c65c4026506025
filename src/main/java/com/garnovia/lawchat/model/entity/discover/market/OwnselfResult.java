/*
 * Carries one ShopIndustryResult.SecondIndustry in data on top of Result, with no copying or null
 * checks.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;

public class OwnselfResult extends Result {
    private ShopIndustryResult.SecondIndustry data;

    public ShopIndustryResult.SecondIndustry getData() {
        return data;
    }

    public void setData(ShopIndustryResult.SecondIndustry data) {
        this.data = data;
    }
}
