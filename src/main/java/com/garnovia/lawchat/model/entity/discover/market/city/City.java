/*
 * Serializable city node holding id, parentId, name, pinyinName and firstAsc strings, a long _id,
 * a boolean title flag and a list of Area children. Every scalar field has a setter that stores
 * its value unchanged. children has only a getter, so the area list cannot be replaced through
 * this class's methods.
 */
package com.garnovia.lawchat.model.entity.discover.market.city;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
    /**
     * Primitive long kept separately from the String id; neither is derived from the other here.
     */
    private long _id;
    private List<Area> children;
    private String firstAsc;
    private String id;
    private String name;
    private String parentId;
    private String pinyinName;
    /**
     * Defaults to false until setShowFirstAscInTitle is called.
     */
    private boolean showFirstAscInTitle;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public List<Area> getChildren() {
        return children;
    }

    public String getFirstAsc() {
        return firstAsc;
    }

    public void setFirstAsc(String firstAsc) {
        this.firstAsc = firstAsc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public boolean isShowFirstAscInTitle() {
        return showFirstAscInTitle;
    }

    public void setShowFirstAscInTitle(boolean showFirstAscInTitle) {
        this.showFirstAscInTitle = showFirstAscInTitle;
    }
}
