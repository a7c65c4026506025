/*
 * Serializable pair of an int id and a string dictvalue, both with setters, so callers can build
 * or change entries by hand.
 */
package com.garnovia.lawchat.model.entity.contacts.tipcontents;

import java.io.Serializable;

public class Contents implements Serializable {
    private String dictvalue;
    private int id;

    public String getDictvalue() {
        return dictvalue;
    }

    public void setDictvalue(String dictvalue) {
        this.dictvalue = dictvalue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
