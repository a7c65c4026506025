/*
 * Serializable wrapper around an ArrayList of IMgCollect; it does not extend Result, and the list
 * may be null.
 */
package com.garnovia.lawchat.model.entity.img;

import java.io.Serializable;
import java.util.ArrayList;

public class IMgCollectParent implements Serializable{
    private ArrayList<IMgCollect> data;

    public ArrayList<IMgCollect> getData() {
        return data;
    }

    public void setData(ArrayList<IMgCollect> data) {
        this.data = data;
    }
}
