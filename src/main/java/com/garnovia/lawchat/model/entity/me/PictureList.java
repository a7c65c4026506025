/*
 * Holds one picture's path, type, size and owning username as strings. There are no setters, so
 * values can only arrive from outside the class, for example through deserialization.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;

public class PictureList implements Serializable {
    private String imagepath;
    private String imagetype;
    private String size;
    private String username;

    public String getImagepath() {
        return imagepath;
    }

    public String getImagetype() {
        return imagetype;
    }

    public String getSize() {
        return size;
    }

    public String getUsername() {
        return username;
    }
}
