/*
 * Mutable Serializable pair of a name and a list of DistrictModel entries. setDistrictList stores
 * the given list reference, so outside changes to that list remain visible here.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    private List<DistrictModel> districtList;
    private String name;

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
