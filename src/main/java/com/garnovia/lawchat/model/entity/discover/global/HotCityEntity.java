/*
 * Result subtype wrapping a list of CityEntity pairs, each holding a cityid string and a name
 * string. No field has a setter, so reflection or deserialization must fill them.
 */
package com.garnovia.lawchat.model.entity.discover.global;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class HotCityEntity extends Result {
    private List<CityEntity> data;

    public List<CityEntity> getData() {
        return data;
    }

    public static class CityEntity implements Serializable {
        private String cityid;
        private String name;

        public String getCityid() {
            return cityid;
        }

        public String getName() {
            return name;
        }
    }
}
