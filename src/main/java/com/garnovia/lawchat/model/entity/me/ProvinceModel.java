/*
 * Pairs a province name with its list of CityModel entries. Both are plain mutable properties, and
 * the list is stored and returned by reference, not copied.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
    private List<CityModel> cityList;
    private String name;

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
