/*
 * Serializable pair of name and zipcode strings. The no-argument constructor leaves both null, and
 * the two-argument constructor stores them as given.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;

public class DistrictModel implements Serializable {
    private String name;
    private String zipcode;

    public DistrictModel() {
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
