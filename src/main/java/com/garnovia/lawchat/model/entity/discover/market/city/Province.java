/*
 * Top of the place tree: a Province lists City children, and each City lists Area children. id and
 * name have no setters.
 */
package com.garnovia.lawchat.model.entity.discover.market.city;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {
    private List<City> children;
    private String id;
    private String name;

    public List<City> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
