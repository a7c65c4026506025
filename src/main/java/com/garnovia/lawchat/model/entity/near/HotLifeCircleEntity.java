/*
 * Wraps a plain List of CreateLifeResult.Themes as its data under Result; the list is returned
 * without copying.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class HotLifeCircleEntity extends Result {

    private List<CreateLifeResult.Themes> data;


    public List<CreateLifeResult.Themes> getData() {
        return data;
    }

    public void setData(List<CreateLifeResult.Themes> data) {
        this.data = data;
    }
}
