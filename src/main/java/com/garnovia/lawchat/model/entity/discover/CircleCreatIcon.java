/*
 * Serializable mutable holder of an int icons value, a path string and a show flag; every field
 * has a getter and setter, so it can be built and changed locally.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;

public class CircleCreatIcon implements Serializable {
    private int icons;
    private String path;
    private boolean show;

    public int getIcons() {
        return icons;
    }

    public void setIcons(int icons) {
        this.icons = icons;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
