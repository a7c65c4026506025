/*
 * A serializable city record that can hold child cities of the same type. It also carries fields
 * for letter-grouped lists: pinyinName and firstAsc for sorting and grouping, showFirstAscInTitle
 * for the group header, and checked for selection.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle.city;

import java.io.Serializable;
import java.util.List;

public class CityGlobal implements Serializable {
    private boolean checked;
    /**
     * Nested cities of the same type, so one record can be the root of a tree; this class has no
     * setter for it.
     */
    private List<CityGlobal> children;
    private String firstAsc;
    private String headname;
    private String id;
    private String name;
    private String pid;
    private String pinyinName;
    private String pname;
    /**
     * Whether this row shows firstAsc as a group header above itself.
     */
    private boolean showFirstAscInTitle;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<CityGlobal> getChildren() {
        return children;
    }

    public String getFirstAsc() {
        return firstAsc;
    }

    public void setFirstAsc(String firstAsc) {
        this.firstAsc = firstAsc;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPname() {
        return pname;
    }

    public boolean isShowFirstAscInTitle() {
        return showFirstAscInTitle;
    }

    public void setShowFirstAscInTitle(boolean showFirstAscInTitle) {
        this.showFirstAscInTitle = showFirstAscInTitle;
    }
}
