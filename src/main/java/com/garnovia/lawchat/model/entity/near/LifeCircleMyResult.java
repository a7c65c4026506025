/*
 * Like HotLifeCircleEntity but typed as ArrayList of CreateLifeResult.Themes, so setData only
 * accepts that concrete list class.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.util.ArrayList;

/**
 * 生活圈
 */
public class LifeCircleMyResult extends Result {

    private ArrayList<CreateLifeResult.Themes> data;


    public ArrayList<CreateLifeResult.Themes> getData() {
        return data;
    }

    public void setData(ArrayList<CreateLifeResult.Themes> data) {
        this.data = data;
    }
}
