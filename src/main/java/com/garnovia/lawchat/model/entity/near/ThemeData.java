/*
 * Carries one CreateLifeResult.Themes as data, unlike the list-valued results beside it in this
 * package.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

public class ThemeData extends Result {

    private CreateLifeResult.Themes data;

    public CreateLifeResult.Themes getData() {
        return data;
    }

    public void setData(CreateLifeResult.Themes data) {
        this.data = data;
    }
}
