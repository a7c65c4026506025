/*
 * Result subtype carrying a filename string; nothing in this class assigns it.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

public class UpResult extends Result {
    private String filename;

    public String getFilename() {
        return filename;
    }
}
